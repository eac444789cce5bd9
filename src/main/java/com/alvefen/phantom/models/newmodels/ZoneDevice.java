/*
 * Groups a zone's id, name, signature and list of Device objects into a Parcelable. The parcel
 * order is id, name, signature and then devices, which differs from the order the fields are
 * declared in, and writeToParcel and the Parcel constructor both follow that parcel order.
 */
package com.alvefen.phantom.models.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.android.api.annotation.JsonField;
import com.alvefen.phantom.android.api.model.Device;

import java.util.ArrayList;
import java.util.List;

public class ZoneDevice implements Parcelable {
    public int id;
    public String name;
    @JsonField("bulbs")
    public List<Device> devices;
    public int signature;

    public ZoneDevice() {
    }

    protected ZoneDevice(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.signature = in.readInt();
        // The list is created before readTypedList fills it, so a ZoneDevice rebuilt from a parcel
        // always has a non-null devices list.
        this.devices = new ArrayList<>();
        in.readTypedList(this.devices, Device.CREATOR);
    }

    public static final Creator<ZoneDevice> CREATOR = new Creator<ZoneDevice>() {
        @Override
        public ZoneDevice createFromParcel(Parcel in) {
            return new ZoneDevice(in);
        }

        @Override
        public ZoneDevice[] newArray(int size) {
            return new ZoneDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.signature);
        dest.writeTypedList(this.devices);
    }
}
