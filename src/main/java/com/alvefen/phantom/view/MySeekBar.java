/*
 * Keeps all touch input away from the seek bar, so its progress changes only through code.
 */
package com.alvefen.phantom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A {@link SeekBar} that can't be dragged by users.
 *
 */
public class MySeekBar extends SeekBar {

    /**
     * Because it returns false without calling super, no tap or drag ever moves the thumb.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    protected MySeekBar() {
        super(null);
    }

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
