/*
 * Stores a wall switch's id, device identifier, name, channel count and position as a Parcelable.
 * The parcel holds an int, two strings and then two ints, and the Parcel constructor reads them in
 * that same order.
 */
package com.alvefen.phantom.models.recipes;

import android.os.Parcel;
import android.os.Parcelable;

public class WallSwitch implements Parcelable {

    public int id;
    public String device_identifier;
    public String name;
    public int channels_count;
    public int position;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.device_identifier);
        dest.writeString(this.name);
        // channels_count and position are both ints written one after the other; swapping their
        // read order would exchange the two values without any error.
        dest.writeInt(this.channels_count);
        dest.writeInt(this.position);
    }

    public WallSwitch() {
    }

    protected WallSwitch(Parcel in) {
        this.id = in.readInt();
        this.device_identifier = in.readString();
        this.name = in.readString();
        this.channels_count = in.readInt();
        this.position = in.readInt();
    }

    public static final Parcelable.Creator<WallSwitch> CREATOR = new Parcelable.Creator<WallSwitch>() {
        public WallSwitch createFromParcel(Parcel source) {
            return new WallSwitch(source);
        }

        public WallSwitch[] newArray(int size) {
            return new WallSwitch[size];
        }
    };
}
