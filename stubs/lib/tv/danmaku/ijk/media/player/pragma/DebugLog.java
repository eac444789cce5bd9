// Stand-in for ijkplayer's DebugLog (not served): writes to android.util.Log.
package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

public class DebugLog {

    private DebugLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
