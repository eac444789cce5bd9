/*
 * Holds a device identifier and a name, and can pass between Android components as a Parcelable.
 * writeToParcel writes device_identifier and then name. The Parcel constructor reads them back in
 * that same order, so the two methods must change together.
 */
package com.alvefen.phantom.android.api.service.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiDeviceInfo implements Parcelable {
    public String device_identifier;
    public String name;

    /**
     * No-arg constructor leaves both fields null.
     */
    public ApiDeviceInfo() {
    }

    public ApiDeviceInfo(String device_id, String name) {
        this.device_identifier = device_id;
        this.name = name;
    }

    protected ApiDeviceInfo(Parcel in) {
        device_identifier = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors or other special objects are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device_identifier);
        dest.writeString(name);
    }

    /**
     * Static factory that Android uses to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<ApiDeviceInfo> CREATOR = new Creator<ApiDeviceInfo>() {
        @Override
        public ApiDeviceInfo createFromParcel(Parcel in) {
            return new ApiDeviceInfo(in);
        }

        @Override
        public ApiDeviceInfo[] newArray(int size) {
            return new ApiDeviceInfo[size];
        }
    };
}
