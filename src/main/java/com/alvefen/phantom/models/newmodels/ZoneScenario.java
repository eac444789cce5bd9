/*
 * Holds a scenario's id and name together with the id and name of its zone, and carries them
 * between Android components as a Parcelable. The parcel constructor and CREATOR rebuild an object
 * from what writeToParcel wrote.
 */
package com.alvefen.phantom.models.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

public class ZoneScenario implements Parcelable {

    public long scenario_id;
    public String scenario_name;
    public long zone_id;
    public String zone_name;

    public ZoneScenario(long scenario_id, String scenario_name, long zone_id, String zone_name) {
        this.scenario_id = scenario_id;
        this.scenario_name = scenario_name;
        this.zone_id = zone_id;
        this.zone_name = zone_name;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (long, string, long, string).
     * Reordering or adding a field on one side without the other shifts every later value.
     */
    protected ZoneScenario(Parcel in) {
        scenario_id = in.readLong();
        scenario_name = in.readString();
        zone_id = in.readLong();
        zone_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(scenario_id);
        dest.writeString(scenario_name);
        dest.writeLong(zone_id);
        dest.writeString(zone_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZoneScenario> CREATOR = new Creator<ZoneScenario>() {
        @Override
        public ZoneScenario createFromParcel(Parcel in) {
            return new ZoneScenario(in);
        }

        @Override
        public ZoneScenario[] newArray(int size) {
            return new ZoneScenario[size];
        }
    };
}
