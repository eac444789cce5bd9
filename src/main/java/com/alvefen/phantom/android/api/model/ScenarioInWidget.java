/*
 * Maps one widget entry to "scenario_in_widget", keyed by user and scenario id, with an optional
 * name and icon. The four fields are parceled in a fixed order that the private Parcel constructor
 * reads back the same way.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;

@Table("scenario_in_widget")
public class ScenarioInWidget implements Parcelable {

    /** The defence item: no scene has this id. */
    public static final Long SCENARIO_DEFENSE_ID = -1L;

    @Column("user_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long userId;

    /**
     * SCENARIO_DEFENSE_ID is a boxed Long too, so compare against it with equals; == would compare
     * references.
     */
    @Column("scenario_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long scenarioId;

    @Column("scenario_name")
    @ColumnDef("TEXT")
    public String scenarioName;

    @Column("scenario_icon")
    @ColumnDef("INTEGER")
    public Integer scenarioIcon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order. writeValue keeps a null id or icon as
        // null across the parcel.
        dest.writeValue(this.userId);
        dest.writeValue(this.scenarioId);
        dest.writeString(this.scenarioName);
        dest.writeValue(this.scenarioIcon);
    }

    public ScenarioInWidget() {
    }

    private ScenarioInWidget(Parcel in) {
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.scenarioId = (Long) in.readValue(Long.class.getClassLoader());
        this.scenarioName = in.readString();
        this.scenarioIcon = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild entries from a Parcel.
     */
    public static final Parcelable.Creator<ScenarioInWidget> CREATOR = new Parcelable.Creator<ScenarioInWidget>() {
        public ScenarioInWidget createFromParcel(Parcel source) {
            return new ScenarioInWidget(source);
        }

        public ScenarioInWidget[] newArray(int size) {
            return new ScenarioInWidget[size];
        }
    };
}
