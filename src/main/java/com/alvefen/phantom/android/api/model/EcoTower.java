/*
 * Holds one eco tower's readings and settings as nullable boxed fields: temperature, humidity, air
 * quality, target temperature, power state and connectivity. It is stored through the table and
 * column annotations and passed between Android components as a Parcelable. There are no getters
 * or equals, so callers read the public fields directly and must handle nulls themselves.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

@Table("eco_towers")
public class EcoTower implements Parcelable {

    @Column("user_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long userId;

    /**
     * The id is an Integer, not a Long, so the parcel constructor reads it back with an Integer
     * cast.
     */
    @Column("eco_tower_id")
    @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Integer id;

    @Column("eco_tower_identifier")
    @ColumnDef("TEXT NOT NULL")
    public String device_identifier;

    @Column("eco_tower_current_temperature")
    @ColumnDef("REAL")
    public Float current_temperature;

    @Column("eco_tower_current_humidity")
    @ColumnDef("REAL")
    public Float current_humidity;

    @Column("eco_tower_current_air_quality")
    @ColumnDef("REAL")
    public Float current_air_quality;

    @Column("eco_tower_turned_on")
    @ColumnDef("INTEGER")
    public Boolean turned_on;

    @Column("eco_tower_name")
    @ColumnDef("TEXT")
    public String name;

    @Column("eco_tower_router_id")
    @ColumnDef("INTEGER")
    public Integer router_id;

    @Column("eco_tower_connectivity")
    @ColumnDef("TEXT")
    public String connectivity;

    @Column("eco_tower_target_temperature")
    @ColumnDef("REAL")
    public Float target_temperature;

    @Column("eco_tower_session_id")
    @ColumnDef("INTEGER")
    public String session_id;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor. writeValue keeps nulls in the boxed fields, and
        // writeString does the same for the four String fields.
        dest.writeValue(this.userId);
        dest.writeValue(this.id);
        dest.writeString(this.device_identifier);
        dest.writeValue(this.current_temperature);
        dest.writeValue(this.current_humidity);
        dest.writeValue(this.current_air_quality);
        dest.writeValue(this.turned_on);
        dest.writeString(this.name);
        dest.writeValue(this.router_id);
        dest.writeString(this.connectivity);
        dest.writeValue(this.target_temperature);
        dest.writeString(this.session_id);
    }

    public EcoTower() {
    }

    /**
     * Reads fields back in the exact write order. Each cast depends on the type tag writeValue
     * stored, so moving a line on either side misreads the rest of the parcel.
     */
    private EcoTower(Parcel in) {
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.device_identifier = in.readString();
        this.current_temperature = (Float) in.readValue(Float.class.getClassLoader());
        this.current_humidity = (Float) in.readValue(Float.class.getClassLoader());
        this.current_air_quality = (Float) in.readValue(Float.class.getClassLoader());
        this.turned_on = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.name = in.readString();
        this.router_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.connectivity = in.readString();
        this.target_temperature = (Float) in.readValue(Float.class.getClassLoader());
        this.session_id = in.readString();
    }

    /**
     * Lets Android rebuild an EcoTower from a parcel and allocate typed arrays of them.
     */
    public static final Parcelable.Creator<EcoTower> CREATOR = new Parcelable.Creator<EcoTower>() {
        public EcoTower createFromParcel(Parcel source) {
            return new EcoTower(source);
        }

        public EcoTower[] newArray(int size) {
            return new EcoTower[size];
        }
    };
}
