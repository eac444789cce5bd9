/*
 * Parcelable scenario holding an id, a name, a zone id and a zone name, plus an array of
 * ScenarioContentItem entries. Fields are written and read in the same order.
 */
package com.alvefen.phantom.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Scenario implements Parcelable {
    public int id;
    public String name;
    public int zone_id;
    public String zone_name;
    public ScenarioContentItem[] scenario_content_items;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.zone_id);
        dest.writeString(this.zone_name);
        // Each element is written by its own writeToParcel and rebuilt through
        // ScenarioContentItem.CREATOR, so a layout change in that class must be made on both of
        // its sides. A null array reads back as null.
        dest.writeTypedArray(this.scenario_content_items, 0);
    }

    public Scenario() {
    }

    protected Scenario(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.zone_id = in.readInt();
        this.zone_name = in.readString();
        this.scenario_content_items = in.createTypedArray(ScenarioContentItem.CREATOR);
    }

    public static final Parcelable.Creator<Scenario> CREATOR = new Parcelable.Creator<Scenario>() {
        public Scenario createFromParcel(Parcel source) {
            return new Scenario(source);
        }

        public Scenario[] newArray(int size) {
            return new Scenario[size];
        }
    };
}
