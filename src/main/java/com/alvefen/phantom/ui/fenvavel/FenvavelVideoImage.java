/*
 * Image view that draws its bitmap clipped to a rounded rectangle, with a colored border while
 * selected. Radius, border color, border width and the initial selected flag come from styled
 * attributes, with defaults of 20, red, 5 and false. onDraw rebuilds the rounded bitmap on every
 * draw.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alvefen.phantom.AppResources;

public class FenvavelVideoImage extends ImageView {
    private int radius = 20;
    private int borderBg = Color.RED;
    private int borderWidth = 5;

    private boolean selected = false;
    public FenvavelVideoImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attribute array is read by index: 0 is the border color, 1 the radius, 2 the border
        // width and 3 the selected flag.
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleable.FenvavelVideoImage);
        radius = array.getInt(1, 20);
        borderBg = array.getColor(0, Color.RED);
        borderWidth = array.getInt(2, 5);
        selected = array.getBoolean(3, false);

        array.recycle();
        init();
    }

    public FenvavelVideoImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // Only a BitmapDrawable is drawn rounded; other drawable types are drawn normally. The
            // bitmap is drawn unscaled at the top-left, without regard to scaleType.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            bitmap = createRoundConerImage(bitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The flag lives in this class's field and is read on the next draw. postInvalidate
        // schedules that draw and can be called from any thread.
        this.selected = selected;
        postInvalidate();
    }

    public Bitmap createRoundConerImage(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The output is view-sized, so a source larger than the view is cropped at the right and
        // bottom, and a smaller one leaves transparent space.
        Bitmap target = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        //画一个圆角矩形
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        //绘制圆角矩形
        canvas.drawRoundRect(r, radius, radius, paint);
        //设置相交模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //绘制图形
        canvas.drawBitmap(source, 0, 0, paint);

        // The stroke is centred on the rectangle's edge, so about half of borderWidth falls
        // outside the bitmap and is cut off.
        if (selected) {
            Paint selectPaint = new Paint();
            selectPaint.setStyle(Paint.Style.STROKE);
            selectPaint.setColor(borderBg);
            selectPaint.setAntiAlias(true);
            selectPaint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(r, radius, radius, selectPaint);
        }
        return target;
    }

}
