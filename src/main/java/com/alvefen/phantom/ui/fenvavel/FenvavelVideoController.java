/*
 * Overlays playback controls on a video view and forwards user actions to a FenvavelVideoEvent.
 * initView must run first. It inflates the live or playback layout, binds the views through
 * ButterKnife, attaches listeners, and creates the TimeHandler that the show/hide logic and the
 * click handlers rely on. The player then drives the UI through the state callbacks (onReady,
 * onLoad, onPlaying, onPause, onComplete, onError) and through setTotal and setProgress for the
 * time display. Tapping the layout toggles the controls through showAll and hideAll. The handler
 * hides them again 3000 ms after showAll, or after a button click or seek in playback mode.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.alvefen.phantom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FenvavelVideoController extends BaseVideoController {

    @BindView(R.id.img_btn_play)
    ImageButton mPlayBtn;
    @Nullable
    @BindView(R.id.seekBar_time)
    SeekBar mSeekBarTime;
    @Nullable
    @BindView(R.id.tv_time_current)
    TextView mCurrentTime;
    @Nullable
    @BindView(R.id.tv_time_total)
    TextView mTotalTime;
    @Nullable
    @BindView(R.id.bottom_time)
    LinearLayout bottomTime;
    @Nullable
    @BindView(R.id.iv_record)
    ImageView mRecord;
    @BindView(R.id.linear_controller)
    LinearLayout controller;
    @Nullable
    @BindView(R.id.background)
    ImageView ivBg;

    @Nullable
    @BindView(R.id.fra_camera_close)
    FrameLayout cameraClose;

    @BindView(R.id.iv_set_voice)
    ImageView ivSetVoice;
    @BindView(R.id.iv_shot_screen)
    ImageView ivShotScreen;
    @BindView(R.id.iv_set_window)
    ImageView ivSetWindow;

    /**
     * Seek bar range. setProgress maps seconds onto 0..MAX_PROGRESS, and onStopTrackingTouch
     * passes the raw bar value, not a second count, to seekTo.
     */
    public static final int MAX_PROGRESS = 1000;
    public static final int ACTION_HIDE_NOW = 1;
    public static final int ACTION_HIDE_DELAYED = 2;
    /**
     * Milliseconds the TimeHandler waits after ACTION_HIDE_DELAYED before it posts
     * ACTION_HIDE_NOW.
     */
    public static final int HIDE_DURATION = 3000;
    public static final int ACTION_HIDE_STOP = 3;

    private SimpleDateFormat sdf;
    private boolean isLive;
    /**
     * Length in seconds, set by setTotal. While it is zero or negative, the range check in
     * setProgress rejects every update, so the division there never sees zero.
     */
    private int totalTime;
    /**
     * True after showAll and false after hideAll. The layout click reads it to decide which one to
     * call.
     */
    private boolean isShow;

    private TimeHandler handler;
    private Animation showAnim;
    private Animation hideAnim;
    private boolean animDoing;
    private FenvavelVideoEvent videoEvent;
    /**
     * Set by changeLayout. showAll and hideAll touch the top controller bar only when this is
     * true.
     */
    private boolean isFullWindow;
    /**
     * Press-and-hold recording: ACTION_DOWN starts and ACTION_UP or ACTION_CANCEL stops. Returning
     * true claims the gesture, which is what makes the later UP or CANCEL reach this listener.
     * With no videoEvent, touches are still consumed but do nothing.
     */
    private View.OnTouchListener recordListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (videoEvent != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        videoEvent.startRecord();
                        mRecord.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        videoEvent.stopRecord();
                        mRecord.setPressed(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        videoEvent.stopRecord();
                        mRecord.setPressed(false);
                        break;
                }
            }
            return true;
        }
    };
    private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels any pending auto-hide so the controls stay up while the bar is being
            // dragged.
            handler.sendEmptyMessage(ACTION_HIDE_STOP);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            videoEvent.seekTo(progress);
            // Restarts the 3000 ms hide countdown, only in playback mode.
            if (!isLive)
                handler.sendEmptyMessage(ACTION_HIDE_DELAYED);
        }
    };
    public FenvavelVideoController(Context context) {
        super(context);
    }

    @Override
    public void initView(boolean isLive, FenvavelVideoEvent videoEvent) {
        this.videoEvent = videoEvent;
        this.isLive = isLive;
        // Live mode uses a layout with the record button. Playback uses one with the seek bar and
        // time labels, so the @Nullable fields of the other mode stay null.
        if (isLive) {
            LayoutInflater.from(getContext()).inflate(R.layout.fenvavel_video_controller_live, this, true);
            ButterKnife.bind(this);
            mRecord.setOnTouchListener(recordListener);

        }
        else {
            LayoutInflater.from(getContext()).inflate(R.layout.fenvavel_video_controller_play_back, this, true);
            ButterKnife.bind(this);
            if (mSeekBarTime != null) {
                mSeekBarTime.setOnSeekBarChangeListener(progressListener);
                // The bar runs 0..1000 regardless of video length, and setProgress scales into
                // that range.
                mSeekBarTime.setMax(MAX_PROGRESS);
            }
            mSeekBarTime.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            mSeekBarTime.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            // Returning true consumes every touch on the bar, so dragging does not move it. Its
            // position changes only through setProgress.
            mSeekBarTime.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // This is set after ButterKnife.bind, so it replaces the listener the binding put on the
        // play button. Clicks reach controlBtnClick, not clickPlay.
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("btn", "btn");
                videoEvent.controlBtnClick();
            }
        });

        // Tapping anywhere on the overlay toggles the controls, but only while
        // videoEvent.shouldControl() returns true.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("layout", "isSHow" +isShow);
                if (videoEvent.shouldControl()) {
                    if (isShow) {
                        hideAll();
                    } else {
                        showAll();
                    }
                }
            }
        });
        sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        // Created last, with the no-argument Handler constructor, so it posts to the calling
        // thread's looper. Every method that sends messages depends on initView having run.
        handler = new TimeHandler();
    }

    @Override
    public void changeLayout(boolean isLive, boolean isFullWindow) {
        this.isFullWindow = isFullWindow;
        // Live full window shows the record button. Live small window hides both the record button
        // and the controller bar. Otherwise, including live mode without a record view, a small
        // window hides the controller bar. Nothing here makes the bar visible again; showAll does
        // that.
        if (isLive && mRecord != null) {
            if (isFullWindow) {//直播大屏
                mRecord.setVisibility(VISIBLE);
            } else {
                mRecord.setVisibility(GONE);
                controller.setVisibility(GONE);
            }
        } else {
            if (!isFullWindow) { //回放小屏
                controller.setVisibility(GONE);
            }
        }
    }

    @OnClick(R.id.iv_set_voice)
    public void setVoice(View view) {
        if (!isLive)
            handler.sendEmptyMessage(ACTION_HIDE_DELAYED);
        if (videoEvent != null) {
            // changeVoice's result picks the icon: true shows the voice icon, false shows the mute
            // icon.
            if(videoEvent.changeVoice()) {
                ivSetVoice.setImageResource(R.drawable.ic_fenvavel_voice_white);
            } else {
                ivSetVoice.setImageResource(R.drawable.ic_fenvavel_mute_white);
            }
        }
    }

    @OnClick(R.id.iv_shot_screen)
    public void shotScreen(View view) {
        if (!isLive)
            handler.sendEmptyMessage(ACTION_HIDE_DELAYED);
        if (videoEvent != null) {
            videoEvent.shotScreen();
        }
    }

    @OnClick(R.id.iv_set_window)
    public void setWindow(View view) {
        if (!isLive)
            handler.sendEmptyMessage(ACTION_HIDE_DELAYED);
        if (videoEvent != null) {
            videoEvent.changeWindowMode();
        }
    }

    @Override
    public void onReady(String imgUrl) {
        // Shows the preview image from imgUrl behind a play icon until onPlaying hides both.
        ImageLoader.getInstance().displayImage(imgUrl, ivBg);
        ivBg.setVisibility(VISIBLE);
        mPlayBtn.setImageResource(R.drawable.ic_fenvavel_video_play);
        mPlayBtn.setVisibility(VISIBLE);
    }

    @Override
    public void onLoad() {
        mPlayBtn.setImageResource(R.drawable.ic_fenvavel_video_loading);
        mPlayBtn.setVisibility(VISIBLE);
    }

    @Override
    public void onPlaying() {
        mPlayBtn.setImageResource(R.drawable.ic_fenvavel_video_pause);
        // The pause icon is set even though the button is hidden, so it is already correct when
        // showAll makes the button visible in playback mode.
        mPlayBtn.setVisibility(GONE);
        if (ivBg != null)
            ivBg.setVisibility(GONE);
    }

    @Override
    public void onComplete() {
        // showAll also starts the hide countdown, so the play icon shown here disappears after
        // 3000 ms unless the user taps.
        showAll();
        mPlayBtn.setImageResource(R.drawable.ic_fenvavel_video_play);
    }

    @Override
    public void onPause() {
        mPlayBtn.setImageResource(R.drawable.ic_fenvavel_video_play);
    }

    @Override
    public void onResume() {
        mPlayBtn.setImageResource(R.drawable.ic_fenvavel_video_pause);
    }

    @Override
    public void onError() {
        mPlayBtn.setImageResource(R.drawable.ic_fenvavel_video_error);
    }

    @Override
    public void setTotal(int second) {
        totalTime = second;
        if (mTotalTime != null)
            mTotalTime.setText(formatTime(totalTime));
    }

    @Override
    public void setProgress(int second) {
        // Updates outside 1..totalTime are ignored. With totalTime 3600 and second 900, the bar
        // goes to 900 * 1000 / 3600 = 250 and the label reads "15:00".
        if (second > totalTime || second <= 0) {
            return;
        }
        if (mSeekBarTime != null) {
            mSeekBarTime.setProgress(second * MAX_PROGRESS / totalTime);
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(formatTime(second));
        }
    }

    @Override
    public void setCameraClose(boolean isClose) {
        if (cameraClose != null) {
            cameraClose.setVisibility(isClose ? VISIBLE : GONE);
        }
    }

    @OnClick(R.id.img_btn_play)
    @Optional
    public void clickPlay(View view) {
    }

    /**
     * Each call sends ACTION_HIDE_DELAYED, so the controls hide 3000 ms after the latest showAll
     * even in live mode.
     */
    private void showAll() {
        isShow = true;
        if (!isLive) {
            bottomTime.setVisibility(VISIBLE);
        }
        if (isFullWindow) {
            controller.setVisibility(VISIBLE);
        }
        if (!isLive)
            mPlayBtn.setVisibility(VISIBLE);
        handler.sendEmptyMessage(ACTION_HIDE_DELAYED);
    }

    /**
     * A pending ACTION_HIDE_NOW is not removed here. When it fires, it repeats the same GONE
     * settings.
     */
    private void hideAll() {
        isShow = false;
        if (!isLive)
            hideDown(bottomTime);
        if (isFullWindow)
        hideUp(controller);
        if (!isLive)
            mPlayBtn.setVisibility(GONE);
    }


    /**
     * The hour appears only when nonzero, and minutes and seconds are zero-filled only when they
     * are exactly zero. So 3725 gives "1:2:5", 59 gives "00:59" and 0 gives "00:00".
     */
    private String formatTime(int second) {
        int hour = second / 3600;
        int minute = (second % 3600) / 60;
        int sec = second - hour * 3600 - minute * 60;
        String preHour = (hour == 0 ? "" : hour + ":");
        String preMinute = (minute == 0 ? "00:" : minute + ":");
        String preSec = (sec == 0 ? "00" : sec + "");
        return preHour + preMinute + preSec;
    }

    /**
     * ACTION_HIDE_DELAYED turns into a single ACTION_HIDE_NOW after HIDE_DURATION.
     * ACTION_HIDE_STOP removes queued ACTION_HIDE_DELAYED and ACTION_HIDE_NOW messages.
     */
    public class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_HIDE_NOW:
                    Log.i("hideALl", "TimeHandler");
                    hideAll();
                    break;
                case ACTION_HIDE_DELAYED:
                    // Removing both message types before re-posting keeps at most one hide
                    // pending, so each request restarts the countdown. For example, showAll at 0
                    // ms and a button click at 2000 ms hide the controls at 5000 ms.
                    handler.removeMessages(ACTION_HIDE_DELAYED);
                    handler.removeMessages(ACTION_HIDE_NOW);
                    handler.sendEmptyMessageDelayed(ACTION_HIDE_NOW, HIDE_DURATION);
                    break;
                case ACTION_HIDE_STOP:
                    handler.removeMessages(ACTION_HIDE_DELAYED);
                    handler.removeMessages(ACTION_HIDE_NOW);
                    break;
            }
        }
    }

    /**
     * hideUp and hideDown both hide the view immediately, with no animation.
     */
    private void hideUp(View view) {
        view.setVisibility(View.GONE);
    }

    private void hideDown(View view) {
        view.setVisibility(View.GONE);
    }
}
