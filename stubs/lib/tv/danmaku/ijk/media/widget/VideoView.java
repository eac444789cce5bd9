// Stand-in for the camera build of ijkplayer's VideoView (not served). There is no player or
// camera stream here: every play request ends, on the main thread, in the error listener with
// IMediaPlayer.MEDIA_ERROR_UNKNOWN; audio requests end in the audio listener's onAudioError.
// takePicture gives the view's current (empty) frame.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends SurfaceView {

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnAudioListener onAudioListener;
    private int delayMs;
    private boolean buffer;
    private int volume;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnAudioListener(IMediaPlayer.OnAudioListener l) {
        onAudioListener = l;
    }

    public void setDelayMS(int delayMs) {
        this.delayMs = delayMs;
    }

    public void bufferON(boolean on) {
        buffer = on;
    }

    public void playVideo(String url) {
        reportNotAvailable();
    }

    public void playLyyRTMPVideo(String url) {
        reportNotAvailable();
    }

    public void playLyyRecord(String accessToken, String diskInfo, long from, long to, long start) {
        reportNotAvailable();
    }

    public void stopPlayback(boolean release) {
        removeCallbacks(errorReport);
    }

    public boolean isPlaying() {
        return false;
    }

    /** Volume 0..100 of the stream (the callers pass 0 or 50). */
    public void mute(int volume) {
        this.volume = volume;
    }

    public Bitmap takePicture() {
        return Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
    }

    public void startLyyAudio() {
        reportAudioNotAvailable();
    }

    public void startBaiduAudio(String accessToken) {
        reportAudioNotAvailable();
    }

    public void stopAudio() {
    }

    private final Runnable errorReport = new Runnable() {
        @Override
        public void run() {
            if (onErrorListener != null) {
                onErrorListener.onError(null, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    };

    private void reportNotAvailable() {
        removeCallbacks(errorReport);
        post(errorReport);
    }

    private void reportAudioNotAvailable() {
        post(new Runnable() {
            @Override
            public void run() {
                if (onAudioListener != null) {
                    onAudioListener.onAudioError(null, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        });
    }
}
