/*
 * Draws a square scan-frame overlay: everything outside the frame is dimmed, eight bars form four
 * corner brackets, a laser strip steps down inside the frame, and an optional hint line sits below
 * it. init reads the styled attributes and derives the timer period and the number of laser steps
 * per sweep. onSizeChanged, or setScanFrame, sets the frame and the pixel distance of one step,
 * which onDraw then uses. startScan runs a Timer that advances currentMoveCount off the UI thread
 * and calls postInvalidate, so each tick re-runs onDraw; stopScan cancels it. onDraw reads
 * mScanFrame, so a frame has to be set before the first draw.
 */
package com.alvefen.phantom.camera;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alvefen.phantom.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 二维码扫描效果View
 * 包括边角、激光效果以及提示语
 */
public class QRScanView extends View {
    private static final String TAG = QRScanView.class.getSimpleName();
    /**
     * Timer periods in milliseconds, chosen in init from the sweep duration, so longer sweeps tick
     * less often.
     */
    private static final int SHORT_DURATION = 10;
    private static final int MEDIUM_DURATION = 20;
    private static final int LONG_DURATION = 30;
    // 扫描区域
    private Rect mScanFrame;
    // 扫描区域外背景色
    private int mBackground;
    // 边角颜色
    private int mAngleColor;
    /**
     * Thickness and arm length of each corner bracket, in pixels.
     */
    private float mAngleWidth;
    private float mAngleLength;

    // 画笔
    private Paint mAnglePaint;
    // 激光Drawable
    private Drawable mLaserBackground;
    /**
     * Time in milliseconds for one top-to-bottom sweep; init divides it by the timer period to get
     * moveCount.
     */
    private float mLaserDuration;
    /**
     * Laser strip height in pixels; if no attribute is set, the default comes from the laser
     * drawable.
     */
    private float mLaserHeight;
    // 激光padding
    private float mLaserPadding;
    /**
     * Per-side paddings; a side whose value is 0 falls back to mLaserPadding.
     */
    private float mLaserPaddingLeft;
    private float mLaserPaddingTop;
    private float mLaserPaddingRight;
    private float mLaserPaddingBottom;
    /**
     * Pixels the laser moves per timer tick, set by initMoveDistance.
     */
    private float moveDistance;

    private Timer mLaserTimer;
    private int invalidate_duration = SHORT_DURATION;

    // 提示语，为空时不绘制
    private Paint mTextPaint;
    private float mTextSize;
    private String mText;

    private Resources res;

    /**
     * Guards startScan and stopScan so that at most one Timer from this view is running.
     */
    private boolean laserHasStart = false;

    /**
     * Current laser step, from 0 to moveCount; the timer thread writes it and onDraw reads it.
     */
    private int currentMoveCount;
    /**
     * View size, stored in onSizeChanged and used for the default frame and for centring the hint.
     */
    private int height;
    private int width;
    /**
     * Number of steps in one sweep, from mLaserDuration / invalidate_duration.
     */
    private int moveCount;

    public QRScanView(Context context) {
        super(context);
        init(context, null);
    }

    public QRScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by styleable index; each getter below supplies its own default if
        // the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QRScanView);
        try {
            mBackground = typedArray.getColor(0, 0x60000000);
            mAngleColor = typedArray.getColor(1, 0xFF00FF00);
            mAngleWidth = typedArray.getDimensionPixelSize(2, 5);
            mAngleLength = typedArray.getDimensionPixelSize(3, 30);

            mLaserBackground = typedArray.getDrawable(4);
            mLaserPadding = typedArray.getDimensionPixelSize(11, 0);
            mLaserPaddingLeft = typedArray.getDimensionPixelSize(7, 0);
            mLaserPaddingTop = typedArray.getDimensionPixelSize(9, 0);
            mLaserPaddingRight = typedArray.getDimensionPixelSize(8, 0);
            mLaserPaddingBottom = typedArray.getDimensionPixelSize(10, 0);
            mLaserDuration = typedArray.getFloat(12, 3000);
            // Laser height is the explicit attribute if set, otherwise the bitmap height of a
            // BitmapDrawable, otherwise a positive intrinsic height, otherwise 10 px.
            mLaserHeight = typedArray.getDimensionPixelSize(5, mLaserBackground == null ? 10
                    : mLaserBackground instanceof BitmapDrawable ? ((BitmapDrawable) mLaserBackground).getBitmap().getHeight()
                    : mLaserBackground.getIntrinsicHeight() > 0 ? mLaserBackground.getIntrinsicHeight() : 10);
            mText = typedArray.getString(13);
            mTextSize = typedArray.getDimensionPixelSize(14, 50);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null)
                typedArray.recycle();
        }

        // Example: 3000 ms gives 20 ms ticks, 5000 ms gives 30 ms, and 1500 ms gives 10 ms.
        if (mLaserDuration >= 5000) {
            invalidate_duration = LONG_DURATION;
        } else if (mLaserDuration >= 2000) {
            invalidate_duration = MEDIUM_DURATION;
        } else {
            invalidate_duration = SHORT_DURATION;
        }
        res = context.getResources();

        mAnglePaint = new Paint();

        mTextPaint = new Paint();
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAlpha(128);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Example: 3000 / 20 = 150 steps, so the laser takes 151 positions (0 to 150). The cast
        // truncates any fraction.
        moveCount = (int) (mLaserDuration / invalidate_duration);

    }

    /**
     * Spreads the free height over moveCount steps. Example: a 540 px frame, a 10 px laser and
     * zero padding give 530 / 150 ≈ 3.53 px, so at step 150 the laser's bottom edge reaches the
     * frame's bottom edge.
     */
    private void initMoveDistance() {
        moveDistance = ((mScanFrame.bottom - mScanFrame.top - mLaserHeight
                - (mLaserPaddingTop == 0 ? mLaserPadding : mLaserPaddingTop)
                - (mLaserPaddingBottom == 0 ? mLaserPadding : mLaserPaddingBottom)) / moveCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count;

        // 绘制外部（扫描区域外）背景
        count = canvas.save();
        // DIFFERENCE leaves only the area outside the frame drawable, so drawColor dims the
        // surroundings and leaves the frame interior untouched.
        canvas.clipRect(mScanFrame, Region.Op.DIFFERENCE);

        //画背景
        canvas.drawColor(mBackground);
        // Dropping the clip here is what lets the brackets and laser below be drawn inside the
        // frame.
        canvas.restoreToCount(count);

        // 画扫描区域边角
        mAnglePaint.setColor(mAngleColor);
        // 左上角、右上角
        canvas.drawRect(mScanFrame.left, mScanFrame.top, mScanFrame.left + mAngleLength, mScanFrame.top
                + mAngleWidth, mAnglePaint);
        canvas.drawRect(mScanFrame.left, mScanFrame.top, mScanFrame.left + mAngleWidth, mScanFrame.top
                + mAngleLength, mAnglePaint);
        canvas.drawRect(mScanFrame.right - mAngleLength, mScanFrame.top, mScanFrame.right, mScanFrame.top
                + mAngleWidth, mAnglePaint);
        canvas.drawRect(mScanFrame.right - mAngleWidth, mScanFrame.top, mScanFrame.right, mScanFrame.top
                + mAngleLength, mAnglePaint);
        // 左下角、右下角
        canvas.drawRect(mScanFrame.left, mScanFrame.bottom - mAngleLength, mScanFrame.left
                + mAngleWidth, mScanFrame.bottom, mAnglePaint);
        canvas.drawRect(mScanFrame.left, mScanFrame.bottom - mAngleWidth, mScanFrame.left
                + mAngleLength, mScanFrame.bottom, mAnglePaint);
        canvas.drawRect(mScanFrame.right - mAngleLength, mScanFrame.bottom - mAngleWidth, mScanFrame.right, mScanFrame.bottom, mAnglePaint);
        canvas.drawRect(mScanFrame.right - mAngleWidth, mScanFrame.bottom - mAngleLength, mScanFrame.right, mScanFrame.bottom, mAnglePaint);

        //画激光，有图片以图片为高
        float left = mScanFrame.left + (mLaserPaddingLeft == 0 ? mLaserPadding : mLaserPaddingLeft);
        float top = mScanFrame.top + (mLaserPaddingTop == 0 ? mLaserPadding : mLaserPaddingTop) + currentMoveCount
                * moveDistance;
        float right = mScanFrame.right - (mLaserPaddingRight == 0 ? mLaserPadding : mLaserPaddingRight);
        float bottom = top + mLaserHeight;

        // With no drawable, the laser is a solid bar in the corner colour, reusing mAnglePaint.
        if (mLaserBackground == null) {
            canvas.drawRect(left, top, right, bottom, mAnglePaint);
        } else if (mLaserBackground instanceof BitmapDrawable) {
            // A null source rect stretches the whole bitmap into the laser rectangle.
            canvas.drawBitmap(((BitmapDrawable) mLaserBackground).getBitmap(), null, new RectF(left, top, right,
                    bottom), mAnglePaint);
        } else {
            // Other drawables take integer bounds, so the float coordinates are truncated.
            mLaserBackground.setBounds((int) left, (int) top, (int) right, (int) bottom);
            mLaserBackground.draw(canvas);
        }
        // The hint is centred across the whole view width; capping the measured width keeps textX
        // from going negative when the text is wider than the view.
        if (mText != null) {
            float textWidth = mTextPaint.measureText(mText);
            if (textWidth > width) {
                textWidth = width;
            }
            float textX = (width - textWidth) / 2;
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            // textY is the baseline, set at the frame bottom plus ceil(descent - ascent) plus a 20
            // px gap. Example: with ascent -46 and descent 12, the baseline is 78 px below the
            // frame.
            float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
            float textOffsetY = (float) Math.ceil(fontTotalHeight);
            float textY = mScanFrame.bottom + textOffsetY + 20;
            canvas.drawText(mText, textX, textY, mTextPaint);
        }
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        if (!laserHasStart) {
            mLaserTimer = new Timer();
            mLaserTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, which is why postInvalidate is used. The count
                    // climbs to moveCount and then wraps to 0, so the laser jumps back to the top.
                    currentMoveCount = currentMoveCount == moveCount ? 0 : currentMoveCount + 1;
                    postInvalidate();
                }
            }, 0, invalidate_duration);
            laserHasStart = true;
        }
    }

    /**
     * 结束扫描动画
     */
    public void stopScan() {
        if (laserHasStart) {
            // A cancelled Timer cannot be reused, so startScan builds a new one. currentMoveCount
            // is not reset, so a restart continues from the last step.
            mLaserTimer.cancel();
            laserHasStart = false;
        }
    }

    private Rect getScanRect() {
        // Centred square whose side is half the smaller view dimension. Example: 1080×1920 gives a
        // side of 540 and Rect(270, 690, 810, 1230).
        int rectWidth = Math.min(width, height) / 2;
        int left = (width - rectWidth) / 2;
        int top = (height - rectWidth) / 2;
        int right = (width + rectWidth) / 2;
        int bottom = (height + rectWidth) / 2;
        return new Rect(left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Every size change replaces the frame, including one set through setScanFrame, and then
        // recomputes the step distance.
        mScanFrame = getScanRect();
        initMoveDistance();
    }

    /**
     * 设置扫描框区域
     */
    public void setScanFrame(Rect rect) {
        // A null rect is ignored. The given Rect is stored as is, not copied.
        if (rect != null) {
            this.mScanFrame = rect;
            initMoveDistance();
            postInvalidate();
        }
    }

    /**
     * 获得扫描区域
     */
    public Rect getScanFrame() {
        // Returns the same Rect instance onDraw uses, so changing it changes what is drawn.
        return mScanFrame;
    }
}
