/*
 * Receives JPush broadcasts. A new registration id is forwarded to PhantomService, which reports
 * it to the server for the stored user. A tapped notification is routed by the type and id in its
 * extra JSON. Other push actions are only logged.
 */
package com.alvefen.mvp.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alvefen.mvp.util.NetworkUtils;
import com.alvefen.phantom.util.NotificationRouter;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;

        // The registration id is only forwarded while a network is available; otherwise this
        // broadcast sends nothing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d("JpushReceiver", "JPush用户注册成功");
            if (NetworkUtils.isNetworkAvailable(context))
                PhantomService.registerJpush(context, bundle.getString("cn.jpush.android.REGISTRATION_ID"));
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d("JpushReceiver", "接受到推送下来的自定义消息");
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d("JpushReceiver", "接受到推送下来的通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d("JpushReceiver", "用户点击打开了通知");

            routeExtras(context, bundle);
        } else {
            Log.d("JpushReceiver", "Unhandled intent - " + intent.getAction());
        }
    }

    private void routeExtras(Context context, Bundle bundle) {
        // An absent or empty extra string leaves nothing to route.
        if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA")))
            return;

        try {
            JSONObject extras = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));

            // isNull is true for both a missing key and a JSON null, so either becomes Java null
            // rather than text. getString turns a number into text, so {"id":5} gives "5".
            String type = extras.isNull("type") ? null : extras.getString("type");
            String id = extras.isNull("id") ? null : extras.getString("id");

            NotificationRouter.route(context, type, id);
        } catch (JSONException e) {
            // With malformed extra JSON the trace is printed and NotificationRouter.route is not
            // called.
            e.printStackTrace();
        }
    }

    /** The keys and values of a push bundle, one "key: value" line each (DebugActivity shows it). */
    public static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle == null)
            return sb.toString();
        // Each entry starts with a newline, so a bundle holding a=1 gives "\na: 1". A null bundle
        // gives an empty string.
        for (String key : bundle.keySet()) {
            sb.append("\n").append(key).append(": ").append(bundle.get(key));
        }
        return sb.toString();
    }
}
