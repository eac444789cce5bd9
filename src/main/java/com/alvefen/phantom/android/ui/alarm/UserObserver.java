package com.alvefen.phantom.android.ui.alarm;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Sees the users table change (the cloud's answer to a home-location update is written there): the
 * update is done, so the updating dialog closes.
 */
class UserObserver extends ContentObserver {

    private final HomeModeActivity activity;

    UserObserver(HomeModeActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.updatingDialog.dismiss();
    }
}
