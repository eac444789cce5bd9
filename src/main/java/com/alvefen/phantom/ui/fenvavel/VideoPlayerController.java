/*
 * FrameLayout overlay that inflates the live controller layout, with a play/pause button, time
 * labels and a seek bar. It drives a VideoPlayerControl given by setPlayerControl. Show and hide
 * switch visibility with optional animations. The `isShow` and `animDoing` flags make a request a
 * no-op when the state already matches or an animation is running. The hide animation sets the
 * view GONE only when it ends. setPlayerControl must be called before the play button is tapped,
 * because the click handler uses the control directly.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvefen.phantom.R;

public class VideoPlayerController extends FrameLayout {

    private SeekBar mSeekBarTime;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private ImageButton mPlayBtn;
    private ImageView windowMode;

    private Animation showAnim;
    private Animation hideAnim;
    /**
     * True from an animation's start callback to its end callback; while true, show and hide
     * return at once.
     */
    private boolean animDoing;
    /**
     * Starts true in init because the inflated overlay is visible.
     */
    private boolean isShow;

    private boolean isFullWindow;

    private VideoPlayerControl mPlayerControl;

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public VideoPlayerController(Context context) {
        this(context, null);
    }

    public VideoPlayerController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here. Field initializers such as the click and animation listeners
     * run before init, so they already exist when setListener attaches them.
     */
    public VideoPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fenvavel_video_controller_live, this, true);

        mPlayBtn = (ImageButton) findViewById(R.id.img_btn_play);
        mCurrentTime = (TextView) findViewById(R.id.tv_time_current);
        mTotalTime = (TextView) findViewById(R.id.tv_time_total);
        mSeekBarTime = (SeekBar) findViewById(R.id.seekBar_time);
        // Animations must load before setListener, which registers the shared listener on both.
        showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.video_controller_show);
        hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.video_controller_hide);
        isShow = true;

        isFullWindow = false;
        setListener();
    }

    /**
     * Passing false changes nothing, so views hidden by an earlier true call stay hidden.
     */
    public void setVideoType(boolean playlive) {
        if (playlive) {
            mCurrentTime.setVisibility(GONE);
            mTotalTime.setVisibility(GONE);
            mSeekBarTime.setVisibility(GONE);
        }
    }

    private void setListener() {
        setAnimListener();
        mPlayBtn.setOnClickListener(onClickListener);
        // windowMode is never looked up from the layout
        if (windowMode != null) {
            windowMode.setOnClickListener(onClickListener);
        }
    }

    /**
     * The icon shows the next action: pause while playing, play otherwise.
     */
    public void setPlayStatus(boolean isPlaying) {
        if (isPlaying) {
            mPlayBtn.setImageResource(R.drawable.ic_video_pause);
        } else {
            mPlayBtn.setImageResource(R.drawable.ic_video_play);
        }
    }

    private View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_btn_play) {
                // The icon is swapped before the control call. A completed video is restarted
                // rather than started.
                if (mPlayerControl.isPlaying()) {
                    mPlayBtn.setImageResource(R.drawable.ic_video_play);
                    mPlayerControl.pause();
                } else {
                    mPlayBtn.setImageResource(R.drawable.ic_video_pause);
                    if (mPlayerControl.isCompleted()) {
                        mPlayerControl.restart();
                    } else {
                        mPlayerControl.start();
                    }
                }
            }
        }
    };

    private void setAnimListener() {
        showAnim.setAnimationListener(animationListener);
        hideAnim.setAnimationListener(animationListener);
    }

    /**
     * One listener serves both animations and tells them apart by identity at the end.
     */
    private SimpleAnimationListener animationListener = new SimpleAnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animDoing = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animDoing = false;
            // Only the hide animation ends with GONE; show already set VISIBLE before it started.
            if (animation == hideAnim) {
                setVisibility(GONE);
            }
        }
    };

    public void setPlayerControl(VideoPlayerControl playerControl) {
        this.mPlayerControl = playerControl;
    }

    public void show(boolean force) {
        if (animDoing || isShow) {
            return;
        }
        // Made visible before the animation so it can be seen; force skips the animation.
        setVisibility(VISIBLE);
        isShow = true;
        if (!force) {
            startAnimation(showAnim);
        }
    }

    public void hide(boolean force) {
        if (animDoing || !isShow) {
            return;
        }
        // isShow drops at once, though with an animation the view stays visible until the hide
        // animation ends.
        isShow = false;
        if (!force) {
            startAnimation(hideAnim);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * From shown it hides with animation, otherwise it shows with animation; either call is
     * ignored while an animation runs.
     */
    public void toggle() {
        if (isShow) {
            hide(false);
        } else {
            show(false);
        }
    }


    public interface VideoPlayerControl {
        void start();

        void stop();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(long i);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isCompleted();


        void setWindowMode(boolean enter);

        void restart();

    }

    /**
     * No-op adapter so callers override only the animation callbacks they need.
     */
    public class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
