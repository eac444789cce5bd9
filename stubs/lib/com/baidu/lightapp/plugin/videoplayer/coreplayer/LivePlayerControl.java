// Stand-in for the Baidu player SDK's LivePlayerControl (not served). There is no player: start
// reports ERROR_NOT_AVAILABLE to the listener's onError, on the main thread.
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

import android.os.Handler;
import android.os.Looper;

public class LivePlayerControl {

    /** Error code given to onError: no player is available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    public enum CACHE_STATUS {
        CACHE_START,
        CACHE_END
    }

    public enum PLAYER_STATUS {
        PLAYER_IDLE,
        PLAYER_ERROR
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LivePlayerControllerListener listener;
    private Constants.LOGLEVEL logLevel;
    private long renderHandle;
    private String videoPath;

    public void setControllerListener(LivePlayerControllerListener listener) {
        this.listener = listener;
    }

    public void setLogLevel(Constants.LOGLEVEL level) {
        logLevel = level;
    }

    public void setRender(long renderHandle) {
        this.renderHandle = renderHandle;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void start() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LivePlayerControllerListener l = listener;
                if (l != null) {
                    l.onPlayStatusChanged(PLAYER_STATUS.PLAYER_ERROR, 0, 0);
                    l.onError(ERROR_NOT_AVAILABLE);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }
}
