/*
 * Offers two ways to add a device: bindFenvavel opens FenvavelDeviceActivity and scanDevice opens
 * the QR CaptureActivity, and each logs a tracking event. Both take a View, which matches the
 * signature used by layout onClick attributes. The activity also finishes when a local broadcast
 * with its finish action arrives, so any code in the app can close it by sending that action. The
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.alvefen.phantom.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.qrcode.CaptureActivity;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.ui.fenvavel.FenvavelDeviceActivity;
import com.alvefen.phantom.view.PhantomBar;

public class DeviceAddEntryActivity extends BaseActivity {

    private PhantomBar toolbar;
    private BroadcastReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_device_add_entry);

        toolbar = (PhantomBar) findViewById(R.id.phantom_toolbar);
        toolbar.setBackFinish(this);

        // onDestroy unregisters the instance stored in finishReceiver, so that field must keep the
        // same object for the activity's whole lifetime.
        registerFinishReceiver();
    }

    private void registerFinishReceiver() {
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("com.alvefen.phantom.android.ui.DeviceAddEntryActivityfinish");
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A switch on a String throws NullPointerException for a null action. The filter
                // admits only the finish action, so the action is always set here.
                switch (action) {
                    case "com.alvefen.phantom.android.ui.DeviceAddEntryActivityfinish":
                        finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, finishFilter);
    }

    public void bindFenvavel(View view) {
        Intent intent = new Intent(this, FenvavelDeviceActivity.class);
        startActivity(intent);
        EventTracker.getInstance().trackEvent("设备-添加设备-摄像头");
    }

    public void scanDevice(View view) {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
        EventTracker.getInstance().trackEvent("设备-添加设备-扫码");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the local broadcast manager from keeping a reference to this
        // destroyed activity through the anonymous receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }
}
