/*
 * Wraps a click listener so it fires only after a run of clicks, each within a time gap of the
 * previous one; the count and last time are kept per instance.
 */
package com.alvefen.phantom.view;

import android.view.View;

public class OnCountClickListener implements View.OnClickListener {

    public static final long TIME_SPACE_NORMAL = 2000L;
    public static final long TIME_SPACE_SHORT = 1500L;
    public static final long TIME_SPACE_LONG = 3000L;

    private View.OnClickListener onClickListener;
    private int clickCount;
    private long timeSpace;
    private int lastClickCount;
    private long lastTime;

    public OnCountClickListener(int clickCount, View.OnClickListener onClickListener) {
        this.clickCount = clickCount;
        this.timeSpace = TIME_SPACE_NORMAL;
        this.onClickListener = onClickListener;
    }

    public OnCountClickListener(int clickCount, long timeSpace, View.OnClickListener onClickListener) {
        this.clickCount = clickCount;
        this.timeSpace = timeSpace;
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // At the start of a run, setting lastTime to now makes the first click always count.
        if (lastClickCount == 0) {
            lastTime = System.currentTimeMillis();
        }

        // Example with clickCount 3 and gap 2000 ms: taps at 0, 1500 and 3000 ms fire once and
        // reset the count. A tap more than 2000 ms after the last one resets the count without
        // counting itself, and the next tap begins a fresh run.
        if (System.currentTimeMillis() - lastTime <= timeSpace) {
            lastClickCount++;
            if (lastClickCount >= clickCount) {
                onClickListener.onClick(v);
                lastClickCount = 0;
            }
        } else {
            lastClickCount = 0;
        }
        lastTime = System.currentTimeMillis();
    }
}
