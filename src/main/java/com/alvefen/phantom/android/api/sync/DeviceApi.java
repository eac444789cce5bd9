package com.alvefen.phantom.android.api.sync;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.util.AppPrefs;

/**
 * Syncs the devices into the local provider through the old ApiService's device load (HouseFragment, after the
 * houses load). That load is per user: houseId, the house the preferences hold, is not sent.
 */
public class DeviceApi {

    public static void syncDevices(Context context, long houseId, boolean fullRefresh) {
        PhantomApi.Device.getDevices(context, AppPrefs.getUserId(context), fullRefresh);
    }
}
