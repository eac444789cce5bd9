// Stand-in for JPush's JPushInterface (the push SDK is not served). There is no push service:
// no registration id is given until register (the service's side, played by tests) broadcasts one, push counts as stopped until resumed, and alias/tag
// requests answer through the callback with a "not available" code.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

public class JPushInterface {

    /** Result code handed to TagAliasCallback: the push service is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static boolean stopped = true;
    private static String registrationId = "";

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

    /** Empty until the push service registered this phone. */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    /**
     * The push service's side (a test plays it): the phone is registered under this id, which JPush
     * broadcasts to the app's receivers.
     */
    public static void register(Context context, String id) {
        synchronized (JPushInterface.class) {
            registrationId = id;
        }
        context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", id));
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(ERROR_NOT_AVAILABLE, alias, tags);
        }
    }
}
