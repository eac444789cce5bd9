/*
 * Custom view that sizes itself to the size offered by its parent and asks for a redraw on each
 * measure pass.
 */
package com.alvefen.mvp.ui.meterswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TimerView extends View {

    private int width, height;

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refresh() {
        this.postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is taken whatever the spec mode is, so wrap_content gets the full space the
        // parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // postInvalidate only schedules a redraw, so calling it during measuring does not draw
        // right away.
        refresh();
        setMeasuredDimension(width, height);
    }
}
