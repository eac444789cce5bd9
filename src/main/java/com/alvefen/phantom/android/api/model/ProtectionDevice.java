/*
 * A device entry in a protection pattern: name, identifier, checked state and offline flag,
 * carried through a Parcel. The offline flag is private and is set only when the object is read
 * from a Parcel.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtectionDevice implements Parcelable {

    public String name;
    public String identifier;
    public boolean checked;
    private boolean offline;

    /**
     * The read order must match writeToParcel: two strings, then the checked byte and the offline
     * byte.
     */
    private ProtectionDevice(Parcel in) {
        name = in.readString();
        identifier = in.readString();
        checked = in.readByte() == 1;
        offline = in.readByte() == 1;
    }

    public static final Creator<ProtectionDevice> CREATOR = new Creator<ProtectionDevice>() {
        @Override
        public ProtectionDevice createFromParcel(Parcel in) {
            return new ProtectionDevice(in);
        }

        @Override
        public ProtectionDevice[] newArray(int size) {
            return new ProtectionDevice[size];
        }
    };

    public boolean isOffline() {
        return offline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(identifier);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (offline ? 1 : 0));
    }
}
