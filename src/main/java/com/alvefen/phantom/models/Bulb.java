/*
 * Bulb record that can be carried in a Bundle or Intent through Android's Parcelable mechanism.
 * writeToParcel and the Parcel constructor handle the ten fields in exactly the same order. Each
 * boolean is stored as one byte, 1 or 0. The nested WallSwitch is written as a Parcelable and read
 * back with its own class loader.
 */
package com.alvefen.phantom.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.models.recipes.WallSwitch;

public class Bulb implements Parcelable {
    public int id;
    public String device_identifier;
    public boolean turned_on;
    public String name;
    public float brightness;
    public float hue;
    public int position;
    public boolean is_virtual;
    public int channel;
    public WallSwitch wall_switch;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must go at the same position here and in the Parcel constructor, or every
        // later field is read misaligned.
        dest.writeInt(this.id);
        dest.writeString(this.device_identifier);
        dest.writeByte(turned_on ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeFloat(this.brightness);
        dest.writeFloat(this.hue);
        dest.writeInt(this.position);
        dest.writeByte(is_virtual ? (byte) 1 : (byte) 0);
        dest.writeInt(this.channel);
        dest.writeParcelable(this.wall_switch, 0);
    }

    public Bulb() {
    }

    protected Bulb(Parcel in) {
        this.id = in.readInt();
        this.device_identifier = in.readString();
        // Any nonzero byte reads back as true.
        this.turned_on = in.readByte() != 0;
        this.name = in.readString();
        this.brightness = in.readFloat();
        this.hue = in.readFloat();
        this.position = in.readInt();
        this.is_virtual = in.readByte() != 0;
        this.channel = in.readInt();
        // A null wall_switch round-trips as null through writeParcelable and readParcelable.
        this.wall_switch = in.readParcelable(WallSwitch.class.getClassLoader());
    }

    public static final Parcelable.Creator<Bulb> CREATOR = new Parcelable.Creator<Bulb>() {
        public Bulb createFromParcel(Parcel source) {
            return new Bulb(source);
        }

        public Bulb[] newArray(int size) {
            return new Bulb[size];
        }
    };
}
