// Stand-in for the camera build of ijkplayer's VideoView (not served; a native player and renderer).
// It decodes nothing: a play request opens the stream's URL (the app's cloud setting applies, as for
// the app's HTTP clients) and, once its first bytes arrive, reports prepared with a 16:9 player; the
// player's start reports rendering started (info 3). A stream that does not open ends in the error
// listener. Talk-back is not available (onAudioError). takePicture gives the view's current (empty) frame.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.alvefen.phantom.http.CloudRedirect;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends SurfaceView {

    /** Info code the player reports when the first frame is shown. */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnAudioListener onAudioListener;
    private int delayMs;
    private boolean buffer;
    private int volume;
    private volatile String url;
    private boolean playing;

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
        open(url);
    }

    public void playLyyRTMPVideo(String url) {
        open(url);
    }

    /** A Lyy recording has no URL of its own here: it cannot be opened. */
    public void playLyyRecord(String accessToken, String diskInfo, long from, long to, long start) {
        open(null);
    }

    public void stopPlayback(boolean release) {
        url = null;
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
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

    private void open(final String streamUrl) {
        url = streamUrl;
        playing = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean opened = streamUrl != null && readsBytes(streamUrl);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (streamUrl == null ? url != null : !streamUrl.equals(url)) {
                            return;
                        }
                        if (opened && onPreparedListener != null) {
                            onPreparedListener.onPrepared(player);
                        } else if (!opened && onErrorListener != null) {
                            onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean readsBytes(String streamUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(CloudRedirect.rewrite(streamUrl)).openConnection();
            try {
                InputStream in = connection.getInputStream();
                return connection.getResponseCode() == 200 && in.read() >= 0;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    private final IMediaPlayer player = new IMediaPlayer() {
        @Override
        public int getVideoWidth() {
            return 1280;
        }

        @Override
        public int getVideoHeight() {
            return 720;
        }

        @Override
        public void start() {
            playing = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (playing && onInfoListener != null) {
                        onInfoListener.onInfo(player, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }

        @Override
        public void pause() {
            playing = false;
        }
    };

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
