/*
 * Runs named actions (currently only "regJpush") that call the backend and are retried on failure.
 * Each action is saved in a comma-separated SharedPreferences list, so one left over from an
 * earlier service instance is picked up again in onCreate. Callers start an action through a
 * static helper that sends an Intent. onStartCommand then records the action, gives it RETRY_COUNT
 * attempts in pendingCounts, and posts it to ActionHandler. processAction runs the action; on
 * success the action is removed, and on failure it is reposted RETRY_DELTA_TIME ms later until its
 * attempts are used up.
 */
package com.alvefen.phantom.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.request.JpushRegistration;
import com.alvefen.phantom.android.util.NetworkChecker;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.app.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class BacApiService extends Service {

    private static final String TAG = "BacApiService";
    private static final int RETRY_DELTA_TIME = 5000;
    private static final int RETRY_COUNT = 5;

    /**
     * Remaining attempts per action name; a missing entry counts as exhausted.
     */
    private Map<String, Integer> pendingCounts;

    private ApiService apiClient;
    private ActionHandler handler;

    public static void requestJpushRegistration(Context context) {
        Intent intent = new Intent(context, BacApiService.class);
        intent.setAction("regJpush");
        context.startService(intent);
    }

    public static void start(Context context){
        context.startService(new Intent(context, BacApiService.class));
    }

    public static void stop(Context context){
        context.stopService(new Intent(context, BacApiService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pendingCounts = new HashMap<>();

        handler = new ActionHandler();
        //加载上次的操作的任务做重试
        resumePendingActions();
    }


    /**
     * 防止因为网络异常或者什么原因，导致以HTTP为载体的服务不能及时执行，
     * Action就存储起来,失败时重试,起到补偿作用
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart delivers a null intent, so there is nothing new to run.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return Service.START_STICKY;
        }
        String action = intent.getAction();
        // An action already in the store is ignored, so repeated requests for "regJpush" do not
        // create parallel runs while one is pending.
        if (!ActionStore.containsAction(getBaseContext(), action)) {
            ActionStore.addAction(getBaseContext(), action);
            pendingCounts.put(action, RETRY_COUNT);
            handler.enqueueAction(action);
        }

        return Service.START_STICKY;
    }

    private void processAction(String action) {
        // retry later when network state isn't CONNECTED
        if (!NetworkChecker.isConnected(getBaseContext())) {
            // This returns before decrementCount, so waiting for a network does not use up one of
            // the attempts.
            scheduleRetry(action);
            return;
        }
        switch (action) {
            case "regJpush":
                registerWithJpush();
                break;
        }
        // One attempt is counted per processing pass. Retries scheduled inside the action (for
        // example, no registration ID yet) check the count before this decrement.
        decrementCount(action);
    }

    private void decrementCount(String action) {
        Integer count = pendingCounts.get(action);
        Log.d(TAG, "count:" + count);
        if (count != null) {
            count--;
            pendingCounts.put(action, count);
        }
    }

    private boolean isRetryExhausted(String action) {
        Integer count = pendingCounts.get(action);
        return count == null || count <= 0;
    }

    /**
     * onDestroy clears the store, so the only actions found here are those left by a service that
     * ended without onDestroy running. Each one gets a fresh set of attempts and runs at once.
     */
    private void resumePendingActions() {
        String[] actions = ActionStore.loadActions(getBaseContext());
        for (String action : actions) {
            // Reset pending counts.
            pendingCounts.put(action, RETRY_COUNT);
            processAction(action);
        }
    }

    private void registerWithJpush() {
        // Without a registration ID nothing is sent and a retry is scheduled.
        if (TextUtils.isEmpty(JPushInterface.getRegistrationID(getBaseContext()))) {
            scheduleRetry("regJpush");
            return;
        }
        long userId = AppPrefs.getUserId(getBaseContext());
        // The user id 0 is sent as null, so the backend gets no user for a logged-out device. The
        // first callback receives the server's success flag, and the second receives transport
        // errors; both failure paths share the same retry budget.
        getApiClient().registerJpush(new JpushRegistration(
                JPushInterface.getRegistrationID(getBaseContext()),
                userId == 0 ? null : String.valueOf(userId),
                DeviceInfo.getDeviceId()
        ), new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                if (success.booleanValue()) {
                    removeAction("regJpush");
                } else {
                    scheduleRetry("regJpush");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                scheduleRetry("regJpush");
            }
        });
    }

    private void removeAction(String action) {
        ActionStore.removeAction(getBaseContext(), action);
        pendingCounts.remove(action);
    }

    /**
     * With count 5, an action that keeps failing is tried about five times, 5000 ms apart, and is
     * then dropped from both the store and pendingCounts.
     */
    private void scheduleRetry(String action) {
        if (isRetryExhausted(action)) {
            finishAction(action);
        } else {
            handler.enqueueActionDelayed(action, RETRY_DELTA_TIME);
        }
    }

    private void finishAction(String action) {
        removeAction(action);
    }

    /**
     * The client is created lazily and is synchronized so that only one instance exists. onDestroy
     * cancels that instance's requests.
     */
    private synchronized ApiService getApiClient() {
        if (apiClient == null) {
            apiClient = new ApiService(getBaseContext());
        }
        return apiClient;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (apiClient != null) {
            apiClient.cancelRequests();
        }
        // Drops queued retries so that no processAction runs after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        ActionStore.clearActions(getBaseContext());
    }


    /**
     * Built with the no-arg Handler constructor in onCreate, so messages run on the service's main
     * looper. Every processAction call made through it is therefore serialized on that thread.
     */
    private class ActionHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            String action = String.valueOf(msg.obj);
            processAction(action);
        }


        void enqueueAction(String action) {
            Message msg = new Message();
            msg.obj = action;
            sendMessage(msg);
        }

        void enqueueActionDelayed(String action, long milliseconds) {
            Message msg = new Message();
            msg.obj = action;
            sendMessageDelayed(msg, milliseconds);
        }
    }



    /**
     * Persists pending action names as one comma-joined string under "key_actions". Action names
     * must therefore not contain commas.
     */
    private static class ActionStore {
        static void addAction(Context cxt, String action) {
            SharedPreferences sp = cxt.getSharedPreferences("receiver_service_request", Context.MODE_PRIVATE);
            String actionsStr = sp.getString("key_actions", null);
            if (!TextUtils.isEmpty(actionsStr)) {
                action = actionsStr + "," + action;
            }
            sp.edit().putString("key_actions", action).commit();
        }

        static void removeAction(Context cxt, String action) {
            SharedPreferences sp = cxt.getSharedPreferences("receiver_service_request", Context.MODE_PRIVATE);
            String actionsStr = sp.getString("key_actions", null);
            if (TextUtils.isEmpty(actionsStr)) {
                return;
            }
            // Rebuilds the list without every copy of the action, then trims the trailing comma.
            // For example, "regJpush,x" becomes "x," and then "x"; removing the only entry stores
            // "".
            String[] actions = actionsStr.split(",");
            String newActionsStr = "";
            for (String item : actions) {
                if (item.equals(action)) {
                    continue;
                }
                newActionsStr += item + ",";
            }
            if (!TextUtils.isEmpty(newActionsStr)) {
                newActionsStr = newActionsStr.substring(0, newActionsStr.length() - 1);
            }
            sp.edit().putString("key_actions", newActionsStr).commit();
        }

        static String[] loadActions(Context cxt) {
            SharedPreferences sp = cxt.getSharedPreferences("receiver_service_request", Context.MODE_PRIVATE);
            String actionsStr = sp.getString("key_actions", null);
            return TextUtils.isEmpty(actionsStr) ? new String[0] : actionsStr.split(",");
        }

        static boolean containsAction(Context cxt, String action) {
            String[] actions = loadActions(cxt);
            for (String item : actions) {
                if (item.equals(action)) {
                    return true;
                }
            }
            return false;
        }

        static void clearActions(Context cxt) {
            SharedPreferences sp = cxt.getSharedPreferences("receiver_service_request", Context.MODE_PRIVATE);
            // This clears the whole preference file, not just "key_actions".
            sp.edit().clear().commit();
        }
    }

}
