/*
 * Carries one log entry between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must use the same field order (icon, message, timestamp), or each read picks up the
 * wrong value. The timestamp goes through writeValue and readValue, so a null stays null after the
 * round trip, and getTimestamp turns it into 0.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a device's log (GET /api/device_log.json): an icon URL, the text and the time in
 * milliseconds.
 */
public class DeviceLog implements Parcelable {

    public String icon;
    public String message;
    public Long timestamp;

    public DeviceLog() {
    }

    /**
     * Returns 0 for a missing timestamp.
     */
    public long getTimestamp() {
        return timestamp != null ? timestamp : 0;
    }

    protected DeviceLog(Parcel in) {
        icon = in.readString();
        message = in.readString();
        // readValue gives back the boxed Long, or null, that writeValue stored; if the field order
        // drifts, this cast throws ClassCastException.
        timestamp = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(message);
        dest.writeValue(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceLog> CREATOR = new Creator<DeviceLog>() {
        @Override
        public DeviceLog createFromParcel(Parcel in) {
            return new DeviceLog(in);
        }

        @Override
        public DeviceLog[] newArray(int size) {
            return new DeviceLog[size];
        }
    };
}
