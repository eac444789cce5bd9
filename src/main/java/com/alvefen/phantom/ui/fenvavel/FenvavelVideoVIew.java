/*
 * Video view whose measured size can be pinned. After setMeasure with both values positive,
 * onMeasure reports exactly that size; with either at zero or below, it reports the sizes from the
 * parent's measure specs.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.content.Context;
import android.util.AttributeSet;

import tv.danmaku.ijk.media.widget.VideoView;

public class FenvavelVideoVIew extends VideoView {

    private int width, height;

    public FenvavelVideoVIew(Context context) {
        super(context);
    }

    public FenvavelVideoVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenvavelVideoVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMeasure(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if(width > 0 && height > 0) {
            w = width;
            h = height;
        }
        // super.onMeasure runs first, and its measured size is then replaced by the chosen values.
        setMeasuredDimension(w, h);
    }
}
