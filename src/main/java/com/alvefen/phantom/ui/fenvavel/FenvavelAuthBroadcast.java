/*
 * Carries an authorization result as a local broadcast. sendAuthBroadcast posts ACTION with a
 * success flag, and a subclass registered through register receives it as a boolean in its
 * two-argument onReceive. Delivery goes through LocalBroadcastManager, so only receivers in the
 * same process see it, and unRegister must be called on the same instance that registered.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class FenvavelAuthBroadcast extends BroadcastReceiver {

    public static final String ACTION = "Action_FenvavelAuthBroadcast";
    public static final String EXTRA_SUCCESS = "extra_success";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as a failure.
        onReceive(context, intent.getBooleanExtra(EXTRA_SUCCESS, false));
    }

    abstract public void onReceive(Context context, boolean isSuccess);

    public static void sendAuthBroadcast(Context context, boolean isSuccess) {
        Intent broadIntent = new Intent(ACTION);
        broadIntent.putExtra(EXTRA_SUCCESS, isSuccess);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadIntent);
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public void unRegister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
