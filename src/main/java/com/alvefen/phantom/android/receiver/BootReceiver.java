/*
 * On a received broadcast, restarts the app's background services only when a stored user token
 * exists: it starts OkHttpWsService, then starts LocationService with a bare intent.
 */
package com.alvefen.phantom.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alvefen.phantom.service.LocationService;
import com.alvefen.phantom.service.OkHttpWsService;
import com.alvefen.phantom.utils.PhantomUtil;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String oldToken = PhantomUtil.getUserToken(context);
        // A null or empty token leaves both services stopped.
        if (!TextUtils.isEmpty(oldToken)) {
            OkHttpWsService.start(context);
            // start real time locate service
            context.startService(new Intent(context, LocationService.class));
        }
    }
}
