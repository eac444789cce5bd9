/*
 * Parcelable record of one scenario entry, tagged by the type string. It holds bulb_id, brightness
 * and hue, eco_tower_id, target_temperature and mode, generic_module_id, and the free-form info
 * and stash strings. All thirteen fields are parcelled whatever the type, so the layout is fixed
 * and identical in both directions.
 */
package com.alvefen.phantom.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ScenarioContentItem implements Parcelable {
    public int id;
    public int scenario_id;
    public String type;
    public boolean turned_on;
    public int bulb_id;
    public float brightness;
    public float hue;
    public int eco_tower_id;
    public float target_temperature;
    public int mode;
    public int generic_module_id;
    public String info;
    public String stash;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.scenario_id);
        dest.writeString(this.type);
        // turned_on travels as a single byte, 1 or 0.
        dest.writeByte(this.turned_on ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bulb_id);
        dest.writeFloat(this.brightness);
        dest.writeFloat(this.hue);
        dest.writeInt(this.eco_tower_id);
        dest.writeFloat(this.target_temperature);
        dest.writeInt(this.mode);
        dest.writeInt(this.generic_module_id);
        dest.writeString(this.info);
        dest.writeString(this.stash);
    }

    public ScenarioContentItem() {
    }

    protected ScenarioContentItem(Parcel in) {
        // Reads mirror the writes one for one. Numeric fields the type does not use travel as
        // their stored value, such as 0, and unset strings travel as null.
        this.id = in.readInt();
        this.scenario_id = in.readInt();
        this.type = in.readString();
        this.turned_on = in.readByte() != 0;
        this.bulb_id = in.readInt();
        this.brightness = in.readFloat();
        this.hue = in.readFloat();
        this.eco_tower_id = in.readInt();
        // Several adjacent ints and floats share a type, so swapping two reads would silently
        // exchange their values instead of failing.
        this.target_temperature = in.readFloat();
        this.mode = in.readInt();
        this.generic_module_id = in.readInt();
        this.info = in.readString();
        this.stash = in.readString();
    }

    public static final Parcelable.Creator<ScenarioContentItem> CREATOR = new Parcelable.Creator<ScenarioContentItem>() {
        public ScenarioContentItem createFromParcel(Parcel source) {
            return new ScenarioContentItem(source);
        }

        public ScenarioContentItem[] newArray(int size) {
            return new ScenarioContentItem[size];
        }
    };
}
