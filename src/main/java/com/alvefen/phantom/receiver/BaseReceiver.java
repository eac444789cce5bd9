/*
 * Handles the app-wide authentication-failure broadcast: got401 sends it through
 * LocalBroadcastManager, and each BaseReceiver registered there clears the stored tokens, stops
 * JPush if it is running, and sends its host activity to SignInActivity. The static flag makes
 * only the first receiver that reacts launch the sign-in screen.
 */
package com.alvefen.phantom.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.alvefen.mvp.ui.account.signin.SignInActivity;
import com.alvefen.phantom.utils.PhantomUtil;

public class BaseReceiver extends BroadcastReceiver {

    /** 认证失败，自动跳转到登录页面 */
    public static final String ACTION_AUTHENTICATION_FAILED = "com.alvefen.phantom.action.authentication_failed";
    /**
     * Shared by every receiver in the process; it is set once sign-in is launched and never reset
     * in this class, so later failures only clear tokens and stop push.
     */
    public static boolean alreadyStartSignInActivity = false;

    public final Activity activity;

    public BaseReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case ACTION_AUTHENTICATION_FAILED:
                PhantomUtil.clearUserAllToken(context);
                if (!JPushInterface.isPushStopped(context.getApplicationContext())) {
                    JPushInterface.stopPush(context.getApplicationContext());
                }
                // When the host is already the sign-in screen, tokens are cleared but nothing is
                // launched or finished.
                if (!(activity instanceof SignInActivity)) {
                    // 只启动一次 SignInActivity
                    if (!alreadyStartSignInActivity) {
                        Intent gotoSignIn = new Intent(context, SignInActivity.class);
                        // CLEAR_TOP removes activities above an existing sign-in instance; the
                        // extra passes the host's simple class name to the sign-in screen.
                        gotoSignIn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        gotoSignIn.putExtra("sourceActivity", activity.getClass().getSimpleName());
                        activity.startActivity(gotoSignIn);
                        alreadyStartSignInActivity = true;
                        activity.finish();
                    }
                }
                break;
        }
    }

    /**
     * Only receivers registered with LocalBroadcastManager for this action see it; a receiver
     * registered with the system does not.
     */
    public static void got401(Context context) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(new Intent(BaseReceiver.ACTION_AUTHENTICATION_FAILED));
    }

}
