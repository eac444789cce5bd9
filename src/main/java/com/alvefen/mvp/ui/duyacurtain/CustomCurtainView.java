/*
 * Horizontal curtain slider: the user drags the handle or taps the track, the handle and a cover
 * image move to that spot, and the new fraction goes to a callback. Internally percent is 0 at the
 * left end and 1 at the right, while updatePercent and onPercentChange both use the inverted value
 * 1 - percent. After each user change a dashed segment marks the span moved, and a spinning image
 * stands in for the handle until updatePercent delivers the next value. onMeasure sets trackWidth,
 * unitWidth and trackOffset, and every position calculation reads them.
 */
package com.alvefen.mvp.ui.duyacurtain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvefen.phantom.R;
import com.alvefen.phantom.util.DensityUtils;

public class CustomCurtainView extends RelativeLayout implements View.OnTouchListener, DuyaCurtainContract.CurtainView {

    private ImageView touchHandle;
    private ImageView curtainCover;
    private FrameLayout topFrame;
    private ImageView loadingView;
    private View dashPath;

    /**
     * Handle position as a fraction of trackWidth, with 0 at the left. Both touch paths clamp it
     * to 0..1 before using it.
     */
    float percent;
    private float unitWidth;
    float trackWidth;
    /**
     * Distance in topFrame coordinates from topFrame's left edge to the handle centre at percent
     * 0. A tap's X minus this value gives the distance along the track.
     */
    float trackOffset = 0;


    private float handleSize = 40;
    private float coverMargin = 3;

    private float touchStartX = 0;
    float touchStartPercent = 0;

    DuyaCurtainContract.CurtainViewCallBack callBack;

    boolean enabled;

    boolean loading = false;


    public CustomCurtainView(Context context) {
        this(context, null);
    }

    public CustomCurtainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come first because every findViewById below searches the inflated children.
     * handleSize and coverMargin are converted from dp once here and hold pixels from then on.
     */
    public CustomCurtainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_curtain_layout, this, true);
        touchHandle = (ImageView) findViewById(R.id.iv_touch);
        dashPath = findViewById(R.id.view_dash_path);
        curtainCover = (ImageView) findViewById(R.id.iv_curtain_cover);
        loadingView = (ImageView) findViewById(R.id.iv_loading);


        topFrame = (FrameLayout) findViewById(R.id.frame_top);
        handleSize = DensityUtils.dpToPx(context, handleSize);
        coverMargin = DensityUtils.dpToPx(context, coverMargin);

        touchHandle.setOnTouchListener(this);
        // tapping the track moves the handle straight to the tapped position
        topFrame.setOnTouchListener((v, event) -> {
            if (!enabled) {
                if (callBack != null) {
                    callBack.onClickDisable();
                }
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP && !loading) {
                // Saved before percent is overwritten, so the dashed segment can span from the old
                // position to the new one.
                float fromPercent = percent;
                // Example: trackWidth 280 and trackOffset 24, so a tap at x 164 gives (164 - 24) /
                // 280 = 0.5. Taps past either end are clamped to 1 or 0 below.
                percent = (event.getX() - trackOffset) / trackWidth;
                if (percent > 1) {
                    percent = 1;
                } else if (percent < 0) {
                    percent = 0;
                }
                updateTouchHandle();
                updateCover();
                if (callBack != null) {
                    // Reported in the inverted scale that updatePercent takes, as a drag reports it.
                    callBack.onPercentChange(1 - percent);
                }
                updateDashPath(fromPercent);
                setLoading(true);
            }
            return true;
        });
    }

    @Override
    public void setCallBack(DuyaCurtainContract.CurtainViewCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void updatePercent(float percent) {
        // A value above 1 becomes 0, which puts the handle at the right end. This is the confirmed
        // position, so the dashed segment is hidden and loading ends. Example: 0.3 gives an
        // internal 0.7, and with trackWidth 280 the handle's margin is 196.
        if (percent > 1) {
            percent = 0;
        }
        dashPath.setVisibility(View.GONE);
        this.percent = 1 - percent;
        updateTouchHandle();
        updateCover();
        setLoading(false);
    }

    /**
     * The margin runs from 0 to trackWidth, which equals width - handleSize, so the whole handle
     * stays inside the view.
     */
    final void updateTouchHandle() {
        RelativeLayout.LayoutParams params = (LayoutParams) touchHandle.getLayoutParams();
        params.leftMargin = (int) (percent * trackWidth);
        touchHandle.setLayoutParams(params);
    }

    /**
     * The spinner takes the handle's current left margin, so updateTouchHandle must run first for
     * the spinner to appear where the handle now is.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            LayoutParams loadingIvParams = (LayoutParams) loadingView.getLayoutParams();
            loadingIvParams.leftMargin = ((LayoutParams) touchHandle.getLayoutParams()).leftMargin;
            loadingView.setLayoutParams(loadingIvParams);
            touchHandle.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            startLoadingAnimation();
        } else {
            touchHandle.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingView.clearAnimation();
        }
    }

    /**
     * The cover is 21 units wide and slides left by up to 20 units, so at least one unit always
     * stays visible. Example: width 400 and handleSize 120 give unitWidth 280 / 19 ≈ 14.74 and a
     * cover about 309 px wide. Percent 0 gives leftMargin ≈ -294, and percent 1 gives 0.
     */
    final void updateCover() {
        RelativeLayout.LayoutParams params = (LayoutParams) curtainCover.getLayoutParams();
        params.leftMargin = -(int) ((1 - percent) * 20 * unitWidth);
        params.width = (int) (21 * unitWidth);
        curtainCover.setLayoutParams(params);
    }

    private void updateDashPath(float fromPercent) {
        dashPath.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dashPath.getLayoutParams();
        // min and max keep the width non-negative whichever way the handle moved. The margin is in
        // topFrame coordinates, hence the added trackOffset.
        float start = Math.min(fromPercent, percent);
        float end = Math.max(fromPercent, percent);
        params.leftMargin = (int) (trackOffset + start * trackWidth);
        params.width = (int) ((end - start) * trackWidth);
        dashPath.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 400, handleSize 120 and coverMargin 9 give trackWidth 280 and unitWidth ≈
        // 14.74. The topFrame margin is max(2, 60 - 14.74 - 9) = 36, so trackOffset = 60 - 36 =
        // 24.
        unitWidth = (width - handleSize) / 19;
        trackWidth = width - handleSize;
        LayoutParams params = (LayoutParams) topFrame.getLayoutParams();
        params.leftMargin = (int) Math.max(2, handleSize / 2 - unitWidth - coverMargin);
        params.rightMargin = params.leftMargin;
        topFrame.setLayoutParams(params);
        trackOffset = handleSize / 2 - params.leftMargin;
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When disabled, the touch is consumed and reported only if a callback is set.
        if (!enabled && callBack != null) {
            callBack.onClickDisable();
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen X is used because the handle moves under the finger, so its
                // view-relative X would shift after each layout change. Example: a drag 70 px
                // right from 0.25 with trackWidth 280 gives 0.25 + 70 / 280 = 0.5.
                touchStartX = event.getRawX();
                touchStartPercent = percent;
                break;
            case MotionEvent.ACTION_MOVE:
                float move = event.getRawX() - touchStartX;
                float percentMove = move / trackWidth;
                percent = touchStartPercent + percentMove;
                if (percent < 0) {
                    percent = 0;
                } else if (percent > 1) {
                    percent = 1;
                }
                updateCover();
                updateTouchHandle();
                break;
            case MotionEvent.ACTION_UP:
                if (callBack != null) {
                    // Reports the position last set by ACTION_MOVE, inverted. The dashed segment
                    // starts at the position recorded on ACTION_DOWN.
                    callBack.onPercentChange(1 - percent);
                }
                updateDashPath(touchStartPercent);
                setLoading(true);
                break;
        }
        return true;
    }

    private void startLoadingAnimation() {
        // Spins about its centre, one full turn every 700 ms. It repeats until setLoading(false)
        // clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());//匀速
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(700);
        loadingView.startAnimation(rotateAnimation);
    }

    @Override
    public void updateEnable(boolean enable) {
        // Both touch listeners read this on every event. It is false until the first call.
        this.enabled = enable;
    }
}
