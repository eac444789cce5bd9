/*
 * Overlays a loading or load-error panel onto a given ViewGroup. Both panels live in one inflated
 * view. Each show method first picks which panel is visible, then attaches that view to the root
 * if it is not already attached, and dismiss detaches it. The isAdded flag keeps the view attached
 * at most once, so show calls can be repeated or alternated.
 */
package com.alvefen.phantom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvefen.phantom.R;

public class ProgressView {
    private final String TAG = "ProgressView";
    private LayoutInflater inflater;
    private ViewGroup.LayoutParams layoutParams;
    private ViewGroup rootView;
    private View subView;
    private View loadingView;
    private View loadedErrorView;
    private boolean isAdded = false;

    private ProgressView(Context mContext) {
        inflater = LayoutInflater.from(mContext);
        layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated without a parent; the MATCH_PARENT params are supplied later, when the view is
        // added to the root.
        subView = inflater.inflate(R.layout.view_progress, null);
        loadingView = subView.findViewById(R.id.linearLayout_loading);
        loadedErrorView = subView.findViewById(R.id.linearLayout_loaded_error);
    }

    public ProgressView(Context mContext, ViewGroup rootView) {
        this(mContext);
        // A null root is rejected here because addView and dismiss use it without further checks.
        if (rootView == null) {
            throw new IllegalArgumentException("rootView may not be null!");
        }
        this.rootView = rootView;
    }

    public void showLoadingState() {
        setViewState(true);
        addView();
    }

    public void showLoadedErrorState() {
        setViewState(false);
        addView();
    }

    private void addView() {
        // The guard matters because adding a view that already has a parent throws
        // IllegalStateException.
        if (!isAdded) {
            rootView.addView(subView, childAddPosition(), layoutParams);
            isAdded = true;
        }

    }

    public void dismiss() {
        if (isAdded) {
            // Removes only when attached, so calling dismiss before any show, or twice, does
            // nothing.
            rootView.removeView(subView);
            isAdded = false;
        }

    }

    /**
     * @param loading true:loadingView false:loadedErrorView
     */
    private void setViewState(boolean loading) {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
            loadedErrorView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            loadedErrorView.setVisibility(View.VISIBLE);
        }
    }

    private int childAddPosition() {
        // A LinearLayout gets index 0, so the panel comes first. A RelativeLayout, a FrameLayout
        // or any other root gets -1, the MATCH_PARENT value, which addView treats as appending at
        // the end; in a FrameLayout that draws the panel above earlier children.
        int position = -1;
        if (rootView instanceof LinearLayout) {
            position = 0;
        } else if (rootView instanceof RelativeLayout) {
            position = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (rootView instanceof FrameLayout) {
            position = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return position;
    }

    public void setOnErrorViewClickListener(final OnErrorViewClickListener clickListener) {

        // The wrapper always passes the error panel itself to the listener, and the listener must
        // be non-null when a click happens.
        loadedErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(loadedErrorView);
            }
        });
    }

    public interface OnErrorViewClickListener {
        public void onClick(View v);
    }
}
