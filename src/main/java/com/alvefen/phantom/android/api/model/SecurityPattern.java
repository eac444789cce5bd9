/*
 * A security pattern that can travel in a Parcel, with an id, name, state, its device list and an
 * Options block. Unparceling reads the devices through ProtectionDevice.CREATOR and the options
 * through the Options class loader.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SecurityPattern implements Parcelable {

    public long id;
    public String name;
    public int state;

    public List<ProtectionDevice> gears;
    public Options options;

    protected SecurityPattern(Parcel in) {
        id = in.readLong();
        name = in.readString();
        state = in.readInt();
        // readTypedList fills an existing list, so an empty one is created first.
        gears = new ArrayList<ProtectionDevice>();
        in.readTypedList(gears, ProtectionDevice.CREATOR);
        // readParcelable needs a class loader that can load Options to build the nested object.
        options = in.readParcelable(Options.class.getClassLoader());
    }

    public static final Creator<SecurityPattern> CREATOR = new Creator<SecurityPattern>() {
        @Override
        public SecurityPattern createFromParcel(Parcel in) {
            return new SecurityPattern(in);
        }

        @Override
        public SecurityPattern[] newArray(int size) {
            return new SecurityPattern[size];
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
        dest.writeInt(state);
        // writeTypedList writes the layout that readTypedList expects in the constructor.
        dest.writeTypedList(gears);
        dest.writeParcelable(options, flags);
    }
}
