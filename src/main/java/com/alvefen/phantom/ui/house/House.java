/*
 * Data for one house: id, name, device count and scenario count. It is Parcelable so it can travel
 * in intents and bundles. The Parcel constructor reads the fields in the same order writeToParcel
 * writes them (long, string, int, int). Changing the order on only one side makes the values come
 * back wrong.
 */
package com.alvefen.phantom.ui.house;

import android.os.Parcel;
import android.os.Parcelable;

public class House implements Parcelable {

    public long id;
    public String name;
    public int device_count;
    public int scenarios_count;

    public House() {}

    protected House(Parcel in) {
        id = in.readLong();
        name = in.readString();
        device_count = in.readInt();
        scenarios_count = in.readInt();
    }

    public static final Creator<House> CREATOR = new Creator<House>() {
        @Override
        public House createFromParcel(Parcel in) {
            return new House(in);
        }

        @Override
        public House[] newArray(int size) {
            return new House[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(device_count);
        dest.writeInt(scenarios_count);
    }
}
