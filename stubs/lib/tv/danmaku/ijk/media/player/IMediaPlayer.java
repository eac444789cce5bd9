// Stand-in for ijkplayer's IMediaPlayer (the camera build of ijkplayer is not served): the player
// members and listener shapes the callers use. No player implements it here.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    /** Error code handed to OnErrorListener when no player is available. */
    int MEDIA_ERROR_UNKNOWN = 1;

    int getVideoWidth();

    int getVideoHeight();

    void start();

    void pause();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnAudioListener {
        void onAudioConnected(IMediaPlayer mp);

        void onAudioError(IMediaPlayer mp, int what, int extra);

        void onAudioClosed(IMediaPlayer mp);

        void onAudioVolume(double volume);
    }
}
