// Stand-in for the old AMap location SDK's LocationManagerProxy (not in com.amap.api:location:3.8.0).
// The device's location is Android's LocationManager: a location request is answered once, on the
// main thread, with the newest fix it knows (any provider), or, when it knows none, with an
// AMapLocation whose error code says locating failed; geofence alerts are kept but never fire.
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private final List<PendingIntent> geoFenceAlerts = new ArrayList<>();

    private final Context context;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
    }

    /**
     * minTime and minDistance are ignored, so each call posts exactly one answer; AMap's proxy
     * instead keeps sending updates at minTime intervals and gives a single fix only when minTime
     * is -1.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        final AMapLocation answer;
        Location fix = lastKnownFix();
        if (fix != null) {
            answer = new AMapLocation(fix);
            answer.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        } else {
            answer = new AMapLocation(provider);
            answer.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            answer.setErrorInfo("location service not available");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean stillListening;
                synchronized (listeners) {
                    stillListening = listeners.contains(listener);
                }
                if (stillListening) {
                    listener.onLocationChanged(answer);
                }
            }
        });
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String name : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(name);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }

    public void removeUpdates(AMapLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The PendingIntent is only stored, so it is never sent; AMap's proxy sends it when the device
     * enters or leaves the given circle.
     */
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
