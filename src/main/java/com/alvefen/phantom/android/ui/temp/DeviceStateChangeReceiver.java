/*
 * Forwards local device-state broadcasts to a single StateChangedCallback so that a UI component
 * does not have to parse intents itself. The static register method subscribes an instance through
 * LocalBroadcastManager for exactly the six actions that onReceive recognises. onReceive matches
 * the intent action, reads the matching Parcelable extra and hands it to the callback method of
 * the same kind. Callers must register and later unregister the same receiver instance with a
 * Context, or it keeps receiving broadcasts.
 */
package com.alvefen.phantom.android.ui.temp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.api.service.model.PushMsg;

public class DeviceStateChangeReceiver extends BroadcastReceiver {
    /**
     * Set once in the constructor and never null afterwards, so onReceive can call it without
     * checking.
     */
    private StateChangedCallback stateChangedCallback;

    /**
     * One method per recognised action; only the failure callback takes no argument.
     */
    public interface StateChangedCallback {
        void pushBulbChanged(Bulb bulb);
        void pushSwitchConfig(PushMsg.SwitchConfig switchConfig);
        void pushWallSwitchChanged(PushMsg.WallSwitchChanged wallSwitchChanged);
        void pushDoorSensorChanged(PushMsg.DoorSensorChanged doorSensorChanged);
        void pushDeviceConnectivity(PushMsg.DeviceConnectivity deviceConnectivity);
        void getDevicesFailed();
    }

    public DeviceStateChangeReceiver(StateChangedCallback stateChangedCallback) {
        // Rejecting null here means a bad caller fails at construction rather than on the first
        // broadcast.
        if (stateChangedCallback == null) {
            throw new IllegalArgumentException("stateChangedCallback may not be null");
        }
        this.stateChangedCallback = stateChangedCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The constant goes on the left of equals, so an intent with no action matches nothing
        // instead of throwing.
        if (Actions.GET_DEVICES_FAILED.equals(action)) {
            stateChangedCallback.getDevicesFailed();
        } else if ("BulbsChanged".equals(action)) {
            PushMsg.BulbChanged bulbChanged = intent.getParcelableExtra("bulbChanged");
            // Only this branch converts its payload, wrapping the pushed BulbChanged message in a
            // Bulb model before the callback sees it.
            Bulb bulb = new Bulb(bulbChanged);
            stateChangedCallback.pushBulbChanged(bulb);
        } else if ("switch_config".equals(action)) {
            PushMsg.SwitchConfig switchConfig = intent.getParcelableExtra("switchConfig");
            stateChangedCallback.pushSwitchConfig(switchConfig);
        } else if ("WallSwitchesChanged".equals(action)) {
            PushMsg.WallSwitchChanged wallSwitchChanged = intent.getParcelableExtra("wallSwitchChanged");
            stateChangedCallback.pushWallSwitchChanged(wallSwitchChanged);
        } else if ("DoorSensorsChanged".equals(action)) {
            PushMsg.DoorSensorChanged doorSensorChanged = intent.getParcelableExtra("doorSensorChanged");
            stateChangedCallback.pushDoorSensorChanged(doorSensorChanged);
        } else if ("DeviceConnectivity".equals(action)) {
            // The extra key here is snake_case, unlike the camelCase keys of the other branches,
            // so a sender must use exactly this name.
            PushMsg.DeviceConnectivity deviceConnectivity = intent.getParcelableExtra("device_connectivity");
            stateChangedCallback.pushDeviceConnectivity(deviceConnectivity);
        }
    }

    /**
     * The actions added here must stay in step with the branches in onReceive: an action missing
     * here is never delivered, and one missing there is received but ignored.
     */
    public static void registerBroadcastReceiver(DeviceStateChangeReceiver receiver, Context context) {
        IntentFilter intentFilter = new IntentFilter(Actions.GET_DEVICES_FAILED);
        intentFilter.addAction("BulbsChanged");
        intentFilter.addAction("switch_config");
        intentFilter.addAction("WallSwitchesChanged");
        intentFilter.addAction("DoorSensorsChanged");
        intentFilter.addAction("DeviceConnectivity");

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * Unregisters every filter this receiver was registered with on the local manager.
     */
    public static void unRegisterBroadcastReceiver(DeviceStateChangeReceiver receiver, Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
