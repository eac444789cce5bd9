package com.alvefen.phantom.android.ui.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alvefen.phantom.android.R;

/**
 * Hears that the home-location update failed: the updating dialog closes and the failure is shown.
 */
class LocationReceiver extends BroadcastReceiver {

    private final HomeModeActivity activity;

    LocationReceiver(HomeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updatingDialog.dismiss();
        Toast.makeText(activity, R.string.failed_update, Toast.LENGTH_SHORT).show();
    }
}
