/*
 * Draws a ring, with an arc over it that shows progress out of max. onDraw works out the centre
 * and radius from the width alone, draws the full ring in roundColor without a shader, and then
 * draws the arc with the gradient shader. Mode 0 sweeps counterclockwise from the top by the
 * progress, and mode 1 sweeps clockwise over the remaining part in roundColor. setProgress rejects
 * negative values, stores max in place of larger ones, and records whether the remind ratio has
 * been reached.
 */
package com.alvefen.phantom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 带有进度的圆环
 */
public class RoundProgressBar extends View {

    // 画笔
    private Paint paint;
    // 圆环颜色
    private int roundColor;
    // 圆环进度的颜色
    private int progressColor;
    // 圆环的宽度
    private float roundWidth;
    // 最大进度
    private int max;
    // 当前进度
    private int progress;
    // 中心位置
    private int centerX;
    // 半径
    private int radius;
    // 提醒进度的比例
    private float remindRatio;
    // 到提醒进度
    private boolean reached;
    // 圆弧的外接矩形
    private RectF arcRect;
    // 绘制模式
    private int mode = 0;
    // 渐变
    private SweepGradient gradient;


    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        arcRect = new RectF();
        max = 100;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Height is never read: the ring is centred at (centerX, centerX), so it fits a square
        // view.
        centerX = getWidth() / 2;
        // Pulling the radius in by half the stroke keeps the stroke inside the view; for example,
        // width 200 and stroke 10 give a radius of 95.
        radius = (int) (centerX - roundWidth / 2);
        arcRect.set(centerX - radius, centerX - radius, centerX + radius, centerX + radius);
        paint.setStrokeWidth(roundWidth);

        /**
         * 画最外层的大圆环
         */
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setShader(null);
        canvas.drawCircle(centerX, centerX, radius, paint); // 画出圆环
        paint.setShader(gradient);
        paint.setStyle(Paint.Style.STROKE);

        /**
         * 画圆圈进度
         */

        if (mode == 0) {
            // 设置进度的颜色
            paint.setColor(progressColor);
            // The sweep uses integer math; for example, progress 25 of 100 gives -90, a quarter
            // turn counterclockwise from twelve o'clock.
            canvas.drawArc(arcRect, -90, -360 * progress / max, false, paint); // 根据进度画圆弧

        } else if (mode == 1) {
            paint.setColor(roundColor);
            // For example, progress 25 of 100 draws 270 degrees clockwise from the top.
            canvas.drawArc(arcRect, -90, 360 * (max - progress) / max, false, paint); // 根据进度画圆弧
        }

    }

    /**
     * Changing max does not rescale the stored progress or redraw the view.
     */
    public synchronized void setMax(int max) {
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress value must more than zero");
        }
        if (progress > max) {
            this.progress = max;
            Log.e("RoundProgressBar", "progress value can't more than max value");
        } else {
            this.progress = progress;
            // For example, max 100 and ratio 0.8 make reached true from 80 upward, and the default
            // ratio of 0 makes it true for every value.
            if (this.progress >= max * remindRatio) {
                reached = true;
            } else {
                reached = false;
            }
            postInvalidate();
        }

    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public int getRoundColor() {
        return roundColor;
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public int getMax() {
        return max;
    }

    public void setRemind(float remindRatio) {
        this.remindRatio = remindRatio;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
