/*
 * Carries one page of device log entries plus the cursor string for the next page, and moves them
 * between Android components as a Parcelable.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceLogs implements Parcelable {

    public DeviceLog[] data;
    public String next_cursor;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(this.data, flags);
        dest.writeString(next_cursor);
    }

    public DeviceLogs() {
    }

    private DeviceLogs(Parcel in) {
        // readParcelableArray returns a Parcelable[], which cannot be cast to DeviceLog[]
        Parcelable[] parcelables = in.readParcelableArray((DeviceLog.class.getClassLoader()));
        // A null array stays null in data. Otherwise each element is copied into a typed array,
        // and System.arraycopy throws ArrayStoreException if any element is not a DeviceLog.
        if (parcelables != null) {
            this.data = new DeviceLog[parcelables.length];
            System.arraycopy(parcelables, 0, this.data, 0, parcelables.length);
        }
        this.next_cursor = in.readString();
    }

    public static final Parcelable.Creator<DeviceLogs> CREATOR = new Parcelable.Creator<DeviceLogs>() {
        public DeviceLogs createFromParcel(Parcel source) {
            return new DeviceLogs(source);
        }

        public DeviceLogs[] newArray(int size) {
            return new DeviceLogs[size];
        }
    };
}
