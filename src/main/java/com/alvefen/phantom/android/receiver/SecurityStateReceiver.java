/*
 * Abstract local broadcast receiver that reads a PushMsg.SecurityState parcelable from each
 * received intent and passes it to the subclass's onSecurityState. Registration goes through the
 * LocalBroadcastManager for the given Context and listens only for the SecurityPatternsChanged
 * action. Callers should pair register with unregister so the manager drops this instance.
 */
package com.alvefen.phantom.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alvefen.phantom.android.api.service.model.PushMsg;

public abstract class SecurityStateReceiver extends BroadcastReceiver {

    public abstract void onSecurityState(PushMsg.SecurityState securityState);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without a security_state extra are ignored, so onSecurityState is never called
        // with null.
        PushMsg.SecurityState securityState = intent.getParcelableExtra("security_state");
        if (securityState != null) {
            onSecurityState(securityState);
        }
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SecurityPatternsChanged");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(this);
    }
}
