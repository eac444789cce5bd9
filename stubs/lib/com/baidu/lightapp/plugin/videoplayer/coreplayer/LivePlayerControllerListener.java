// Stand-in for the Baidu player SDK's LivePlayerControllerListener (not served).
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

public interface LivePlayerControllerListener {

    void onDebugInfoUpdate(String info);

    void onDurationUpdate(int duration);

    void onError(int errCode);

    void onHardDecodeFailed(int code);

    void onPositionUpdate(int position);

    void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS status);

    void onCachingUpdate(int percent);

    void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int arg1, int arg2);

    void onReadedBytes(int readBytes);

    void onWarning(int warningCode);
}
