/*
 * Static helpers for Android widgets: enabling or disabling whole view trees, changing a checkbox
 * without firing its listener, showing the action bar up arrow, clearing a TextInputLayout error
 * on typing, filling an ImageView with a random colour and building a progress dialog. All four
 * enable/disable overloads funnel into setViewEnable with a null or given excluded view. The
 * helpers keep no state between calls.
 */
package com.alvefen.phantom.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvefen.phantom.view.SimpleProgressDialog;

import java.util.Random;

public class ViewUtil {

    /**
     * 递归地设置View组件和其子组件的enable
     *
     * @param except 不做设置的组件，设置为null时，不排除任何组件
     */
    public static void setViewEnable(@NonNull View view, @Nullable View except, boolean enable) {
        // Reaching the excluded view stops the walk, so that view and its whole subtree keep their
        // current state; a null view is ignored.
        if (view != null && view != except) {
            // Only leaf views get setEnabled; a ViewGroup passes the flag to each child, but its
            // own enabled state is left unchanged.
            if (view instanceof ViewGroup) {
                int childCount = ((ViewGroup) view).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    setViewEnable(((ViewGroup) view).getChildAt(i), except, enable);
                }
            } else {
                view.setEnabled(enable);
            }
        }
    }

    /**
     * 递归地将View组件设置为不可用状态({@link View#setEnabled(boolean)}，包括其所有的子组件
     *
     * @param view
     */
    public static void disableView(@NonNull View view) {
        setViewEnable(view, null, false);
    }

    /**
     * 递归地将View组件设置为不可用状态，除了设置为{@code exceptView}的子组件，包括所有其他的子组件
     *
     * @param view
     */
    public static void disableView(@NonNull View view, @Nullable View exceptView) {
        setViewEnable(view, exceptView, false);
    }

    /**
     * 递归地将View组件设置为可用状态({@link View#setEnabled(boolean)}，包括其所有的子组件
     *
     * @param view
     */
    public static void enableView(@NonNull View view) {
        setViewEnable(view, null, true);
    }

    /**
     * 递归地将View组件设置为可用状态，除了设置为{@code exceptView}的子组件，包括所有其他的子组件
     *
     * @param view
     */
    public static void enableView(@NonNull View view, @Nullable View exceptView) {
        setViewEnable(view, exceptView, true);
    }

    public static void setCheckedSilently(@NonNull CompoundButton view, boolean isChecked,
            @Nullable CompoundButton.OnCheckedChangeListener listener) {
        // The listener is detached first so setChecked does not invoke it. Afterwards the given
        // listener is installed, replacing whatever listener the button had before, and a null
        // argument leaves none.
        view.setOnCheckedChangeListener(null);
        view.setChecked(isChecked);
        view.setOnCheckedChangeListener(listener);
    }

    /**
     * 返回Activity {@code activity} 可以返回箭头
     *
     * @param activity
     */
    public static void enableActionBarBack(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow and makes the home button clickable; with no support action bar
            // nothing happens.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * 文本改变时消除错误提示
     *
     * @param textInputLayout
     * @param editText
     */
    public static void disableErrorWhenTextChanged(
            final TextInputLayout textInputLayout, EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit but only acts while an error is enabled, so the error is
                // cleared on the first keystroke after it was set.
                if (textInputLayout.isErrorEnabled()) {
                    textInputLayout.setErrorEnabled(false);
                    textInputLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public static void setImageViewBgWithRandomColor(ImageView imageView) {
        if (imageView != null) {
            Random rnd = new Random();
            // nextInt(255) yields 0 to 254 per channel, and the colour is set as the image
            // drawable, not the background.
            ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(rnd.nextInt(255),
                    rnd.nextInt(255), rnd.nextInt(255)));
            imageView.setImageDrawable(colorDrawable);
        }
    }

    public static AlertDialog getProgressDialog(Context mContext, String message) {
        // The dialog is returned unshown, so the caller must call show(); touches outside it do
        // not dismiss it.
        AlertDialog pDialog = new SimpleProgressDialog(mContext, message);
        pDialog.setCanceledOnTouchOutside(false);
        return pDialog;
    }

}
