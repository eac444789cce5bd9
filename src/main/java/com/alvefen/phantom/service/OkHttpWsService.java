/*
 * Keeps one WebSocket open to the push server for the life of the service and turns its text
 * messages into LocalBroadcastManager intents. onCreate builds a client with no read timeout and
 * enqueues the connection; onOpen stores the socket and sends the user token as a login message,
 * and onMessage passes every text frame except the token-accepted reply to handlePushMessage. That
 * method parses the JSON envelope, splits a versioned type name, and for each known type and
 * version decodes the content and broadcasts it with the type string as action, updating stored
 * door sensor and generic module records first. onDestroy cancels the call and closes the socket.
 */
package com.alvefen.phantom.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.model.DoorSensor;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.provider.DoorSensors;
import com.alvefen.phantom.android.api.provider.GenericModules;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.utils.PhantomUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketCall;
import com.squareup.okhttp.ws.WebSocketListener;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.Buffer;

public class OkHttpWsService extends Service {

    public static final String TAG = "OkHttpWsService";

    public static void start(Context context) {
        context.startService(new Intent(context, OkHttpWsService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, OkHttpWsService.class));
    }

    /**
     * Stopping lets onDestroy close the socket, and starting again runs a fresh onCreate, the only
     * place a connection is opened.
     */
    public static void reStart(Context context) {
        stop(context);
        start(context);
    }

    /**
     * push message type
     */
    public static final String PUSH_MSG_BULB_CHANGED = "BulbsChanged";
    /**
     * These strings, with the one above, serve both as the type names matched in handlePushMessage
     * and as the local broadcast actions receivers filter on.
     */
    public static final String PUSH_MSG_BULB_GROUP_CREATED = "GroupCreated";
    public static final String PUSH_MSG_WALL_SWITCH_CHANGED = "WallSwitchesChanged";
    public static final String PUSH_MSG_SWITCH_CONFIG = "switch_config";
    public static final String PUSH_MSG_DOOR_SENSOR_ALERT = "DoorSensorsChanged";
    public static final String PUSH_MSG_DOOR_SENSOR_ALERT_ALWAYS = "DoorSensorsAlert";
    public static final String PUSH_MSG_SUGGESTION_SENT = "suggestionSent";
    public static final String PUSH_MSG_SCENARIO_RESULT = "scenario";
    public static final String PUSH_MSG_GENERIC_MODULE_CHANGED = "generic_module_changed";
    public static final String PUSH_MSG_SWITCH_CONFIG_SUCCEEDED = "try_push-succeeded";
    public static final String PUSH_MSG_BAILEFU_KETTLE_CHANGED = "bailefu_kettle_changed";
    public static final String PUSH_MSG_DEVICE_CONNECTIVITY = "DeviceConnectivity";
    private static final int NEW_SUGGESTION_NOTIFICATION_ID = 2;

    private WebSocketCall webSocketCall;
    /**
     * Written by onOpen on the WebSocket callback thread and taken in onDestroy on the main
     * thread, hence volatile; null until the connection opens and again after destroy.
     */
    private volatile WebSocket openWebSocket;
    /**
     * Matches versioned type names of the form name-vN-M, e.g. "BulbsChanged-v2-17" gives group 1
     * "BulbsChanged", group 2 "2" and group 3 "17"; matches() requires the whole string to fit.
     */
    private static final Pattern PUSH_MSG_TYPE_PATTERN = Pattern.compile("([a-zA-z]+)-v([\\d]+)-([\\d]+)");
    private Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        gson = ApiUtils.gson();
        OkHttpClient okHttpClient = new OkHttpClient();
        // 此处禁用读超时，不然过一段没消息会断开连接
        okHttpClient.setReadTimeout(0, TimeUnit.MILLISECONDS);
        okHttpClient.interceptors().add(new com.alvefen.phantom.http.CloudRedirect.Ok2());
        webSocketCall = WebSocketCall.create(okHttpClient, new Request.Builder().get().url("wss://smart-home.example:6002").build());
        webSocketCall.enqueue(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Stored before the login is sent so onDestroy can still close the socket if the
                // login send fails.
                openWebSocket = webSocket;

                String userToken = PhantomUtil.getUserToken(OkHttpWsService.this);
                // Builds a one-field JSON object, e.g. token abc gives {"auth_token":"abc"}.
                String loginStr = String.format("{\"auth_token\":\"%s\"}", userToken);
                try {
                    webSocket.sendMessage(RequestBody.create(WebSocket.TEXT, loginStr));
                } catch (IOException e) {
                    Log.d(TAG, "login failed!");
                    try {
                        // Close code 1000 is the WebSocket normal-closure code.
                        webSocket.close(1000, "login failed");
                    } catch (IOException closeError) {
                        Log.d(TAG, "close failed: " + closeError.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(IOException e, Response response) {
                // Connection failures are only logged; a new connection comes only from the
                // service being created again.
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onMessage(ResponseBody message) throws IOException {
                // Only text frames are handled; other frames are skipped.
                if (message.contentType() == WebSocket.TEXT) {
                    String msg = message.string();
                    Log.i(TAG, "收到消息：" + msg);
                    // The server's reply to the login message starts with this prefix and is not a
                    // push message, so it is kept out of handlePushMessage.
                    if (!TextUtils.isEmpty(msg) && msg.startsWith("{\"control_type\":\"AUTH_TOKEN_ACCEPTED\"")) {
                        // 登录成功
                    } else {
                        handlePushMessage(msg);
                    }
                }
            }

            @Override
            public void onPong(Buffer payload) {
            }

            @Override
            public void onClose(int code, String reason) {
                Log.d(TAG, "onClose: " + code + ", reason: " + reason);
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling covers a connection that has not opened yet; an opened socket is closed
        // separately below.
        if (webSocketCall != null) {
            webSocketCall.cancel();
        }
        // Reads the field once into a local so the null check and the close act on the same socket
        // even if onOpen writes concurrently.
        WebSocket socket = openWebSocket;
        openWebSocket = null;
        if (socket != null) {
            try {
                socket.close(1000, "service destroyed");
            } catch (Exception e) {
                Log.d(TAG, "close failed: " + e.getMessage());
            }
        }
    }

    private void handlePushMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        PushMsg pushMsg = null;
        // JSON that fails to parse is printed and leaves pushMsg null, which ends the method
        // without a broadcast, as does an empty type.
        try {
            pushMsg = gson.fromJson(msg, PushMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pushMsg != null && !TextUtils.isEmpty(pushMsg.type)) {
            int version = 0;
            String type;
            // A type that fits the pattern is split into name and version; any other type is used
            // whole with version 0, so it can only reach branches that check no version.
            Matcher matcher = PUSH_MSG_TYPE_PATTERN.matcher(pushMsg.type);
            if (matcher.matches()) {
                type = matcher.group(1);
                version = Integer.parseInt(matcher.group(2));
                Long.parseLong(matcher.group(3));
            } else {
                type = pushMsg.type;
            }

            // Versioned branches act only on their exact version: "BulbsChanged-v1-5" yields
            // version 1, fits no branch, and nothing is broadcast.
            if (PUSH_MSG_BULB_CHANGED.equals(type) && version == 2) {
                // Each branch decodes pushMsg.content into the type's model class and, when that
                // is non-null, broadcasts it as an extra under the type's action.
                PushMsg.BulbChanged bulbChanged = gson.fromJson(pushMsg.content, PushMsg.BulbChanged.class);
                if (bulbChanged != null) {
                    Intent intent = new Intent(PUSH_MSG_BULB_CHANGED);
                    intent.putExtra("bulbChanged", bulbChanged);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            } else if (PUSH_MSG_SWITCH_CONFIG.equals(type)) {
                PushMsg.SwitchConfig switchConfig = gson.fromJson(pushMsg.content, PushMsg.SwitchConfig.class);
                if (switchConfig != null) {
                    Intent intent = new Intent(PUSH_MSG_SWITCH_CONFIG);
                    intent.putExtra("switchConfig", switchConfig);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            } else if (PUSH_MSG_BULB_GROUP_CREATED.equals(type) && version == 1) {
                PushMsg.BulbGroupCreated bulbGroupCreated = gson.fromJson(pushMsg.content, PushMsg.BulbGroupCreated.class);
                if (bulbGroupCreated != null) {
                    Intent intent = new Intent(PUSH_MSG_BULB_GROUP_CREATED);
                    intent.putExtra("bulbGroupCreated", bulbGroupCreated);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            } else if (PUSH_MSG_WALL_SWITCH_CHANGED.equals(type) && version == 1) {
                PushMsg.WallSwitchChanged wallSwitchChanged = gson.fromJson(pushMsg.content, PushMsg.WallSwitchChanged.class);
                if (wallSwitchChanged != null) {
                    Intent intent = new Intent(PUSH_MSG_WALL_SWITCH_CHANGED);
                    intent.putExtra("wallSwitchChanged", wallSwitchChanged);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            } else if (PUSH_MSG_DOOR_SENSOR_ALERT.equals(type) && version == 1) {
                PushMsg.DoorSensorChanged doorSensorChanged = gson.fromJson(pushMsg.content, PushMsg.DoorSensorChanged.class);
                if (doorSensorChanged != null) {
                    DoorSensor item = new DoorSensor(doorSensorChanged);
                    // The stored door sensor row is updated first; the widget-update action goes
                    // out as a system broadcast, not a local one, and only when updateDoorSensor
                    // returns true.
                    if (DoorSensors.updateDoorSensor(getContentResolver(), item)) {
                        sendBroadcast(new Intent("com.alvefen.phantom.android.action.UPDATE_WIDGET"));
                    }

                    Intent intent = new Intent(PUSH_MSG_DOOR_SENSOR_ALERT);
                    intent.putExtra("doorSensorChanged", doorSensorChanged);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            } else if ((PUSH_MSG_DOOR_SENSOR_ALERT_ALWAYS.equals(type) && version == 1) ||
                    (PUSH_MSG_SUGGESTION_SENT.equals(type) && version == 1)) {
                // 这两类消息不处理
            } else if (PUSH_MSG_SCENARIO_RESULT.equals(type)) {
                // No version check here, so both the bare name scenario and any versioned form
                // such as "scenario-v1-2" reach this branch.
                PushMsg.ScenarioResult scenarioResult = gson.fromJson(pushMsg.content, PushMsg.ScenarioResult.class);
                if (scenarioResult != null) {
                    Intent intent = new Intent(PUSH_MSG_SCENARIO_RESULT);
                    intent.putExtra("scenarioResult", scenarioResult);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            } else if (PUSH_MSG_SWITCH_CONFIG_SUCCEEDED.equals(type)) {
                // This action carries no extra; receivers only learn that the push arrived.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PUSH_MSG_SWITCH_CONFIG_SUCCEEDED));
            } else if (PUSH_MSG_GENERIC_MODULE_CHANGED.equals(type) && version == 2) {
                PushMsg.GenericModuleChanged genericModuleChanged = gson.fromJson(pushMsg.content, PushMsg.GenericModuleChanged.class);
                if (genericModuleChanged != null) {
                    // A GenericModule record is rebuilt from the push and written through
                    // GenericModules.updateGenericModule before the broadcast goes out.
                    GenericModule item = new GenericModule();
                    item.id = genericModuleChanged.id;
                    item.device_identifier = genericModuleChanged.device_identifier;
                    item.bools_content = genericModuleChanged.bools_content;
                    // The JSON maps have string keys, each parsed to an int for SparseIntArray,
                    // e.g. {"3": 1} puts key 3 with value 1; a key that is not a decimal integer
                    // throws NumberFormatException, which is not caught here, and a null map
                    // leaves the field unset.
                    if (genericModuleChanged.modes != null) {
                        item.mode = new SparseIntArray();
                        for (Map.Entry<String, Integer> entry : genericModuleChanged.modes.entrySet()) {
                            item.mode.put(Integer.parseInt(entry.getKey()), entry.getValue());
                        }
                    }
                    if (genericModuleChanged.data != null) {
                        item.data = new SparseIntArray();
                        for (Map.Entry<String, Integer> entry : genericModuleChanged.data.entrySet()) {
                            item.data.put(Integer.parseInt(entry.getKey()), entry.getValue());
                        }
                    }
                    item.vid = genericModuleChanged.vid;
                    item.pid = genericModuleChanged.pid;
                    GenericModules.updateGenericModule(getContentResolver(), item, false);

                    Intent intent = new Intent(PUSH_MSG_GENERIC_MODULE_CHANGED);
                    // The broadcast carries the original push object, not the GenericModule built
                    // above.
                    intent.putExtra("genericModuleChanged", genericModuleChanged);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            } else if (PUSH_MSG_BAILEFU_KETTLE_CHANGED.equals(type)) {
                // Like scenario, this branch and the connectivity branch below accept their type
                // name at any version.
                PushMsg.BaiLeFuKettleStatus status = gson.fromJson(pushMsg.content, PushMsg.BaiLeFuKettleStatus.class);
                if (status != null) {
                    Intent intent = new Intent(PUSH_MSG_BAILEFU_KETTLE_CHANGED);
                    intent.putExtra("bailefu_kettle", status);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            } else if (PUSH_MSG_DEVICE_CONNECTIVITY.equals(type)) {
                PushMsg.DeviceConnectivity connectivity = gson.fromJson(pushMsg.content, PushMsg.DeviceConnectivity.class);
                if (connectivity != null) {
                    Intent intent = new Intent(PUSH_MSG_DEVICE_CONNECTIVITY);
                    intent.putExtra("device_connectivity", connectivity);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
        }
    }
}
