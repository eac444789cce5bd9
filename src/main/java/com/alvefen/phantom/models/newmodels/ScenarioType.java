/*
 * Binds a scenario and its zone to a type value and carries that binding through a Parcel. The six
 * fields are read back in the same interleaved string and long order in which they are written.
 */
package com.alvefen.phantom.models.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

public class ScenarioType implements Parcelable {
    public String type;
    public String type_name;
    public long scenario_id;
    public String scenario_name;
    public long zone_id;
    public String zone_name;

    public static final int DELETE_SCENARIO_ID = -2;            // 删除场景

    public static final String TYPE_DOORSENSOR_OPEN_MORNING = "scenario_morning";  // 门窗开启场景（清晨）
    public static final String TYPE_DOORSENSOR_OPEN_EVENING = "scenario_evening";  // 门窗开启场景（傍晚）
    public static final String TYPE_DOORSENSOR_CLOSE = "scenario_close";            // 门窗关闭场景

    public static final String TYPE_UFO_ACTIVE = "active";
    public static final String TYPE_UFO_CALM = "calm";

    /**
     * Any id below -1 counts as not set, DELETE_SCENARIO_ID (-2) included. For example, -2 gives
     * true, while -1 and 0 give false.
     */
    public boolean isNotSet() {
        return this.scenario_id < -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(type_name);
        dest.writeLong(scenario_id);
        dest.writeString(scenario_name);
        dest.writeLong(zone_id);
        dest.writeString(zone_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ScenarioType() {
        // Empty constructor.
    }

    /**
     * Mirrors writeToParcel field by field. Reordering either side would read strings and longs
     * from the wrong positions for every field after the change.
     */
    protected ScenarioType(Parcel parcel) {
        type = parcel.readString();
        type_name = parcel.readString();
        scenario_id = parcel.readLong();
        scenario_name = parcel.readString();
        zone_id = parcel.readLong();
        zone_name = parcel.readString();
    }

    public static final Creator<ScenarioType> CREATOR = new Creator<ScenarioType>() {
        @Override
        public ScenarioType createFromParcel(final Parcel parcel) {
            return new ScenarioType(parcel);
        }

        @Override
        public ScenarioType[] newArray(final int size) {
            return new ScenarioType[size];
        }
    };
}
