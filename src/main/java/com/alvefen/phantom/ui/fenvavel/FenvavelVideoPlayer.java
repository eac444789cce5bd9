/*
 * Hosts a video surface and a control overlay in one frame, and drives live streams and recorded
 * clips through a status machine. After construction, initWindow must be called before anything
 * else, because it creates the surface, the tick handler and the controller link that every other
 * method uses, and then sizes the frame. Playback starts through startLiveVideo, startBdVod or
 * startLyyVod, each of which moves to STATUS_LOADING. Player callbacks then move the status to
 * playing, completed or error, and switchStatus mirrors each change to the controller and to the
 * optional usability listener. For recorded clips, progress is counted by a one-second handler
 * tick rather than read from the player.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alvefen.phantom.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FenvavelVideoPlayer extends FrameLayout implements FenvavelVideoEvent {

    private static final String TAG = FenvavelVideoPlayer.class.getSimpleName();

    /**
     * isFullWindow starts true because initWindow flips it once through changeWindowMode, so the
     * frame opens in half-window mode unless setDefaultWindow changed it first.
     */
    private boolean  isFullWindow = true, hasVoice = true, isLiveVideo, powerCamera = false, isLyy, llyLoginSuccess = false;

    private BaseVideoController mVideoController;

    private OnReadyClickListener onReadyClickListener;

    private OnStateChangeListener changeListener;

    private OnStateUsableListener usableListener;

    private FenvavelVideoVIew mVideoView;

    /**
     * Filled by calculateWindow: halfWindow is the portrait width with a 16:9 height, and
     * fullWindow is the screen with its sides swapped for landscape.
     */
    private Point halfWindow, fullWindow;

    private FenvavelConnectType connectType;

    private static final int MESSAGE_TIMER_CONTINUE = 0;

    private static final int MESSAGE_TIMER_REPEAT = 1;

    private static final int MESSAGE_TIMER_PAUSE = 2;

    private static final int ACTION_SAVE_SHOT_SCREEN = 1;

    public static final int STATUS_READY = 0;

    public static final int STATUS_LOADING = 1;

    public static final int STATUS_PLAYING = 2;

    public static final int STATUS_COMPLETED = 3;

    public static final int STATUS_PAUSE = 4;

    public static final int STATUS_ERROR = 5;

    public static final int STATUS_STOP = 6;

    /**
     * status holds one of the STATUS_ constants. totalTime and curTime count seconds of a recorded
     * clip, and curTime advances once per timer tick.
     */
    private int status, totalTime, curTime;

    private Activity activity;

    private TimeHandler timeHandler;

    private FenvavelCamera camera;

    /**
     * Set by the onPrepared callback and used afterwards to pause, resume and resize the picture.
     */
    private IMediaPlayer mediaPlayer;

    private String bdVodUrl, bdServerStr;

    private FenvavelLyyVideos.Video llyVideo;

    /**
     * Drives the progress counter on the thread whose looper was current when init created it.
     * REPEAT re-posts itself every second, CONTINUE restarts that chain after one second, and
     * PAUSE removes queued REPEAT messages.
     */
    public class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case MESSAGE_TIMER_CONTINUE: {
                    // Resuming waits one second before the first tick instead of reporting
                    // progress at once.
                    timeHandler.sendEmptyMessageDelayed(MESSAGE_TIMER_REPEAT, 1000);
                }
                break;
                case MESSAGE_TIMER_REPEAT: {
                    // The next tick is queued before completeVideo runs, so the removeMessages
                    // call inside completeVideo cancels it and the chain stops at the end of the
                    // clip.
                    timeHandler.sendEmptyMessageDelayed(MESSAGE_TIMER_REPEAT, 1000);
                    changeListener.setProgress(curTime);
                    // The tick that reports curTime equal to totalTime ends the clip. With
                    // totalTime 60, ticks report 0 through 60, so the clip completes about 60
                    // seconds after the first tick.
                    if (curTime == totalTime) {
                        completeVideo();
                        mVideoView.stopPlayback(false);
                    }
                    curTime++;
                }
                break;
                case MESSAGE_TIMER_PAUSE: {
                    timeHandler.removeMessages(MESSAGE_TIMER_REPEAT);
                }
                break;
            }
        }
    }

    public FenvavelVideoPlayer(Context context) {
        this(context, null);
    }

    public FenvavelVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FenvavelVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The controller is added after the surface so it draws on top. changeListener is the same
     * controller object, so every status callback reaches the overlay.
     */
    private void init(Activity activity, BaseVideoController controller) {
        mVideoView = new FenvavelVideoVIew(activity);
        timeHandler = new TimeHandler();
        mVideoController = controller;
        changeListener = mVideoController;
        addView(mVideoView, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        addView(mVideoController, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        initVideoView();
    }

    /**
     * Stores the inverse because initWindow toggles isFullWindow once: passing true here stores
     * false, which the toggle turns into full-window mode.
     */
    public void setDefaultWindow(boolean isFullWindow) {
        this.isFullWindow = !isFullWindow;
    }

    /**
     * init must run before calculateWindow and changeWindowMode, because both use mVideoView and
     * mVideoController. calculateWindow must run before changeWindowMode, which reads the window
     * sizes and the activity.
     */
    public void initWindow(Activity activity, boolean isLiveVideo, BaseVideoController controller) {
        this.isLiveVideo = isLiveVideo;
        init(activity, controller);
        calculateWindow(activity);
        mVideoController.initView(isLiveVideo, this);
        changeWindowMode();
    }

    public void initPlatform(boolean isLyy) {
        this.isLyy = isLyy;
    }

    /**
     * A null camera or type returns without changing state. The connect type chooses between the
     * RTMP path and the generic player path, and both are fed the same live URL.
     */
    public void startLiveVideo(FenvavelCamera camera, FenvavelConnectType type) {
        if (camera == null || type == null) return;
        this.connectType = type;
        this.camera = camera;
        if (type.isLyyType()) {
            mVideoView.playLyyRTMPVideo(camera.live_play_url);
        } else {
            mVideoView.playVideo(camera.live_play_url);
        }
        switchStatus(FenvavelVideoPlayer.STATUS_LOADING);
    }

    /**
     * An empty URL is ignored. total is the clip length in seconds, used for the progress bar and
     * for detecting the end in the timer.
     */
    public void startBdVod(String url, int total) {
        Log.i("bdyun", "" + url);
        if (TextUtils.isEmpty(url)) return;
        this.totalTime = total;
        this.bdVodUrl = url;
        mVideoView.playVideo(url);
        switchStatus(FenvavelVideoPlayer.STATUS_LOADING);
    }

    public void startLyyVod(FenvavelCamera camera, FenvavelLyyVideos.Video video, FenvavelConnectType type) {
        if (camera == null || video == null || type == null) return;
        this.camera = camera;
        this.llyVideo = video;
        this.connectType = type;
        totalTime = video.total;
        // Any current playback is stopped before the recorded range is requested.
        mVideoView.stopPlayback(false);
        mVideoView.playLyyRecord(camera.live_play_access_token, video.diskInfo, video.from, video.to, video.from);
        switchStatus(STATUS_LOADING);
    }

    /**
     * Normalises the screen size to portrait first, so the result doesn't depend on the current
     * orientation. Example: a 1920x1080 screen becomes 1080x1920, giving halfWindow 1080x607
     * (9*1080/16 rounded down) and fullWindow 1920x1080.
     */
    private void calculateWindow(Activity activity) {
        this.activity = activity;
        Point windowPoint = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(windowPoint);
        if (windowPoint.x > windowPoint.y) {
            int x = windowPoint.x;
            windowPoint.x = windowPoint.y;
            windowPoint.y = x;
        }
        halfWindow = new Point();
        fullWindow = new Point();
        halfWindow.x = windowPoint.x;
        halfWindow.y = 9 * windowPoint.x / 16;
        fullWindow.x = windowPoint.y;
        fullWindow.y = windowPoint.x;
    }

    private void initVideoView() {
        mVideoView.setDelayMS(0);
        mVideoView.bufferON(true);
        setVideoViewListener();
    }

    private void setVideoViewListener() {
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Info code 3 is treated as the moment playback is under way. If the usability
                // listener reports that the view isn't visible, live video is stopped and recorded
                // video is paused instead of playing hidden.
                if (what == 3) {
                    curTime = 0;
                    if (usableListener != null && !usableListener.isUserVisible()) {
                        if (isLiveVideo) {
                            stopVideo();
                        } else {
                            pauseVideo();
                        }
                    } else {
                        switchStatus(FenvavelVideoPlayer.STATUS_PLAYING);
                        if (!isLiveVideo) {
                            changeListener.setTotal(totalTime);
                            // Pending ticks are cleared before a new chain starts, so a repeated
                            // info event can't run two counters at once.
                            timeHandler.removeMessages(MESSAGE_TIMER_REPEAT);
                            timeHandler.sendEmptyMessage(MESSAGE_TIMER_REPEAT);
                        }
                    }
                }
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                completeVideo();
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                switchStatus(FenvavelVideoPlayer.STATUS_ERROR);
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The player is kept for later pause, resume and resize calls, and is then sized
                // and started.
                mediaPlayer = mp;
                setVideoMesure(mediaPlayer);
            }
        });
        mVideoView.setOnAudioListener(new IMediaPlayer.OnAudioListener() {
            @Override
            public void onAudioConnected(IMediaPlayer iMediaPlayer) {
            }

            @Override
            public void onAudioError(IMediaPlayer iMediaPlayer, int i, int i1) {

            }

            @Override
            public void onAudioClosed(IMediaPlayer iMediaPlayer) {
            }

            @Override
            public void onAudioVolume(double v) {

            }
        });

    }

    /**
     * Sizes the surface for the current mode and starts the player. In half-window mode the width
     * is halfWindow.x and the height follows the video's aspect ratio: 1080 wide with a 1280x720
     * video gives 1080 / 1.777... = 607. If the player reports a zero dimension, nothing is sized
     * and start isn't called here. In full-window mode a 0x0 measure makes the surface fall back
     * to its parent's measure.
     */
    private void setVideoMesure(IMediaPlayer mediaPlayer) {
        if (!isFullWindow()) {
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                int width = halfWindow.x;
                int height = (int) (width / ((float) videoWidth / videoHeight));
                mVideoView.getHolder().setFixedSize(width, height);
                mVideoView.setMeasure(width, height);
                mVideoView.requestLayout();
                mediaPlayer.start();
            }
        } else {
            mVideoView.setMeasure(0, 0);
            mVideoView.requestLayout();
            mediaPlayer.start();
        }
    }

    @Override
    public void onReady(FenvavelThumbnail.Thumbnail thumbnail, OnReadyClickListener listener) {
        // thumbnail must be non-null. Its URL is handed to the controller, and the listener is
        // kept for controlBtnClick in STATUS_READY.
        changeListener.onReady(thumbnail.url);
        onReadyClickListener = listener;
        switchStatus(FenvavelVideoPlayer.STATUS_READY);
    }

    @Override
    public void pauseVideo() {
        // The status changes first so the controller updates. The PAUSE message then clears queued
        // ticks before the player itself pauses.
        switchStatus(FenvavelVideoPlayer.STATUS_PAUSE);
        timeHandler.sendEmptyMessage(MESSAGE_TIMER_PAUSE);
        mediaPlayer.pause();
    }

    @Override
    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.stopPlayback(false);
        }
        switchStatus(FenvavelVideoPlayer.STATUS_PAUSE);
    }

    /**
     * Passes true to stopPlayback, unlike stopVideo. The resulting status is still STATUS_PAUSE,
     * so a later controlBtnClick resumes rather than restarts.
     */
    public void destroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback(true);
        }
        switchStatus(FenvavelVideoPlayer.STATUS_PAUSE);
    }

    @Override
    public void restart() {
        // Replays from the source stored by the last start call. A live stream is checked first,
        // then the cloud recording when isLyy is set, and otherwise the stored VOD URL and length.
        if (isLiveVideo) {
            startLiveVideo(camera, connectType);
        } else if (isLyy) {
            startLyyVod(camera, llyVideo, connectType);
        } else {
            startBdVod(bdVodUrl, totalTime);
        }
    }

    @Override
    public void seekTo(int time) {
        if (!isLiveVideo) {
            // Maps a progress-bar position to seconds. Multiplying before dividing keeps integer
            // precision. Only the counter moves here; the player position is not changed.
            curTime = totalTime * time / FenvavelVideoController.MAX_PROGRESS;
        }
    }

    @Override
    public boolean changeWindowMode() {
        // Toggles the mode, resizes this frame to the stored window size and requests the matching
        // orientation. The controller relayout and the picture resize come after, so they see the
        // new mode.
        isFullWindow = !isFullWindow;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = isFullWindow ? fullWindow.x : halfWindow.x;
        layoutParams.height = isFullWindow ? fullWindow.y : halfWindow.y;
        setLayoutParams(layoutParams);
        if (activity != null) {
            activity.setRequestedOrientation(isFullWindow ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mVideoController.changeLayout(isLiveVideo, isFullWindow);
        if (mediaPlayer != null) setVideoMesure(mediaPlayer);
        return isFullWindow;
    }

    @Override
    public boolean changeVoice() {
        hasVoice = !hasVoice;
        int volume = hasVoice ? 0 : 50;
        mVideoView.mute(volume);
        return hasVoice;
    }

    @Override
    public void shotScreen() {
        // The frame is captured on the calling thread. Only the gallery insert runs on a worker
        // thread, and the result toast is posted back to the UI thread. The file name is the
        // current local time formatted as yyyyMMddHHmmss plus .jpg. An empty returned path is
        // reported as a failure.
        final Bitmap bitmap = mVideoView.takePicture();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                String fileName = time + ".jpg";
                final String savedPath = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "fenvavel shot screen", fileName);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(savedPath)) {
                            Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();

    }

    @Override
    public void startRecord() {
        // The platform flag picks the audio path. The other path reads connectType, which is set
        // only by startLiveVideo or startLyyVod.
        if (isLyy) {
            mVideoView.startLyyAudio();
        } else {
            mVideoView.startBaiduAudio(connectType.access_token);
        }
    }

    @Override
    public void stopRecord() {
        mVideoView.stopAudio();
    }

    @Override
    public void continuePlay() {
        // A live stream can't resume, so it is reloaded from scratch. Recorded video resumes the
        // existing player, clears the background set by setBg, and restarts the tick chain after
        // one second.
        if (isLiveVideo) {
            switchStatus(STATUS_LOADING);
            startLiveVideo(camera, connectType);
        } else {
            if (mediaPlayer != null) mediaPlayer.start();
            switchStatus(STATUS_PLAYING);
            mVideoView.setBackgroundResource(0);
            timeHandler.sendEmptyMessage(MESSAGE_TIMER_CONTINUE);
        }
    }

    @Override
    public boolean powerCamera() {
        // Turning the camera off stops playback. Turning it on only flips the flag and starts
        // nothing.
        powerCamera = !powerCamera;
        if (!powerCamera) {
            mVideoView.stopPlayback(false);
        }
        return powerCamera;
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public void controlBtnClick() {
        // STATUS_LOADING and STATUS_STOP take no action. A completed clip is replayed from its
        // stored source, and an error goes through restart, which also covers live video.
        switch (status) {
            case STATUS_READY:
                if (onReadyClickListener != null) {
                    onReadyClickListener.onClick();
                }
                break;
            case STATUS_PLAYING:
                pauseVideo();
                break;
            case STATUS_PAUSE:
                continuePlay();
                break;
            case STATUS_COMPLETED:
                if (isLyy) {
                    startLyyVod(camera, llyVideo, connectType);
                } else {
                    startBdVod(bdVodUrl, totalTime);
                }
                break;
            case STATUS_ERROR:
                restart();
                break;
        }
    }

    @Override
    public boolean shouldControl() {
        return status == STATUS_PLAYING || status == STATUS_COMPLETED || status == STATUS_PAUSE;
    }

    /**
     * Every known status is stored, and all except READY and STOP are announced to the controller;
     * only PLAYING counts as usable. An unknown value leaves status unchanged but still reports
     * usable as false to the listener.
     */
    public void switchStatus(int status) {
        Log.i("status", "status:" + status);
        boolean usable = false;
        switch (status) {
            case STATUS_READY:
                this.status = status;
                usable = false;
                break;
            case STATUS_PAUSE:
                this.status = status;
                changeListener.onPause();
                usable = false;
                break;
            case STATUS_PLAYING:
                this.status = status;
                changeListener.onPlaying();
                usable = true;
                break;
            case STATUS_COMPLETED:
                this.status = status;
                changeListener.onComplete();
                usable = false;
                break;
            case STATUS_LOADING:
                this.status = status;
                changeListener.onLoad();
                usable = false;
                break;
            case STATUS_ERROR:
                this.status = status;
                changeListener.onError();
                usable = false;
                break;
            case STATUS_STOP:
                this.status = status;
                usable = false;
                break;
        }
        if (usableListener != null) {
            usableListener.onUsableChange(usable);
        }
    }

    public boolean isFullWindow() {
        return isFullWindow;
    }


    /**
     * Removing queued REPEAT messages ends the progress counter. Both the player's completion
     * callback and the timer's end-of-clip check finish here.
     */
    public void completeVideo() {
        switchStatus(FenvavelVideoPlayer.STATUS_COMPLETED);
        timeHandler.removeMessages(MESSAGE_TIMER_REPEAT);
    }

    public void closeCamera(boolean isClose) {
        changeListener.setCameraClose(isClose);
    }

    public void setBg() {
        mVideoView.setBackgroundResource(R.drawable.layer_fenvavel_video_bg);
    }

    public void setUsableListener(OnStateUsableListener usableListener) {
        this.usableListener = usableListener;
    }

}
