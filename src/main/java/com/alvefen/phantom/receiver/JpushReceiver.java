/*
 * Dispatches JPush broadcasts by their action. A new registration queues an upload of the
 * registration through BacApiService, but only for a logged-in user. An opened notification is
 * routed through NotificationRouter when it names the current user, or names no user at all. When
 * the push connection comes back, OkHttpWsService reconnects if a user is logged in. Custom
 * messages, received notifications and rich-push callbacks are only logged.
 */
package com.alvefen.phantom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.util.DebugLog;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.util.NotificationRouter;
import com.alvefen.phantom.service.BacApiService;
import com.alvefen.phantom.service.OkHttpWsService;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JpushReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())){
            Log.i(TAG, bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            if (PhantomUtil.isLogin(context)) {
                // Send JPush registration opts.
                BacApiService.requestJpushRegistration(context);
            }
        } else if("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())){
            DebugLog.log(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            if(isForCurrentUser(bundle, context)){
                bundle.getString("cn.jpush.android.MESSAGE");
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            DebugLog.log(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            DebugLog.log(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            DebugLog.log(TAG, "[MyReceiver] 用户点击打开了通知");
            // A missing msgType, or a malformed EXTRA, throws JSONException. It is caught below,
            // so the notification is not routed.
            if(isForCurrentUser(bundle, context)){
                try {
                    JSONObject obj = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    //获取消息类型
                    int msgType = obj.getInt("msgType");
                    // For type 20, routing also needs a "from" JSON string with an "app_id" key.
                    // If either is absent, getString throws, and the notification is dropped.
                    if (msgType == 20) {
                        JSONObject objFrom = new JSONObject(obj.getString("from"));
                        if (objFrom != null && objFrom.getString("app_id") != null) {
                            objFrom.getString("app_id");
                            dispatchPushExtras(context, bundle);
                        }
                    } else {
                        dispatchPushExtras(context, bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (!String.valueOf(bundle.getString("cn.jpush.android.EXTRA")).contains("user_uniq_id")) {
                // A notification that names no user (one sent to every user) is still routed.
                dispatchPushExtras(context, bundle);
            }else DebugLog.log(TAG, "[MyReceiver] notification not for current user");
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            DebugLog.log(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            DebugLog.log(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
            // Both conditions are needed: a disconnect event, or a logged-out user, leaves the
            // websocket untouched.
            if (connected && PhantomUtil.isLogin(context)) {
                OkHttpWsService.connect(context);
            }
        } else {
            DebugLog.log(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }

    }
    /**
     * 消息是否属于当前登录用户
     */
    private boolean isForCurrentUser(Bundle bundle, Context context){
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        if (TextUtils.isEmpty(extras)) {
            return false;
        }
        try {
            JSONObject extraJson = new JSONObject(extras);

            String userUniqId = extraJson.isNull("user_uniq_id") ? null : extraJson.getString("user_uniq_id");
            long userId = AppPrefs.getUserId(context);
            // Long.valueOf yields a boxed Long, which is unboxed here, so the comparison is
            // numeric and not by reference.
            if (userUniqId != null && Long.valueOf(userUniqId) == userId) {
                return true;
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Takes "type" and "id" from the EXTRA JSON as strings, using null when a key is absent or
     * JSON null. It hands both to NotificationRouter, which decides where the notification leads.
     */
    private void dispatchPushExtras(Context context, Bundle bundle) {
        if(TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA")))return;
        try {
            JSONObject extrasJson = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            String notificationType = extrasJson.isNull("type") ? null : extrasJson.getString("type");
            String notificationId = extrasJson.isNull("id") ? null : extrasJson.getString("id");
            NotificationRouter.route(context, notificationType, notificationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
