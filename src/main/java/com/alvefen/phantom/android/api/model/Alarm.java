/*
 * One row of the alarms table. ModelUtils reads and writes each field through its Column name, and
 * ColumnDef gives the SQL type. Every field is boxed, so null means not set: toContentValues skips
 * nulls, which lets a partly filled Alarm update only its set columns, and the getters turn null
 * into 0. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them; a new field goes at the same place in both.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;
import com.alvefen.phantom.android.api.provider.Alarms;

/**
 * A timed scene (wake-up, timer or bedtime alarm), kept in the alarms table (column names in
 * {@link Alarms.Columns}). Times are minutes: time_in_minute from midnight, relative_time_in_minute
 * from now.
 */
@Table("alarms")
public class Alarm implements Parcelable {

    /**
     * Declared NOT NULL, so an insert fails unless the owner is set.
     */
    @Column(Alarms.Columns.USER_ID)
    @ColumnDef("INTEGER NOT NULL")
    public Long userId;

    /**
     * The only field marked Unique, with REPLACE, and the second column declared NOT NULL.
     */
    @Column(Alarms.Columns.ID)
    @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long id;

    /**
     * The kind of alarm (see {@link #getAlarmType()}).
     */
    @Column(Alarms.Columns.CLASS)
    @ColumnDef("INTEGER")
    public Integer klass;

    @Column(Alarms.Columns.TIME)
    @ColumnDef("INTEGER")
    public Integer time_in_minute;

    @Column(Alarms.Columns.RELATIVE_TIME)
    @ColumnDef("INTEGER")
    public Integer relative_time_in_minute;

    /**
     * Week days as bits.
     */
    @Column(Alarms.Columns.REPEAT)
    @ColumnDef("INTEGER")
    public Integer repeat;

    @Column(Alarms.Columns.SCENARIO_ID)
    @ColumnDef("INTEGER")
    public Long scenario_id;

    @Column(Alarms.Columns.SCENARIO_ID_AUX)
    @ColumnDef("INTEGER")
    public Long scenario_id_aux;

    @Column(Alarms.Columns.TAG)
    @ColumnDef("TEXT")
    public String tag;

    @Column(Alarms.Columns.TURNED_ON)
    @ColumnDef("INTEGER")
    public Boolean turned_on;

    @Column(Alarms.Columns.WILL_FADE)
    @ColumnDef("INTEGER")
    public Boolean will_fade;

    @Column(Alarms.Columns.FADE_TIME)
    @ColumnDef("INTEGER")
    public Integer fade_time;

    public Alarm() {
    }

    /**
     * The alarm's class; 0 when unknown.
     */
    public int getAlarmType() {
        // A row whose class column is NULL reads back as a null klass, so this getter returns 0.
        return klass != null ? klass : 0;
    }

    /**
     * Minutes from midnight; 0 when not set.
     */
    public int getTime() {
        // For example, 7:30 is 7 × 60 + 30 = 450.
        return time_in_minute != null ? time_in_minute : 0;
    }

    /**
     * Minutes from now; 0 when not set.
     */
    public int getRelativeTime() {
        return relative_time_in_minute != null ? relative_time_in_minute : 0;
    }

    protected Alarm(Parcel in) {
        // readValue needs a class loader to rebuild the boxed values; the model's own loader is
        // used.
        ClassLoader loader = getClass().getClassLoader();
        userId = (Long) in.readValue(loader);
        id = (Long) in.readValue(loader);
        klass = (Integer) in.readValue(loader);
        time_in_minute = (Integer) in.readValue(loader);
        relative_time_in_minute = (Integer) in.readValue(loader);
        repeat = (Integer) in.readValue(loader);
        scenario_id = (Long) in.readValue(loader);
        scenario_id_aux = (Long) in.readValue(loader);
        // The tag uses readString, which keeps null; the other fields use readValue so that their
        // nulls also survive.
        tag = in.readString();
        turned_on = (Boolean) in.readValue(loader);
        will_fade = (Boolean) in.readValue(loader);
        fade_time = (Integer) in.readValue(loader);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads; changing one side alone shifts every later
        // field.
        dest.writeValue(userId);
        dest.writeValue(id);
        dest.writeValue(klass);
        dest.writeValue(time_in_minute);
        dest.writeValue(relative_time_in_minute);
        dest.writeValue(repeat);
        dest.writeValue(scenario_id);
        dest.writeValue(scenario_id_aux);
        dest.writeString(tag);
        dest.writeValue(turned_on);
        dest.writeValue(will_fade);
        dest.writeValue(fade_time);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    /**
     * Parcel calls this to rebuild alarms and arrays of alarms.
     */
    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
