// Stand-in for the old AMap location SDK's LocationManagerProxy (not in com.amap.api:location:3.8.0).
// There is no location service here: a location request is answered once, on the main thread,
// with an AMapLocation whose error code says locating failed; geofence alerts are kept but never
// fire, since no fix ever arrives.
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private final List<PendingIntent> geoFenceAlerts = new ArrayList<>();

    private LocationManagerProxy(Context context) {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        final AMapLocation failed = new AMapLocation(provider);
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        failed.setErrorInfo("location service not available");
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean stillListening;
                synchronized (listeners) {
                    stillListening = listeners.contains(listener);
                }
                if (stillListening) {
                    listener.onLocationChanged(failed);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void addGeoFenceAlert(double latitude, double longitude, float radius, long expiration, PendingIntent intent) {
        synchronized (geoFenceAlerts) {
            geoFenceAlerts.add(intent);
        }
    }

    public void removeGeoFenceAlert(PendingIntent intent) {
        synchronized (geoFenceAlerts) {
            geoFenceAlerts.remove(intent);
        }
    }

    public void destroy() {
        synchronized (listeners) {
            listeners.clear();
        }
        synchronized (geoFenceAlerts) {
            geoFenceAlerts.clear();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
