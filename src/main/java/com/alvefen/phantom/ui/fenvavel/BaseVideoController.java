/*
 * Base for player controller overlays: a FrameLayout that also listens for state changes, where
 * subclasses must build their views in initView and may override changeLayout, which does nothing
 * here.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseVideoController extends FrameLayout implements OnStateChangeListener {
    public BaseVideoController(Context context) {
        super(context);
    }

    abstract void initView(boolean isRealTime,FenvavelVideoEvent videoEvent);

    void changeLayout(boolean isFullWindow,boolean isLandscape){

    }
}
