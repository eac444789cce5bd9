/*
 * Holds a zone's id, name, signature and scenario list and carries them across Android components
 * as a Parcelable. The scenarios travel through Scenario's own CREATOR, so both classes must keep
 * their field orders in step.
 */
package com.alvefen.phantom.models.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A zone with its scenarios, as GET /api/v4/zones lists them.
 */
public class Zone implements Parcelable {

    public int id;
    public String name;
    public int signature;
    public List<Scenario> scenarios;

    public Zone() {
    }

    /**
     * Reads in the order writeToParcel writes: id, name, signature, then the list.
     */
    protected Zone(Parcel in) {
        id = in.readInt();
        name = in.readString();
        signature = in.readInt();
        // createTypedArrayList builds each entry with Scenario.CREATOR; it pairs with
        // writeTypedList, which marks a null list so that it reads back as null.
        scenarios = in.createTypedArrayList(Scenario.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(signature);
        dest.writeTypedList(scenarios);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Zone> CREATOR = new Creator<Zone>() {
        @Override
        public Zone createFromParcel(Parcel in) {
            return new Zone(in);
        }

        @Override
        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };
}
