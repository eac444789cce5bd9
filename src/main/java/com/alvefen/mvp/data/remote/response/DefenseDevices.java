/*
 * Parcelable groups of defense devices. Each group has a sensor type string and a list of Device
 * entries with an id, a name and a selected flag. Both classes write their fields to a Parcel in a
 * fixed order and read them back in the same order in their Parcel constructors, so writer and
 * reader must change together.
 */
package com.alvefen.mvp.data.remote.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DefenseDevices implements Parcelable {

    public static final String TYPE_INFRARED_SENSOR = "infrared_sensor";
    public static final String TYPE_DOOR_SENSOR = "door_sensor";

    public String type;

    public List<Device> list;

    public static class Device implements Parcelable {

        public String id;
        public String name;

        public boolean selected;

        /**
         * Parses the part before the colon when id has exactly one colon: "12:3" gives 12, while
         * "12" or "1:2:3" gives 0. A non-numeric first part makes Integer.valueOf throw
         * NumberFormatException.
         */
        public int getId() {
            String[] strings = id.split(":");
            if (strings.length == 2) {
                return Integer.valueOf(strings[0]);
            }
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            // The flag is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        }

        public Device() {
        }

        protected Device(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.selected = in.readByte() != 0;
        }

        public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
            @Override
            public Device createFromParcel(Parcel source) {
                return new Device(source);
            }

            @Override
            public Device[] newArray(int size) {
                return new Device[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // writeList stores each Device through its Parcelable implementation; reading needs
        // Device's class loader to rebuild them.
        dest.writeList(this.list);
    }

    public DefenseDevices() {
    }

    protected DefenseDevices(Parcel in) {
        this.type = in.readString();
        // readList appends into an existing list, so a fresh ArrayList must be created first.
        this.list = new ArrayList<Device>();
        in.readList(this.list, Device.class.getClassLoader());
    }

    public static final Parcelable.Creator<DefenseDevices> CREATOR = new Parcelable.Creator<DefenseDevices>() {
        @Override
        public DefenseDevices createFromParcel(Parcel source) {
            return new DefenseDevices(source);
        }

        @Override
        public DefenseDevices[] newArray(int size) {
            return new DefenseDevices[size];
        }
    };
}
