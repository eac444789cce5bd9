/*
 * Compound view that shows a lock password as a row of equal-width digit boxes, with a GIF
 * animation as its loading state. The constructor inflates layout_lock_pwd_view into itself and
 * loads the animation bytes from assets once. showLoading starts and shows the animation;
 * setPassword hides it and rebuilds the digit row, and resetPassword is setPassword with null.
 */
package com.alvefen.mvp.ui.doorlock;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.felipecsl.gifimageview.library.GifImageView;
import com.alvefen.phantom.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class LockPwdView extends LinearLayout {

	private Context context;

	private GifImageView loadingView;
	private LinearLayout pwdContainer;

	public LockPwdView(Context context) {
		this(context, null);
	}

	public LockPwdView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LockPwdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// With attachToRoot true the layout's children are added straight into this LinearLayout,
		// and the returned view is this view itself.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_lock_pwd_view, this, true);
		pwdContainer = (LinearLayout) view.findViewById(R.id.lin_pwd);
		loadingView = (GifImageView) view.findViewById(R.id.gif_loading);
		byte[] bytes = readLoadingGif(context);
		// If the asset could not be read, the GIF view is given no bytes.
		if (bytes != null) {
			loadingView.setBytes(bytes);
		}
	}

	public void showLoading() {
		// The digit row is not hidden here, so the animation shows alongside whatever digits are
		// already present.
		loadingView.startAnimation();
		loadingView.setVisibility(VISIBLE);
	}

	public void resetPassword() {
		setPassword(null);
	}

	public void setPassword(String pwd) {
		loadingView.setVisibility(GONE);
		pwdContainer.setVisibility(VISIBLE);
		// Clearing first makes each call replace the row instead of appending to it.
		pwdContainer.removeAllViews();
		// A null or empty value, or one with any non-digit character, gives eight blank boxes; for
		// example "1234" gives four boxes 1, 2, 3, 4, while "12a4" gives eight blank ones. A digit
		// string of any length is shown in full, one box per character.
		if (TextUtils.isEmpty(pwd) || !Pattern.compile("\\d+").matcher(pwd).matches()) {
			for (int i = 0; i < 8; i++) {
				pwdContainer.addView(createDigitView(""));
			}
		} else {
			for (int i = 0; i < pwd.length(); i++) {
				pwdContainer.addView(createDigitView(String.valueOf(pwd.charAt(i))));
			}
		}
	}

	private View createDigitView(String s) {
		// Inflated without a parent, so the box's size comes from the layout params set below.
		View inflate = LayoutInflater.from(context).inflate(R.layout.item_lock_pwd, null);
		// Width 0 with weight 1 splits the row's width equally among the boxes, however many there
		// are.
		LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		inflate.setLayoutParams(params);
		EditText textView = (EditText) inflate.findViewById(R.id.et_num);
		textView.setText(s);
		return inflate;
	}

	private static byte[] readLoadingGif(Context context) {
		InputStream is = null;
		byte[] bytes;
		try {
			is = context.getAssets().open("door_lock_pwd_loading.gif");
			bytes = new byte[is.available()];
			//noinspection ResultOfMethodCallIgnored
			is.read(bytes);
		} catch (IOException e) {
			// A failed open or read returns null, which the constructor treats as no animation.
			return null;
		} finally {
			// Closing in finally covers both the success and the failure path; a failed close is
			// ignored and does not change the result.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		return bytes;
	}
}
