/*
 * A Parcelable device with four public fields. The Parcel constructor reads the fields in the same
 * order that writeToParcel writes them, so a new field must be added to both, in the same
 * position.
 */
package com.alvefen.phantom.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device as GET /api/devices lists it and as the switch screens receive it (extra "device").
 */
public class Device implements Parcelable {

    public String device_identifier;
    public String name;
    public boolean turned_on;
    public String connectivity;

    public Device() {
    }

    protected Device(Parcel in) {
        device_identifier = in.readString();
        name = in.readString();
        // The boolean travels as one byte, and any nonzero value reads as true.
        turned_on = in.readByte() != 0;
        connectivity = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device_identifier);
        dest.writeString(name);
        dest.writeByte(turned_on ? (byte) 1 : (byte) 0);
        dest.writeString(connectivity);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild a Device, for example when an activity
     * reads it back from an intent extra.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
