// Stand-in for JPush's JPushInterface (the push SDK is not served). There is no push service:
// no registration id is ever given, push counts as stopped until resumed, and alias/tag
// requests answer through the callback with a "not available" code.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    /** Result code handed to TagAliasCallback: the push service is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static boolean stopped = true;

    private JPushInterface() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    /** Empty: no push service, so no registration id. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(ERROR_NOT_AVAILABLE, alias, tags);
        }
    }
}
