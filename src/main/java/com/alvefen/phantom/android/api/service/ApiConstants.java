package com.alvefen.phantom.android.api.service;

/** Broadcast names the React bridge listens to: a device added (the extra "api_parcelable_device"). */
public class ApiConstants {

    public static final String ACTION_DEVICE_UPDATED = Actions.ADD_DEVICES_SUCCESS;
}
