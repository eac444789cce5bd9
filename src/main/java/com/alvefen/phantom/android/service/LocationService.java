/*
 * Runs one circular geofence around a given home coordinate and reacts to crossing it. A start
 * intent from getStartServiceIntent carries coordinates and two scenario ids; onStartCommand
 * stores the ids and installs the fence. Fence alerts arrive as a package-scoped broadcast tagged
 * with this instance's random token. On leaving or entering, geoFenceReceiver applies the exit or
 * enter scenario through PhantomApi when a network is active and posts a notification;
 * scenarioResultReceiver later shows a toast for results matching either id. A stop intent or
 * invalid extras stop the service, and onDestroy tears down the receivers, the fence and the
 * location updates.
 */
package com.alvefen.phantom.android.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import java.util.UUID;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.data.ScenarioOrigin;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

public class LocationService extends Service {
    private final static String EXTRA_LON = "lon";
    private final static String EXTRA_LAT = "lat";
    private static final String GEO_FENCE_ACTION = "com.alvefen.phantom.android.action.geo_fence";
    private static final String EXTRA_ENTER_SCENARIO_ID = "enterScenarioId";
    private static final String EXTRA_EXIT_SCENARIO_ID = "exitScenarioId";
    private static final String EXTRA_STOP_SERVICE = "stopService";
    private static final String EXTRA_GEO_FENCE_TOKEN = "geoFenceToken";

    // 设置1分钟定位一次，或移动50米定位一次
    private static long LOCATE_INTERVAL = 1000 * 60;
    private static int LOCATE_MIN_DISTANCE = 50;
    /**
     * HOME_RADIUS is the radius passed to addGeoFenceAlert around the home point.
     */
    private static int HOME_RADIUS = 300;

    private LocationManagerProxy locationManagerProxy;
    /**
     * PendingIntent of the installed fence, or null when none is installed. removeGeoFence uses it
     * to take the fence down.
     */
    private PendingIntent alertIntent;
    /**
     * Random per service instance and put into each fence broadcast. The receiver ignores
     * broadcasts whose token differs, such as alerts from a fence created by an earlier instance.
     */
    private String geoFenceToken;
    /**
     * Scenario ids from the last start intent; both receivers read them.
     */
    private long enterScenarioId;
    private long exitScenarioId;

    /**
     * Builds the intent that installs a fence. onStartCommand accepts it only when all four values
     * are zero or greater.
     */
    public static Intent getStartServiceIntent(Context context, double lon, double lat, long enterScenarioId, long exitScenarioId) {
        Intent intent = new Intent(context, LocationService.class);
        intent.putExtra(EXTRA_LON, lon);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_ENTER_SCENARIO_ID, enterScenarioId);
        intent.putExtra(EXTRA_EXIT_SCENARIO_ID, exitScenarioId);
        return intent;
    }

    public static Intent getStopServiceIntent(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        intent.putExtra(EXTRA_STOP_SERVICE, true);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The proxy and the token must exist before any start command, since addGeoFence and
        // geoFenceReceiver read them. Both receivers stay registered until onDestroy.
        locationManagerProxy = LocationManagerProxy.getInstance(this);
        geoFenceToken = UUID.randomUUID().toString();
        registerReceiver(geoFenceReceiver, new IntentFilter(GEO_FENCE_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(scenarioResultReceiver, new IntentFilter("scenario"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            boolean stopService = intent.getBooleanExtra(EXTRA_STOP_SERVICE, false);
            if (stopService) {
                // stopSelf only requests the stop; onDestroy then removes the fence and the
                // location updates.
                stopSelf();
                return START_STICKY;
            }

            double lon = intent.getDoubleExtra(EXTRA_LON, -1);
            double lat = intent.getDoubleExtra(EXTRA_LAT, -1);
            enterScenarioId = intent.getLongExtra(EXTRA_ENTER_SCENARIO_ID, -2);
            exitScenarioId = intent.getLongExtra(EXTRA_EXIT_SCENARIO_ID, -2);

            // A second valid start replaces the fence and the ids, because addGeoFence removes any
            // previous fence first.
            if (lon >= 0 && lat >= 0 && enterScenarioId >= 0 && exitScenarioId >= 0) {
                addGeoFence(lon, lat);
            } else {
                stopSelf();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(geoFenceReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scenarioResultReceiver);
        // The fence and the location updates are removed through locationManagerProxy before
        // destroy is called on it, so the proxy is still usable for those calls.
        removeGeoFence();
        locationManagerProxy.removeUpdates(aMapLocationListener);
        locationManagerProxy.destroy();
    }

    private void addGeoFence(double lon, double lat) {
        removeGeoFence();
        Intent intent = new Intent(GEO_FENCE_ACTION);
        // Restricting the broadcast to this package keeps other apps' receivers from getting the
        // fence alerts.
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_GEO_FENCE_TOKEN, geoFenceToken);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this action and
        // refreshes its token extra.
        alertIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Arguments go latitude first, the reverse of this method's parameter order.
        locationManagerProxy.addGeoFenceAlert(lat, lon, HOME_RADIUS, -1, alertIntent);
        locationManagerProxy.requestLocationData("lbs", LOCATE_INTERVAL, LOCATE_MIN_DISTANCE, aMapLocationListener);
    }

    private void removeGeoFence() {
        if (alertIntent != null) {
            locationManagerProxy.removeGeoFenceAlert(alertIntent);
            alertIntent = null;
        }
    }

    private void sendNotification(String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(text);
        builder.setAutoCancel(true);

        // notify replaces a notification with the same id, so each message takes its id from
        // CommonUtils.getUniqueInteger.
        NotificationManagerCompat.from(this).notify(CommonUtils.getUniqueInteger(), builder.build());
    }

    private final AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
        }

        public void onLocationChanged(Location location) {
        }

        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        public void onProviderEnabled(String s) {
        }

        public void onProviderDisabled(String s) {
        }
    };

    private final BroadcastReceiver geoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (GEO_FENCE_ACTION.equals(action)) {
                Bundle bundle = intent.getExtras();
                // Only broadcasts carrying this instance's token are handled. A status extra of 0
                // means the device left the fence; any other value is treated as entering.
                if (bundle != null && geoFenceToken != null
                        && geoFenceToken.equals(bundle.getString(EXTRA_GEO_FENCE_TOKEN))) {
                    int status = bundle.getInt("status");
                    if (status == 0) { // OUT
                        // The scenario is applied only with an active network and an id other than
                        // -2, but the notification is posted either way.
                        if (exitScenarioId != -2 && NetworkUtils.hasActiveNetwork(context)) {
                            PhantomApi.Scenario.applyScenario(context, exitScenarioId, ScenarioOrigin.LeaveHome.getOrigin(), PrefUtils.loadUserId(context));
                        }
                        sendNotification(getString(R.string.text_leaving_home));
                    } else { // IN
                        if (enterScenarioId != -2 && NetworkUtils.hasActiveNetwork(context)) {
                            PhantomApi.Scenario.applyScenario(context, enterScenarioId, ScenarioOrigin.ComeBackHome.getOrigin(), PrefUtils.loadUserId(context));
                        }
                        sendNotification(getString(R.string.text_coming_home));
                    }
                }
            }
        }
    };

    private final BroadcastReceiver scenarioResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("scenario".equals(action)) {
                PushMsg.ScenarioResult scenarioResult = intent.getParcelableExtra("scenarioResult");
                if (scenarioResult != null) {
                    // Results are matched by scenario id, enter first, so if both ids are equal
                    // only the enter toasts show. Result 0 is success and any other value failure;
                    // results for other ids are ignored.
                    if (scenarioResult.id == enterScenarioId) {
                        if (scenarioResult.result == 0) {
                            Toast.makeText(context, R.string.toast_enter_scenario_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.toast_enter_scenario_failed, Toast.LENGTH_SHORT).show();
                        }
                    } else if (scenarioResult.id == exitScenarioId) {
                        if (scenarioResult.result == 0) {
                            Toast.makeText(context, R.string.toast_exit_scenario_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.toast_exit_scenario_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };
}
