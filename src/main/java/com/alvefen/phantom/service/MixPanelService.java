/*
 * Reports Wi-Fi connection changes to Mixpanel for as long as the service runs. onCreate gets the
 * Mixpanel instance from EventTracker and registers a receiver for Wi-Fi network state broadcasts.
 * On each broadcast the receiver works out whether Wi-Fi is connected and which SSID it uses. When
 * NetworkChangeChecker reports a change, it tracks an event with those values, plus the stored
 * ruser_id if it is non-zero, and then calls PhantomService.startLeaveBackChange. onDestroy
 * unregisters the receiver.
 */
package com.alvefen.phantom.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import com.alvefen.mvp.server.PhantomService;
import com.alvefen.mvp.data.preference.PreferenceUtils;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.mvp.util.NetworkChangeChecker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MixPanelService extends Service {
    /**
     * Kept across broadcasts, so a disconnect event reports the SSID of the last connection.
     */
    private String ssid;
    private MixpanelAPI mixpanel;

    private BroadcastReceiver wifiReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; use start and stop instead.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mixpanel = EventTracker.getInstance(MixPanelService.this).getMixpanel();
        registerWifiReceiver();
    }

    private void registerWifiReceiver() {
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    Parcelable parcelableExtra = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (null != parcelableExtra) {
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        // Any state other than CONNECTED, including DISCONNECTED, leaves this
                        // false.
                        boolean wifiConnected = false;
                        Map<String, Object> properties = new HashMap<>();
                        NetworkInfo.State state = networkInfo.getState();
                        if (state == NetworkInfo.State.CONNECTED) {
                            WifiManager wifiManager = (WifiManager) getApplicationContext()
                                    .getSystemService(Context.WIFI_SERVICE);
                            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                            // The SSID is reported as "unknown" when the WifiManager returns no
                            // connection info.
                            ssid = connectionInfo == null ? "unknown" : connectionInfo.getSSID();
                            Log.i("ssid", ssid);
                            // Removes the surrounding quotes from a quoted SSID; for example,
                            // "\"HomeNet\"" becomes HomeNet. An unquoted value is left as it is.
                            Pattern p = Pattern.compile("\"(.*)\"");
                            Matcher matcher = p.matcher(ssid);
                            if (matcher.matches()) {
                                ssid = matcher.group(1);
                            }
                            wifiConnected = true;
                        } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                        }
                        properties.put("connected", wifiConnected);
                        properties.put("ssid", ssid);
                        // Tracking and the PhantomService call happen only when the checker
                        // reports a change for this SSID and state, not on every broadcast.
                        if (NetworkChangeChecker.hasChanged(MixPanelService.this, ssid, wifiConnected)) {
                            Long ruserId = PreferenceUtils.get(MixPanelService.this, "ruser_id", 0L);
                            // PreferenceUtils returns 0L when ruser_id is unset, so the property
                            // is added only for a known user.
                            if (!ruserId.equals(0L)) {
                                properties.put("ruserId", ruserId);
                            }
                            mixpanel.trackMap("wifi状态变化", properties);
                            PhantomService.startLeaveBackChange(MixPanelService.this);
                            Log.i("MixPanel", "wifi" + ssid + "," + wifiConnected);
                        }
                    }

                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a receiver that was never registered, since it is assigned in
        // registerWifiReceiver.
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
    }

    public static void start(Context context){
        context.startService(new Intent(context, MixPanelService.class));
    }

    public static void stop(Context context){
        context.stopService(new Intent(context, MixPanelService.class));
    }
}
