/*
 * Runs background jobs named by intent actions and retries them until they succeed or run out of
 * attempts; the one job defined registers the JPush registration ID with the server.
 * onStartCommand records a new action in shared preferences and queues it on the handler, whose
 * handleMessage calls doAction. Success removes the record; failure either schedules another try
 * after five seconds or, when no attempts remain, removes it as well. Records survive process
 * death, and onCreate reruns every one it finds.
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

import com.alvefen.phantom.android.api.model.request.JpushRegistration;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class ReceiverService extends Service {
    private static final String TAG = ReceiverService.class.getSimpleName();

    private ApiService httpService;
    private static final int MAX_REQUEST_COUNT = 5;
    private static final long DELAY_MILLIS = 5000L;

    /**
     * Created on the main thread in onCreate, so queued and delayed attempts run doAction on the
     * main looper.
     */
    private MyHandler handler;
    // 计数
    private Map<String, Integer> doActionCountMap;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Holds the attempts left for each action, starting at MAX_REQUEST_COUNT; it lives only in
        // memory, unlike the action list kept in Prefs.
        doActionCountMap = new HashMap<>();
        httpService = new ApiService(getApplicationContext());
        handler = new MyHandler();
        // Actions persisted by an earlier run are retried immediately, each with a fresh count of
        // 5.
        checkFailedRequest();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            // An action that is already recorded is ignored, so repeated regJpush calls while one
            // is pending do not queue a second job.
            if (!Prefs.isAdded(getBaseContext(), action)) {
                // 注意这里预先保存Action信息
                Prefs.setAction(getBaseContext(), action);
                // Recorded before the first try so that checkFailedRequest reruns the job if the
                // process dies first.
                doActionCountMap.put(action, MAX_REQUEST_COUNT);
                handler.sendActionMessage(action);
            }
        }
        return START_STICKY;
    }

    /**
     * 后台做的动作
     */
    private void doAction(String action) {
        // Without a network the attempt is not counted, because nothing is decremented, so offline
        // tries repeat every five seconds until a network appears.
        if (!NetworkUtils.hasActiveNetwork(getBaseContext())) {
            actionFailed(action);
            return;
        }
        switch (action) {
            case Actions.REG_JPUSH:
                regJpush();
                break;
            // An action with no case here does nothing and stays recorded.
            default:
                break;
        }
    }

    private void requestDecrement(String action) {
        Integer count = doActionCountMap.get(action);
        Log.d(TAG, "count:" + count);
        if (count != null) {
            doActionCountMap.put(action, --count);
        }
    }

    /**
     * 判断后台任务是否可以停止
     */
    private boolean actionShouldStop(String action) {
        Integer count = doActionCountMap.get(action);
        // A missing entry counts as stop, so a failure arriving after the entry was removed ends
        // the job.
        return count == null ? true : count <= 0;
    }

    /**
     * 检查已保存的失败的请求
     */
    private void checkFailedRequest() {
        for (String action : Prefs.getActions(getBaseContext())) {
            doActionCountMap.put(action, MAX_REQUEST_COUNT);
            doAction(action);
        }
    }

    private void regJpush() {
        // An empty registration ID from the JPush SDK is treated as a failed attempt.
        if (TextUtils.isEmpty(JPushInterface.getRegistrationID(getBaseContext()))) {
            requestDecrement(Actions.REG_JPUSH);
            actionFailed(Actions.REG_JPUSH);
            return;
        }
        // Each attempt spends one count before its outcome is known: starting from 5, the fifth
        // attempt brings it to 0, and a failure then stops the job, giving at most five counted
        // tries.
        requestDecrement(Actions.REG_JPUSH);
        long userId = PrefUtils.loadUserId(getBaseContext());
        // A stored user ID of 0 is sent as null.
        httpService.registerJpush(new JpushRegistration(JPushInterface.getRegistrationID(getBaseContext()), userId == 0L ? null : String.valueOf(userId)), new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                if (success) {
                    actionSuccess(Actions.REG_JPUSH);
                } else {
                    actionFailed(Actions.REG_JPUSH);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                actionFailed(Actions.REG_JPUSH);
            }
        });
    }

    /**
     * 动作成功
     */
    private void actionSuccess(String action) {
        Prefs.removeAction(getBaseContext(), action);
        doActionCountMap.remove(action);
    }

    /**
     * 动作失败
     */
    private void actionFailed(String action) {
        if (actionShouldStop(action)) {
            actionStop(action);
        } else {
            handler.sendActionMessageDelay(action, DELAY_MILLIS);
        }
    }

    /**
     * 停止整个后台动作
     */
    private void actionStop(String action) {
        // Stopping clears the record and count the same way success does, so a job that used up
        // its tries is not rerun on the next start.
        actionSuccess(action);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        httpService.cancelRequests();
        // Passing null removes every pending message, so no queued or delayed attempt runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts the service with the registration action; onStartCommand drops it if that action is
     * already recorded.
     */
    public static void regJpush(Context context) {
        Intent intent = new Intent(context, ReceiverService.class);
        intent.setAction(Actions.REG_JPUSH);
        context.startService(intent);
    }

    public static void start(Context context) {
        context.startService(new Intent(context, ReceiverService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ReceiverService.class));
    }

    public static void reStart(Context context) {
        stop(context);
        start(context);
    }

    private class MyHandler extends Handler {
        void sendActionMessage(String action) {
            Message message = new Message();
            message.obj = action;
            sendMessage(message);
        }

        void sendActionMessageDelay(String action, long delay) {
            Message message = new Message();
            message.obj = action;
            sendMessageDelayed(message, delay);
        }

        @Override
        public void handleMessage(Message msg) {
            String action = String.valueOf(msg.obj);
            doAction(action);
        }
    }

    /**
     * Stores pending actions as one comma-joined string under KEY_ACTIONS, e.g. "a,b"; commit
     * writes synchronously.
     */
    private static class Prefs {
        static final String PREF_NAME = "receiver_service_request";
        static final String KEY_ACTIONS = "key_actions";

        static void setAction(Context context, String action) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            String actionsStr = preferences.getString(KEY_ACTIONS, null);
            if (TextUtils.isEmpty(actionsStr)) {
                actionsStr = action;
            } else {
                actionsStr = actionsStr + "," + action;
            }
            preferences.edit().putString(KEY_ACTIONS, actionsStr).commit();
        }

        static void removeAction(Context context, String action) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            String actionsStr = preferences.getString(KEY_ACTIONS, null);
            if (!TextUtils.isEmpty(actionsStr)) {
                String[] actions = actionsStr.split(",");
                String newActionStr = "";
                for (String temp : actions) {
                    if (!temp.equals(action)) {
                        newActionStr += temp + ",";
                    }
                }
                if (!TextUtils.isEmpty(newActionStr)) {// 去掉最后一个","
                    // Rebuilding drops every match and leaves a trailing comma to trim: removing a
                    // from "a,b" builds "b," and then "b"; removing the only entry stores an empty
                    // string.
                    newActionStr = newActionStr.substring(0, newActionStr.length() - 1);
                }
                preferences.edit().putString(KEY_ACTIONS, newActionStr).commit();
            }
        }

        static String[] getActions(Context context) {

            SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            String actionsStr = preferences.getString(KEY_ACTIONS, null);

            // An absent or empty string yields an empty array.
            return TextUtils.isEmpty(actionsStr) ? new String[0] : actionsStr.split(",");
        }

        static boolean isAdded(Context context, String action) {
            boolean added = false;
            String[] actions = getActions(context);
            for (String temp : actions) {
                if (temp.equals(action)) {
                    added = true;
                    break;
                }
            }
            return added;
        }

    }

    public static class Actions {
        public static final String REG_JPUSH = "regJpush";
    }

}
