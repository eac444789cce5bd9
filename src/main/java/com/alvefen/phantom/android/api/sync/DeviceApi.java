package com.alvefen.phantom.android.api.sync;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.util.AppPrefs;

/**
 * Syncs the devices of the chosen house into the local provider through the old ApiService's device load
 * (the cloud answers the signed-in user's devices of the current house).
 */
public class DeviceApi {

    public static void syncDevices(Context context, long houseId, boolean fullRefresh) {
        PhantomApi.Device.getDevices(context, AppPrefs.getUserId(context), fullRefresh);
    }
}
