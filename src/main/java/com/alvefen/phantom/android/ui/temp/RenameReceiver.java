/*
 * Notifies a callback after a device rename succeeds, using the id, name and type carried by a
 * RENAME_SUCCESS broadcast. Callers build the receiver with a callback and register it with the
 * filter from getFilter.
 */
package com.alvefen.phantom.android.ui.temp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.service.Actions;

public class RenameReceiver extends BroadcastReceiver {
    private static final String TAG = RenameReceiver.class.getSimpleName();
    private RenameSuccessCallback renameSuccessCallback;

    /**
     * Receives the renamed device's id, its new name and its device type.
     */
    public interface RenameSuccessCallback {
        void success(long renameId, String name, Device.Type type);
    }

    /**
     * A null callback is refused at once, so onReceive never has to check it.
     */
    public RenameReceiver(RenameSuccessCallback renameSuccessCallback) {
        if (renameSuccessCallback == null) {
            throw new IllegalArgumentException("renameSuccessCallback may not be null");
        }
        this.renameSuccessCallback = renameSuccessCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Actions.RENAME_SUCCESS)) {
            // Zero is the fallback when the extra is absent, so an id of 0 is treated as missing.
            long id = intent.getLongExtra("id", 0);
            String deviceName = intent.getStringExtra("deviceName");
            Device.Type deviceType = (Device.Type) intent.getSerializableExtra("deviceType");

            // The callback fires only when all three values arrived; an incomplete broadcast is
            // dropped without notice.
            if (id != 0 && deviceName != null && deviceType != null) {
                renameSuccessCallback.success(id, deviceName, deviceType);
            }
        }
    }

    /**
     * Builds a fresh filter on each call, matching only the rename-success action.
     */
    public static IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Actions.RENAME_SUCCESS);
        return filter;
    }
}
