/*
 * Keeps one websocket push connection per user token and turns incoming push messages into
 * app-side effects. The static start and stop helpers send the token to onStartCommand, which
 * swaps or reuses the PushSocketListener and enqueues a fresh WebSocketCall when a network is up;
 * otherwise it records the wait in status. A connectivity receiver registered in onCreate and
 * removed in onDestroy watches network changes. handlePushMessage parses a JSON PushMsg, splits
 * its type into name, version and user id, and dispatches on them: intents handed to
 * broadcastManager or sendBroadcast, provider writes, starts of DoorSensorService, or a
 * notification. The package-private fields hold the connection state that other classes in this
 * package can read.
 */
package com.alvefen.phantom.android.api.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.R;
import com.alvefen.phantom.android.api.model.DoorSensor;
import com.alvefen.phantom.android.api.model.Suggestion;
import com.alvefen.phantom.android.api.provider.DoorSensors;
import com.alvefen.phantom.android.api.provider.Suggestions;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ws.WebSocketCall;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushService extends Service {

    private static final String TAG = "PushService";

    /**
     * Both values are in milliseconds: 2000 is two seconds and 2 * 60 * 1000 = 120000 is two
     * minutes.
     */
    private final static int RECONNECT_DELAY = 2000;
    private final static int PING_INTERVAL = 2 * 60 * 1000;

    /**
     * Each constant is compared with the name part of a message type, and the same string is used
     * as the action of the intent that branch sends.
     */
    public final static String PUSH_MSG_BULB_CHANGED = "BulbsChanged";
    public final static String PUSH_MSG_BULB_GROUP_CREATED = "GroupCreated";
    public final static String PUSH_MSG_SCENARIO_RESULT = "scenario";
    public final static String PUSH_MSG_BEDTIME_ALARM = "AlarmSent";
    public final static String PUSH_MSG_WALL_SWITCH_CHANGED = "WallSwitchesChanged";
    public final static String PUSH_MSG_DOOR_SENSOR_ALERT = "DoorSensorsChanged";
    public final static String PUSH_MSG_DOOR_SENSOR_ALERT_ALWAYS = "DoorSensorsAlert";
    public final static String PUSH_MSG_SWITCH_CONFIG = "switch_config";
    public final static String PUSH_MSG_SWITCH_CONFIG_SUCCEEDED = "try_push-succeeded";
    public final static String PUSH_MSG_SUGGESTION_SENT = "suggestionSent";
    public final static String PUSH_MSG_GENERIC_MODULE_CHANGED = "generic_module_changed";

    /**
     * Intent extra key shared by start() when writing the token and onStartCommand when reading
     * it.
     */
    private final static String EXTRA_TOKEN = "token";

    private OkHttpClient okHttpClient;
    private LocalBroadcastManager broadcastManager;
    private Gson gson;
    ConnectivityManager connectivityManager;
    private NotificationManagerCompat notificationManager;

    Handler pingHandler;
    /**
     * Holds one of the STATUS_ values below.
     */
    int status;
    SelfStopTask suicide;
    PushSocketListener currentWebSocket;
    String currentToken;
    NetworkInfo currentNetworkInfo;
    /**
     * Built with this service as its argument; registration in onCreate and unregistration in
     * onDestroy must stay paired.
     */
    private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    private final static int NEW_SUGGESTION_NOTIFICATION_ID = 2;

    private static final int STATUS_STARTED = 0;
    private static final int STATUS_WAIT_FOR_AVAILABLE_NETWORK = 1;
    private static final int STATUS_CONNECTED = 2;
    private static final int STATUS_STOP = 3;

    // ICS之前需要额外监听后台数据设置的变化
    private final static boolean PRIOR_ICS = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    private final static String SERVER_URL = "wss://push.example:6002";
    /**
     * For a type such as "BulbsChanged-v2-17", group 1 is "BulbsChanged", group 2 gives version 2
     * and group 3 gives user id 17.
     */
    private final static Pattern PUSH_MSG_TYPE_PATTERN = Pattern.compile("([a-zA-z]+)-v([\\d]+)-([\\d]+)");

    /**
     * Sets up the handler, system services, Gson and the HTTP client before any start command
     * arrives, since onStartCommand and newCall depend on connectivityManager and okHttpClient.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        pingHandler = new Handler();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        notificationManager = NotificationManagerCompat.from(this);
        gson = ApiUtils.gson();
        okHttpClient = new OkHttpClient();
        // 如果获取到了可用的网络，也需要发送一个连接
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (PRIOR_ICS) {
            filter.addAction(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED);
        }
        // 注册网络变更广播接收
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service runs only through startService and stopService via
        // start() and stop().
        throw new UnsupportedOperationException();
    }

    /**
     * Under START_STICKY the system may restart the service with a null intent; in that case only
     * status is reset and the current connection state is kept.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // !!! 先初始化状态
        status = STATUS_STARTED;
        if (intent != null) {
            String token = intent.getStringExtra(EXTRA_TOKEN);
            Log.d(TAG, "用户想要启动推送服务");
            if (currentWebSocket != null) { // Socket已经存在
                // An empty token, or the token already in use, keeps the existing socket. A
                // different token closes the old socket before a listener is built for the new
                // user.
                if (TextUtils.isEmpty(token) || TextUtils.equals(currentToken, token)) {
                    Log.d(TAG, "启动命令来自于相同的用户");
                    return START_STICKY;
                }
                Log.d(TAG, "关闭上一个用户的连接");
                currentWebSocket.close();
            }

            // The new listener and token are stored even when offline, and status then records
            // that the service is waiting for a network.
            currentWebSocket = new PushSocketListener(this, token);
            currentToken = token;

            if (hasAvailableNetwork()) {
                Log.d(TAG, "网络可用，建立连接");
                // newCall creates a new WebSocketCall for each connect attempt, and the listener
                // receives its callbacks.
                newCall().enqueue(currentWebSocket);
            } else {
                Log.d(TAG, "网路不可用，等待可用网络");
                status = STATUS_WAIT_FOR_AVAILABLE_NETWORK;
            }
        }
        return START_STICKY;
    }

    /**
     * Marks status STOP, clears every pending callback on pingHandler (a null token removes them
     * all), closes the socket and unregisters the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "停止服务");
        status = STATUS_STOP;
        pingHandler.removeCallbacksAndMessages(null);
        if (currentWebSocket != null) {
            currentWebSocket.close();
        }
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * As a side effect, caches the active network in currentNetworkInfo; no active network gives
     * false, and a network that is still connecting counts as available.
     */
    final boolean hasAvailableNetwork() {
        currentNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return currentNetworkInfo != null && currentNetworkInfo.isConnectedOrConnecting();
    }

    final WebSocketCall newCall() {
        return WebSocketCall.create(okHttpClient, new Request.Builder()
                .url(SERVER_URL).build());
    }

    /**
     * Calling this again with the same token does nothing beyond the status reset in
     * onStartCommand, so it can be called repeatedly.
     */
    public static void start(Context context, String token) {
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra(EXTRA_TOKEN, token);
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, PushService.class);
        context.stopService(intent);
    }

    /**
     * Returns true for the five mobile connection types listed and false for any other type, such
     * as Wi-Fi.
     */
    static boolean isMobileType(int type) {
        return type == ConnectivityManager.TYPE_MOBILE
                || type == ConnectivityManager.TYPE_MOBILE_DUN
                || type == ConnectivityManager.TYPE_MOBILE_HIPRI
                || type == ConnectivityManager.TYPE_MOBILE_MMS
                || type == ConnectivityManager.TYPE_MOBILE_SUPL;
    }

    /**
     * The body is parsed twice: once into PushMsg for its type, then msg.content into the class of
     * the matching branch. A type that does not fit the pattern keeps version 0 and userId 0, so
     * the branches that require a version only fire for patterned types. The switch_config,
     * scenario and try_push-succeeded branches compare the name alone.
     */
    final void handlePushMessage(String text) {
        if (!TextUtils.isEmpty(text)) {
            PushMsg msg = gson.fromJson(text, PushMsg.class);
            if (!TextUtils.isEmpty(msg.type)) {
                String pushMsgType;
                int version = 0;
                long userId = 0;
                Matcher matcher = PUSH_MSG_TYPE_PATTERN.matcher(msg.type);
                if (matcher.matches()) {
                    pushMsgType = matcher.group(1);
                    version = Integer.parseInt(matcher.group(2));
                    userId = Long.parseLong(matcher.group(3));
                } else {
                    pushMsgType = msg.type;
                }

                if (PUSH_MSG_BULB_CHANGED.equals(pushMsgType) && version == 2) {
                    PushMsg.BulbChanged bulbChanged = gson.fromJson(msg.content, PushMsg.BulbChanged.class);
                    if (bulbChanged != null) {
                        Intent intent = new Intent(PUSH_MSG_BULB_CHANGED);
                        intent.putExtra("bulbChanged", bulbChanged);
                        broadcastManager.a(intent);
                    }
                } else if (PUSH_MSG_SWITCH_CONFIG.equals(pushMsgType)) {
                    PushMsg.SwitchConfig switchConfig = gson.fromJson(msg.content, PushMsg.SwitchConfig.class);
                    if (switchConfig != null) {
                        Intent intent = new Intent(PUSH_MSG_SWITCH_CONFIG);
                        intent.putExtra("switchConfig", switchConfig);
                        broadcastManager.a(intent);
                    }
                } else if (PUSH_MSG_BULB_GROUP_CREATED.equals(pushMsgType) && version == 1) {
                    PushMsg.BulbGroupCreated bulbGroupCreated = gson.fromJson(msg.content, PushMsg.BulbGroupCreated.class);
                    if (bulbGroupCreated != null) {
                        Intent intent = new Intent(PUSH_MSG_BULB_GROUP_CREATED);
                        intent.putExtra("bulbGroupCreated", bulbGroupCreated);
                        broadcastManager.a(intent);
                    }
                } else if (PUSH_MSG_WALL_SWITCH_CHANGED.equals(pushMsgType) && version == 1) {
                    PushMsg.WallSwitchChanged wallSwitchChanged = gson.fromJson(msg.content, PushMsg.WallSwitchChanged.class);
                    if (wallSwitchChanged != null) {
                        Intent intent = new Intent(PUSH_MSG_WALL_SWITCH_CHANGED);
                        intent.putExtra("wallSwitchChanged", wallSwitchChanged);
                        broadcastManager.a(intent);
                    }
                } else if (PUSH_MSG_DOOR_SENSOR_ALERT.equals(pushMsgType) && version == 1) {
                    PushMsg.DoorSensorChanged doorSensorChanged = gson.fromJson(msg.content, PushMsg.DoorSensorChanged.class);
                    if (doorSensorChanged != null) {
                        // The DoorSensor built from the message is written to the provider; a
                        // widget update broadcast follows only when a row changed.
                        DoorSensor doorSensor = new DoorSensor(doorSensorChanged);
                        if (DoorSensors.updateDoorSensor(getContentResolver(), doorSensor)) {
                            // update widget
                            sendBroadcast(new Intent("com.alvefen.phantom.android.action.UPDATE_WIDGET"));
                        }
                        // An abnormal alert status also hands the change to DoorSensorService. The
                        // in-app broadcast below is sent whether or not the provider update
                        // succeeded.
                        if (doorSensor.alert_status.intValue() == DoorSensor.STATUS_ABNORMAL) {
                            Intent i = new Intent(this, DoorSensorService.class);
                            i.putExtra("doorSensorChanged", doorSensorChanged);
                            startService(i);
                        }
                        Intent i = new Intent(PUSH_MSG_DOOR_SENSOR_ALERT);
                        i.putExtra("doorSensorChanged", doorSensorChanged);
                        broadcastManager.a(i);
                    }
                } else if (PUSH_MSG_DOOR_SENSOR_ALERT_ALWAYS.equals(pushMsgType) && version == 1) {
                    PushMsg.DoorSensorAlert doorSensorAlert = gson.fromJson(msg.content, PushMsg.DoorSensorAlert.class);
                    if (doorSensorAlert != null) {
                        // Only the alert text is passed to DoorSensorService, under the
                        // "notificationContent" extra.
                        Intent intent = new Intent(this, DoorSensorService.class);
                        intent.putExtra("notificationContent", doorSensorAlert.text);
                        startService(intent);
                    }
                } else if (PUSH_MSG_SUGGESTION_SENT.equals(pushMsgType) && version == 1) {
                    PushMsg.SuggestionSent suggestionSent = gson.fromJson(msg.content, PushMsg.SuggestionSent.class);
                    if (suggestionSent != null) {
                        // One new Suggestion is stored under the userId taken from the message
                        // type; this branch requires version 1, so the pattern has matched and
                        // userId is set.
                        Suggestion[] suggestions = {new Suggestion()};
                        Uri suggestionUri = Suggestions.insertSuggestions(getContentResolver(), userId, suggestions);
                        if (suggestionUri != null) {
                            notificationManager.a();
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                            builder.setSmallIcon(android.R.drawable.alert_light_frame);
                            builder.setContentTitle(getString(R.string.text_new_suggestion_title));
                            builder.setContentText(getString(R.string.text_new_suggestion_text));
                            builder.a(true);
                            try {
                                // The notification is posted only when the app manifest meta-data
                                // names an activity class. Any exception here, such as a missing
                                // meta-data bundle, ends the branch with no notification.
                                ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                                String clazz = info.metaData.getString("com.alvefen.phantom.android.suggestion_activity");
                                if (!TextUtils.isEmpty(clazz)) {
                                    ComponentName componentName = new ComponentName(this, clazz);
                                    Intent intent = new Intent();
                                    intent.setComponent(componentName);
                                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is
                                    // launched from a service rather than an activity context.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT));
                                    // A fixed id means a newer suggestion notification replaces
                                    // the earlier one instead of stacking.
                                    notificationManager.notify(NEW_SUGGESTION_NOTIFICATION_ID, builder.a());
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } else if (PUSH_MSG_SCENARIO_RESULT.equals(pushMsgType)) {
                    PushMsg.ScenarioResult scenarioResult = gson.fromJson(msg.content, PushMsg.ScenarioResult.class);
                    if (scenarioResult != null) {
                        Intent intent = new Intent(PUSH_MSG_SCENARIO_RESULT);
                        intent.putExtra("scenarioResult", scenarioResult);
                        broadcastManager.a(intent);
                    }
                } else if (PUSH_MSG_BEDTIME_ALARM.equals(pushMsgType) && version == 1) {
                    PushMsg.BedtimeAlarmTriggerOff bedtimeAlarmTriggerOff = gson.fromJson(msg.content, PushMsg.BedtimeAlarmTriggerOff.class);
                    if (bedtimeAlarmTriggerOff != null) {
                        Intent intent = new Intent(PUSH_MSG_BEDTIME_ALARM);
                        intent.putExtra("alarmId", bedtimeAlarmTriggerOff.alarm_id);
                        // Unlike the other branches, this uses the context's sendBroadcast,
                        // carrying the alarm id in the "alarmId" extra.
                        sendBroadcast(intent);
                    }
                } else if (PUSH_MSG_SWITCH_CONFIG_SUCCEEDED.equals(pushMsgType)) {
                    // "try_push-succeeded" has no "-v<digits>-<digits>" suffix, so it fails the
                    // pattern and is matched against the whole type; the intent it sends carries
                    // no payload.
                    broadcastManager.a(new Intent("try_push-succeeded"));
                } else if (PUSH_MSG_GENERIC_MODULE_CHANGED.equals(pushMsgType) && version == 2) {
                    PushMsg.GenericModuleChanged genericModuleChanged = gson.fromJson(msg.content, PushMsg.GenericModuleChanged.class);
                    if (genericModuleChanged != null) {
                        Intent intent = new Intent(PUSH_MSG_GENERIC_MODULE_CHANGED);
                        intent.putExtra("genericModuleChanged", genericModuleChanged);
                        broadcastManager.a(intent);
                    }
                }
            }
        }
    }
}
