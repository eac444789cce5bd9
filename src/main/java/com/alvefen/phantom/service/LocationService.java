/*
 * Keeps a geofence around the user's stored home coordinates and reports to the server whether the
 * user arrived or left. onCreate registers the fence receiver and builds the PendingIntent that
 * the location proxy fires. Each onStartCommand removes the previous fence and adds one from the
 * current home info, or stops the service when that info does not parse as numbers. Fence
 * broadcasts reach mGeoFenceReceiver, which calls reportHome.
 */
package com.alvefen.phantom.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.amap.api.location.LocationManagerProxy;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.utils.PhantomUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class LocationService extends Service {

    private LocationManagerProxy mLocationManagerProxy;
    private static final int RADIUS = 500; // 圆形围栏区域半径
    private static final String GEOFENCE_BROADCAST_ACTION = "com.alvefen.phantom.action.geo_fence";
    private PendingIntent mPendingIntent;

    /**
     * True while a fence tied to mPendingIntent is active, so the next start can remove it before
     * adding another.
     */
    private boolean builtGenFence = false;

    // 围栏广播接收者
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(GEOFENCE_BROADCAST_ACTION)) {
                // A status extra of 0 is reported as back home; any other value is reported as
                // out.
                int status = intent.getExtras().getInt("status");
                reportHome(status == 0);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        registerReceiver(mGeoFenceReceiver, new IntentFilter(GEOFENCE_BROADCAST_ACTION));

        mLocationManagerProxy = LocationManagerProxy.getInstance(this);

        // Request code 0 with FLAG_UPDATE_CURRENT yields one reusable PendingIntent, and the same
        // object is later passed to removeGeoFenceAlert.
        mPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(GEOFENCE_BROADCAST_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String[] homeInfo = PhantomUtil.getUserHomeInfo(this);
        Double longitude = null;
        Double latitude = null;
        // Entry 0 is read as longitude and entry 1 as latitude; a value that fails to parse leaves
        // its variable null, which leads to stopSelf below.
        try {
            longitude = Double.parseDouble(homeInfo[0]);
            latitude = Double.parseDouble(homeInfo[1]);
        } catch (NumberFormatException ignored) {
        }

        if (builtGenFence) {
            // Removing first means a restart after the home changes replaces the fence rather than
            // adding a second one.
            mLocationManagerProxy.removeGeoFenceAlert(mPendingIntent);
            builtGenFence = false;
        }

        if (longitude != null && latitude != null) {

            // 以家的坐标为中心、RADIUS 米为半径设置围栏报警，有效期 30 分钟
            if (!builtGenFence) {
                // Arguments are latitude, longitude, a 500 m radius and 1000*60*30 = 1,800,000 ms
                // expiry.
                mLocationManagerProxy.addGeoFenceAlert(latitude, longitude, RADIUS, 1000 * 60 * 30, mPendingIntent);
                builtGenFence = true;
            }
            // START_STICKY asks the system to recreate the service if it is killed, which runs
            // this setup again.
            return START_STICKY;
        } else {
            stopSelf();
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mLocationManagerProxy.destroy();

        unregisterReceiver(mGeoFenceReceiver);
    }

    /**
     * Sends an asynchronous GET to the arrival or departure endpoint with the stored access token;
     * network failures are ignored and a response body is only closed.
     */
    private void reportHome(boolean backHome) {
        String token = PhantomUtil.getUserAccessToken(this);
        Request request = new Request.Builder()
                .get()
                .url("https://smart-home.example/api/user/" + (backHome ? "i_am_back" : "i_am_out") + ".json")
                .addHeader("Authorization", "token " + token)
                .addHeader("Device-UUID", PhantomUtil.getDeviceUuid(this))
                .addHeader("User-Agent", PhantomUtil.getUserAgent())
                .addHeader("Accept", "application/vnd.smarthome-v1+json")
                .build();

        PhantomApp application = (PhantomApp) getApplication();
        PhantomApp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                response.body().close();
            }
        });
    }
}
