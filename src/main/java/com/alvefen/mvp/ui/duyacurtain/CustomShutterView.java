/*
 * Vertical shutter slider: dragging the handle moves a cover image down or up with it, and the
 * released position goes to a callback. Internally percent is 0 with the handle at the top and 1
 * at the bottom, while updatePercent and onPercentChange use 1 - percent. A full-length dashed
 * guide shows while dragging. On release it gives way to a dashed segment over the span moved and
 * a spinning image at the handle, which stays until updatePercent arrives. onMeasure derives
 * bottomOffset, trackLength and coverHeight from the height, and every position calculation reads
 * them.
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

public class CustomShutterView extends RelativeLayout implements View.OnTouchListener, DuyaCurtainContract.CurtainView {

    private ImageView touchHandle;
    private ImageView curtainCover;
    private FrameLayout topFrame;
    private ImageView loadingView;
    private View dashPath;
    private View dashPathFull;
    private ImageView background;

    private float percent;
    private float trackLength;
    /**
     * Strip kept below the background and cover, equal to 22/928 of the height minus padding.
     */
    private float bottomOffset;

    private float handleSize = 40;
    private float padding = 10;
    private float coverHeight;
    private float touchStartY = 0;
    private float touchStartPercent = 0;

    private DuyaCurtainContract.CurtainViewCallBack callBack;

    private boolean enabled;

    private boolean loading = false;


    public CustomShutterView(Context context) {
        this(context, null);
    }

    public CustomShutterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must precede the findViewById calls. handleSize and padding are converted from dp
     * once here and hold pixels afterwards.
     */
    public CustomShutterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_shutter_layout, this, true);
        touchHandle = (ImageView) findViewById(R.id.iv_touch);
        dashPath = findViewById(R.id.view_dash_path);
        dashPathFull = findViewById(R.id.view_dash_path_full);
        curtainCover = (ImageView) findViewById(R.id.iv_curtain_cover);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        topFrame = (FrameLayout) findViewById(R.id.frame_top);
        background = (ImageView) findViewById(R.id.iv_curtain_bg);

        handleSize = DensityUtils.dpToPx(context, handleSize);
        padding = DensityUtils.dpToPx(context, padding);

        touchHandle.setOnTouchListener(this);
    }

    @Override
    public void setCallBack(DuyaCurtainContract.CurtainViewCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void updatePercent(float percent) {
        // A value above 1 becomes 0, putting the handle at the bottom. Example: 0.25 gives an
        // internal 0.75, and with trackLength 786 the top margin is 589.
        if (percent > 1) {
            percent = 0;
        }
        dashPath.setVisibility(View.GONE);
        this.percent = 1 - percent;
        updateTouchHandle();
        updateCover();
        setLoading(false);
    }

    private void updateTouchHandle() {
        RelativeLayout.LayoutParams params = (LayoutParams) touchHandle.getLayoutParams();
        // The margin runs from 0 to trackLength, and trackLength already excludes handleSize, so
        // the handle stays above bottomOffset and padding.
        params.topMargin = (int) (percent * trackLength);
        touchHandle.setLayoutParams(params);
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            // The spinner takes the handle's current top margin, so updateTouchHandle must run
            // first.
            LayoutParams loadingIvParams = (LayoutParams) loadingView.getLayoutParams();
            loadingIvParams.topMargin = ((LayoutParams) touchHandle.getLayoutParams()).topMargin;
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

    private void updateCover() {
        RelativeLayout.LayoutParams params = (LayoutParams) curtainCover.getLayoutParams();
        // Example: height 958 and padding 30 give bottomOffset 22, coverHeight 906 and a cover 928
        // tall. Percent 0 gives topMargin -884, leaving 44 px in view. Percent 1 gives topMargin
        // 22, so the whole cover shows.
        params.topMargin = (int) (bottomOffset - (1 - percent) * coverHeight);
        params.height = (int) (coverHeight + bottomOffset);
        curtainCover.setLayoutParams(params);
    }

    private void updateDashPath(float fromPercent) {
        dashPath.setVisibility(View.VISIBLE);
        LayoutParams params = (LayoutParams) dashPath.getLayoutParams();
        float start = Math.min(fromPercent, percent);
        float end = Math.max(fromPercent, percent);
        // Offset by half a handle so the segment runs between handle centres rather than top
        // edges.
        params.topMargin = (int) (handleSize / 2 + start * trackLength);
        params.height = (int) ((end - start) * trackLength);
        dashPath.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: height 958 and padding 30 give (928 × 22) / 928 = 22. With handleSize 120,
        // trackLength is 958 - 22 - 30 - 120 = 786.
        bottomOffset = (height - padding) * 22 / 928;
        trackLength = height - bottomOffset - padding - handleSize;
        coverHeight = height - bottomOffset - padding;

        LayoutParams ivParams = (LayoutParams) background.getLayoutParams();
        ivParams.bottomMargin = (int) bottomOffset;
        background.setLayoutParams(ivParams);

        LayoutParams fullParams = (LayoutParams) dashPathFull.getLayoutParams();
        // The guide ends at the handle centre when the handle is at the bottom.
        fullParams.bottomMargin = (int) (bottomOffset + handleSize / 2);
        dashPathFull.setLayoutParams(fullParams);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled && callBack != null) {
            callBack.onClickDisable();
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is used because the handle moves under the finger. The full guide stays
                // visible until release.
                touchStartY = event.getRawY();
                touchStartPercent = percent;
                dashPathFull.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                float move = event.getRawY() - touchStartY;
                float percentMove = move / trackLength;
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
                    // Reports the position last set by ACTION_MOVE, inverted. The full guide is
                    // then swapped for the segment covering the span moved.
                    callBack.onPercentChange(1 - percent);
                }
                updateDashPath(touchStartPercent);
                setLoading(true);
                dashPathFull.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    private void startLoadingAnimation() {
        // Spins about its centre, one turn every 700 ms. It repeats until setLoading(false) clears
        // it.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());//匀速
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(700);
        loadingView.startAnimation(rotateAnimation);
    }

    @Override
    public void updateEnable(boolean enabled) {
        // Read by onTouch on every event. It is false until the first call.
        this.enabled = enabled;
    }
}
