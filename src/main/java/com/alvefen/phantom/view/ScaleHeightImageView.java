/*
 * Sets its measured height to its measured width times a scale factor, taken from an attribute
 * with a default of 1, so the view keeps a fixed aspect ratio.
 */
package com.alvefen.phantom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alvefen.phantom.AppResources;

public class ScaleHeightImageView extends ImageView{


    private float scale = 1f;

    public ScaleHeightImageView(Context context) {
        this(context, null);
    }

    public ScaleHeightImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.ScaleHeightImageView);
        scale = a.getFloat(0, 1f);
        a.recycle();
    }

    /**
     * Only whole-number factors can be passed here, and the new value takes effect at the next
     * measure pass.
     */
    public void setScale(int scale){
        this.scale = scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // For example, width 300 and scale 0.5 give a height of 150; the cast drops any fraction.
        setMeasuredDimension(width,(int)(width*scale));

    }
}
