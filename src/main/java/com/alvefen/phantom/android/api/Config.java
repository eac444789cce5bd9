package com.alvefen.phantom.android.api;

import android.content.Context;

/**
 * The older name of {@link ApiConfig}, kept for the screens that import it; the values are
 * ApiConfig's.
 */
public class Config {

    public static final String USER_AGENT = ApiConfig.USER_AGENT;

    public static String getDeviceUuid(Context context) {
        return ApiConfig.getDeviceUuid(context);
    }
}
