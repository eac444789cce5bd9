package com.alvefen.phantom.app;

import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.android.api.ApiConfig;

/**
 * This phone as the cloud knows it.
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    /** The install's device id (ApiConfig's device UUID). */
    public static String getDeviceId() {
        return ApiConfig.getDeviceUuid(PhantomApp.getInstance());
    }
}
