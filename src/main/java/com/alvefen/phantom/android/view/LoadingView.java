/*
 * Switches a frame between a loading panel, an error panel and being gone, tracked by a state
 * field. The constructor reads the error icon size from a styled attribute and inflates both
 * panels, starting with loading shown. showLoading and showError first make a hidden view visible
 * again, then swap the panels only when the state actually changes. hide sets the whole view GONE.
 * Visibility changed directly through setVisibility is not tracked in state.
 */
package com.alvefen.phantom.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvefen.phantom.AppResources;
import com.alvefen.phantom.R;

public class LoadingView extends FrameLayout {
    private static final int STATE_ERROR = 2;
    private static final int STATE_HIDDEN = 3;
    private static final int STATE_LOADING = 1;
    private LinearLayout errorLayout;
    private int errorIconSize;
    private LinearLayout loadingLayout;
    /**
     * Starts as STATE_LOADING and is replaced in initViews, depending on the visibility set from
     * the layout.
     */
    private int state = 1;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.LoadingView);
        try {
            // Index 0 of the LoadingView styleable. When the attribute is absent, the icon is 200
            // pixels square.
            errorIconSize = a.getDimensionPixelSize(0, 200);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this, true);
        loadingLayout = (LinearLayout) findViewById(R.id.linearLayout_loading);
        errorLayout = (LinearLayout) findViewById(R.id.linearLayout_loaded_error);
        // The error panel's first child must be the ImageView, which is resized to errorIconSize.
        ImageView errorIconView = (ImageView) errorLayout.getChildAt(0);
        errorIconView.getLayoutParams().height = errorIconSize;
        errorIconView.getLayoutParams().width = errorIconSize;

        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        // A view declared invisible or gone in XML starts as STATE_HIDDEN, so the first show call
        // makes it visible.
        state = (getVisibility() == View.VISIBLE) ? STATE_LOADING : STATE_HIDDEN;
    }

    public void showLoading() {
        ensureVisible();

        if (state != STATE_LOADING) {
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            state = STATE_LOADING;
        }
    }

    public void showError() {
        ensureVisible();

        if (state != STATE_ERROR) {
            state = STATE_ERROR;
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void ensureVisible() {
        // Checked against state rather than getVisibility, so it relies on hide being the only way
        // the view was hidden.
        if (state == STATE_HIDDEN) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (state != STATE_HIDDEN) {
            setVisibility(View.GONE);
            state = STATE_HIDDEN;
        }
    }

    public void setOnErrorViewClickListener(OnClickListener clickListener) {
        errorLayout.setOnClickListener(clickListener);
    }
}
