/*
 * Holds one door sensor's state as a record of nullable boxed fields that is stored through the
 * table and column annotations, built from a push message or copied from another instance, and
 * passed between Android components as a Parcelable. Null-safe getters map missing values to 0 or
 * false. equals and hashCode cover the same twelve fields, so two sensors are equal only when
 * every field matches, nulls included. The parcel writer and the parcel constructor must keep one
 * field order.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;
import com.alvefen.phantom.android.api.service.model.PushMsg;

@Table("door_sensors")
public class DoorSensor implements Parcelable {

    /**
     * Status codes numbered 1 to 4. getStatus returns 0 when alert_status is null, and 0 equals
     * none of them.
     */
    public static final int STATUS_NOT_DEFENDED = 1;
    public static final int STATUS_NORMAL = 2;
    public static final int STATUS_NEED_CLOSE = 3;
    public static final int STATUS_ABNORMAL = 4;

    @Column("user_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long userId;

    @Column("door_sensor_id")
    @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long id;

    @Column("door_sensor_identifier")
    @ColumnDef("TEXT NOT NULL")
    public String device_identifier;

    @Column("door_sensor_is_open")
    @ColumnDef("INTEGER")
    public Boolean is_open;

    @Column("door_sensor_alert_mode")
    @ColumnDef("INTEGER")
    public Integer alert_mode;

    @Column("door_sensor_alert_status")
    @ColumnDef("INTEGER")
    public Integer alert_status;

    @Column("door_sensor_scenario_id1")
    @ColumnDef("INTEGER")
    public Long scenario_id1;

    @Column("door_sensor_scenario_id2")
    @ColumnDef("INTEGER")
    public Long scenario_id2;

    @Column("door_sensor_in_defence_system")
    @ColumnDef("INTEGER")
    public Boolean in_defence_system;

    @Column("door_sensor_name")
    @ColumnDef("TEXT")
    public String name;

    @Column("door_sensor_long_time_open_alert")
    @ColumnDef("INTEGER")
    public Boolean long_time_open_alert;
    /**
     * 在线状态
     */
    @Column("door_sensor_connectivity")
    @ColumnDef("TEXT")
    public String connectivity;

    public DoorSensor() {
    }

    /**
     * Copies only the four fields a door-sensor push carries. userId and device_identifier, both
     * NOT NULL columns, stay null along with six other fields.
     */
    public DoorSensor(PushMsg.DoorSensorChanged sensor) {
        id = sensor.door_sensor_id;
        alert_status = sensor.alert_status;
        alert_mode = sensor.alert_mode;
        is_open = sensor.is_open;
    }

    /**
     * Copies all twelve fields, so the copy equals the source under equals. Boxed values and
     * Strings are immutable, so the two instances share no mutable state.
     */
    public DoorSensor(DoorSensor doorSensor) {
        this.userId = doorSensor.userId;
        this.id = doorSensor.id;
        this.device_identifier = doorSensor.device_identifier;
        this.is_open = doorSensor.is_open;
        this.alert_mode = doorSensor.alert_mode;
        this.alert_status = doorSensor.alert_status;
        this.scenario_id1 = doorSensor.scenario_id1;
        this.scenario_id2 = doorSensor.scenario_id2;
        this.in_defence_system = doorSensor.in_defence_system;
        this.name = doorSensor.name;
        this.long_time_open_alert = doorSensor.long_time_open_alert;
        this.connectivity = doorSensor.connectivity;
    }

    /**
     * Returns 0 for a null alert_status.
     */
    public int getStatus() {
        return alert_status != null ? alert_status : 0;
    }

    public String getName() {
        return name;
    }

    /**
     * A null flag counts as false.
     */
    public boolean isInDefendSystem() {
        return in_defence_system != null && in_defence_system;
    }

    /**
     * A null flag counts as false.
     */
    public boolean isLongTimeOpenAlert() {
        return long_time_open_alert != null && long_time_open_alert;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor. writeValue keeps nulls for the boxed fields,
        // and writeString does the same for the Strings.
        dest.writeValue(this.userId);
        dest.writeValue(this.id);
        dest.writeString(this.device_identifier);
        dest.writeValue(this.is_open);
        dest.writeValue(this.alert_mode);
        dest.writeValue(this.alert_status);
        dest.writeValue(this.scenario_id1);
        dest.writeValue(this.scenario_id2);
        dest.writeValue(this.in_defence_system);
        dest.writeString(this.name);
        dest.writeValue(this.long_time_open_alert);
        dest.writeString(this.connectivity);
    }

    /**
     * Reads in the write order. The casts depend on the type tags writeValue stored, so a changed
     * order on either side misassigns fields or fails a cast.
     */
    private DoorSensor(Parcel in) {
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.device_identifier = in.readString();
        this.is_open = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.alert_mode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.alert_status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.scenario_id1 = (Long) in.readValue(Long.class.getClassLoader());
        this.scenario_id2 = (Long) in.readValue(Long.class.getClassLoader());
        this.in_defence_system = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.name = in.readString();
        this.long_time_open_alert = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.connectivity = in.readString();
    }

    public static final Parcelable.Creator<DoorSensor> CREATOR = new Parcelable.Creator<DoorSensor>() {
        public DoorSensor createFromParcel(Parcel source) {
            return new DoorSensor(source);
        }

        public DoorSensor[] newArray(int size) {
            return new DoorSensor[size];
        }
    };

    /**
     * Requires exactly the same class, then compares each of the twelve fields with null-aware
     * equality: two nulls match, while a null and a non-null do not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DoorSensor that = (DoorSensor) o;

        if (alert_mode != null ? !alert_mode.equals(that.alert_mode) : that.alert_mode != null)
            return false;
        if (alert_status != null ? !alert_status.equals(that.alert_status) : that.alert_status != null)
            return false;
        if (device_identifier != null ? !device_identifier.equals(that.device_identifier) : that.device_identifier != null)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;
        if (in_defence_system != null ? !in_defence_system.equals(that.in_defence_system) : that.in_defence_system != null)
            return false;
        if (is_open != null ? !is_open.equals(that.is_open) : that.is_open != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (scenario_id1 != null ? !scenario_id1.equals(that.scenario_id1) : that.scenario_id1 != null)
            return false;
        if (scenario_id2 != null ? !scenario_id2.equals(that.scenario_id2) : that.scenario_id2 != null)
            return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (long_time_open_alert != null ? !long_time_open_alert.equals(that.long_time_open_alert) : that.long_time_open_alert != null)
            return false;

        // The final field check is written as a negated mismatch, so the method returns true only
        // when connectivity matches as well.
        return !(connectivity != null ? !connectivity.equals(that.connectivity) : that.connectivity != null);
    }

    @Override
    public int hashCode() {
        // Combines the same twelve fields as equals, in declaration order, with the usual
        // multiply-by-31 step and 0 for null. Equal sensors therefore always hash equally, and any
        // new field must be added here and in equals together.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (device_identifier != null ? device_identifier.hashCode() : 0);
        result = 31 * result + (is_open != null ? is_open.hashCode() : 0);
        result = 31 * result + (alert_mode != null ? alert_mode.hashCode() : 0);
        result = 31 * result + (alert_status != null ? alert_status.hashCode() : 0);
        result = 31 * result + (scenario_id1 != null ? scenario_id1.hashCode() : 0);
        result = 31 * result + (scenario_id2 != null ? scenario_id2.hashCode() : 0);
        result = 31 * result + (in_defence_system != null ? in_defence_system.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (long_time_open_alert != null ? long_time_open_alert.hashCode() : 0);
        result = 31 * result + (connectivity != null ? connectivity.hashCode() : 0);
        return result;
    }
}
