/*
 * A swipe-to-refresh layout that stops intercepting a gesture once it turns mainly horizontal, so
 * horizontally scrolling children keep it. Vertical pulls still reach the refresh logic in the
 * base class. A down event resets the tracking, and an up or cancel clears it.
 */
package com.alvefen.mvp.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float downY;
    private float downX;
    private boolean isDragging;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The down event is also passed on to super below, so the base class records its
                // own start point.
                downY = ev.getY();
                downX = ev.getX();
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isDragging) {
                    // Once a gesture is judged horizontal, every later move in it goes to the
                    // children until up, cancel or the next down.
                    return false;
                } else {
                    final float y = ev.getY();
                    final float x = ev.getX();

                    final float yDiff = Math.abs(y - downY);
                    final float xDiff = Math.abs(x - downX);

                    // A mainly horizontal drag is left to the children instead of starting a refresh
                    if (xDiff > touchSlop && xDiff > yDiff) {
                        // Example: with a touch slop of 8, a move of 20 across and 5 down marks
                        // the gesture horizontal, while 5 across and 20 down goes on to super,
                        // which may start a refresh.
                        isDragging = true;
                        return false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
