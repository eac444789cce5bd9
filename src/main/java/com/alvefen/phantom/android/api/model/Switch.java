/*
 * Models a switch row of the "switches" table and passes it between Android components as a
 * Parcelable. Most fields map to columns through @Column, but bulb_ids and uuid carry no @Column
 * annotation. The copy constructor, equals/hashCode and the writeToParcel/Parcel-constructor pair
 * each walk the same field set, so a new field must be added to all of them to survive copying,
 * comparison and parcelling. getScenarioIdList turns the four numbered scenario slots into an
 * ordered list.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

import java.util.ArrayList;
import java.util.List;

@Table("switches")
public class Switch implements Parcelable {

    /**
     * Values for mode; only 1 and 3 are defined here, so any other integer read back matches
     * neither constant.
     */
    public static final int MODE_SIMPLE   = 1;
    public static final int MODE_SCENARIO = 3;

    /**
     * NOT NULL in the column definition, though the Java field is a nullable Long until something
     * assigns it.
     */
    @Column("user_id") @ColumnDef("INTEGER NOT NULL")
    public Long userId;

    @Column("switch_id") @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long id;

    /** device_identifier */
    @Column("switch_identifier") @ColumnDef("TEXT NOT NULL")
    public String device_identifier;

    /** 开关名字 */
    @Column("switch_name") @ColumnDef("TEXT")
    public String name;

    /** 接入的路由id */
    @Column("switch_router_id") @ColumnDef("INTEGER")
    public Integer router_id;

    /** 开关链接状态 */
    @Column("switch_connectivity") @ColumnDef("TEXT")
    public String connectivity;

    /** 开关工作模式，MODE_SIMPLE 或 MODE_SCENARIO */
    @Column("switch_mode") @ColumnDef("INTEGER")
    public Integer mode;

    /** 从属灯数组 */
    public List<Long> bulb_ids;

    /** 从属四个场景 */
    @Column("switch_scenario_1") @ColumnDef("INTEGER")
    public Long scenario1_id;

    /**
     * Slots 2 to 4 are only picked up by getScenarioIdList when every earlier slot is non-null.
     */
    @Column("switch_scenario_2") @ColumnDef("INTEGER")
    public Long scenario2_id;

    @Column("switch_scenario_3") @ColumnDef("INTEGER")
    public Long scenario3_id;

    @Column("switch_scenario_4") @ColumnDef("INTEGER")
    public Long scenario4_id;

    /**
     * The column default of 999 applies when a row is inserted without a position value.
     */
    @Column("switch_position") @ColumnDef("INTEGER DEFAULT 999")
    public Integer position;

    public String uuid;

    /**
     * Collects scenario ids in slot order and stops at the first null slot: with slot 1 = 7, slot
     * 2 = null and slot 3 = 9 the result is [7], and with slot 1 null it is empty. It never
     * returns null.
     */
    @NonNull
    public List<Long> getScenarioIdList(){
        List<Long> rst = new ArrayList<>();

        if (scenario1_id != null) {
            rst.add(scenario1_id);
            if (scenario2_id != null) {
                rst.add(scenario2_id);
                if (scenario3_id != null) {
                    rst.add(scenario3_id);
                    if (scenario4_id != null) {
                        rst.add(scenario4_id);
                    }
                }
            }
        }

        return rst;
    }

    /**
     * Leaves every field null for callers that fill the object field by field.
     */
    public Switch(){

    }

    /**
     * sw must be non-null; boxed numbers and strings are shared with sw, which is harmless because
     * they are immutable.
     */
    public Switch(Switch sw){
        userId = sw.userId;
        id = sw.id;
        device_identifier = sw.device_identifier;
        name = sw.name;
        router_id = sw.router_id;
        connectivity = sw.connectivity;
        mode = sw.mode;

        /* Copy list */
        if (sw.bulb_ids != null) {
            // A fresh ArrayList, so adding or removing bulb ids on the copy does not change sw; a
            // null list stays null.
            bulb_ids = new ArrayList<>(sw.bulb_ids);
        }

        scenario1_id = sw.scenario1_id;
        scenario2_id = sw.scenario2_id;
        scenario3_id = sw.scenario3_id;
        scenario4_id = sw.scenario4_id;
        position = sw.position;
        uuid = sw.uuid;
        position = sw.position;
    }

    /**
     * Null-safe comparison of every field; bulb_ids uses List.equals, so the same ids in a
     * different order make two switches unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Switch aSwitch = (Switch) o;

        if (bulb_ids != null ? !bulb_ids.equals(aSwitch.bulb_ids) : aSwitch.bulb_ids != null)
            return false;
        if (connectivity != null ? !connectivity.equals(aSwitch.connectivity) : aSwitch.connectivity != null)
            return false;
        if (device_identifier != null ? !device_identifier.equals(aSwitch.device_identifier) : aSwitch.device_identifier != null)
            return false;
        if (id != null ? !id.equals(aSwitch.id) : aSwitch.id != null)
            return false;
        if (mode != null ? !mode.equals(aSwitch.mode) : aSwitch.mode != null)
            return false;
        if (name != null ? !name.equals(aSwitch.name) : aSwitch.name != null)
            return false;
        if (router_id != null ? !router_id.equals(aSwitch.router_id) : aSwitch.router_id != null)
            return false;
        if (scenario1_id != null ? !scenario1_id.equals(aSwitch.scenario1_id) : aSwitch.scenario1_id != null)
            return false;
        if (scenario2_id != null ? !scenario2_id.equals(aSwitch.scenario2_id) : aSwitch.scenario2_id != null)
            return false;
        if (scenario3_id != null ? !scenario3_id.equals(aSwitch.scenario3_id) : aSwitch.scenario3_id != null)
            return false;
        if (scenario4_id != null ? !scenario4_id.equals(aSwitch.scenario4_id) : aSwitch.scenario4_id != null)
            return false;
        if (userId != null ? !userId.equals(aSwitch.userId) : aSwitch.userId != null)
            return false;

        if (position != null ? !position.equals(aSwitch.position) : aSwitch.position != null)
            return false;

        if (uuid != null ? !uuid.equals(aSwitch.uuid) : aSwitch.uuid != null)
            return false;

        return position != null ? position.equals(aSwitch.position) : aSwitch.position == null;

    }

    /**
     * Folds the same fields as equals into the usual 31-times chain, with each null counting as 0,
     * so equal switches give equal hashes.
     */
    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (device_identifier != null ? device_identifier.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (router_id != null ? router_id.hashCode() : 0);
        result = 31 * result + (connectivity != null ? connectivity.hashCode() : 0);
        result = 31 * result + (mode != null ? mode.hashCode() : 0);
        result = 31 * result + (bulb_ids != null ? bulb_ids.hashCode() : 0);
        result = 31 * result + (scenario1_id != null ? scenario1_id.hashCode() : 0);
        result = 31 * result + (scenario2_id != null ? scenario2_id.hashCode() : 0);
        result = 31 * result + (scenario3_id != null ? scenario3_id.hashCode() : 0);
        result = 31 * result + (scenario4_id != null ? scenario4_id.hashCode() : 0);
        result = 31 * result + (position != null ? position.hashCode() : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (position != null ? position.hashCode() : 0);
        return result;
    }

    /**
     * Used by the framework to rebuild Switch objects from a Parcel through the private Parcel
     * constructor.
     */
    public static final Creator<Switch> CREATOR = new Creator<Switch>() {
        @Override
        public Switch createFromParcel(Parcel in) {
            return new Switch(in);
        }

        @Override
        public Switch[] newArray(int size) {
            return new Switch[size];
        }
    };

    /**
     * No file descriptors are written, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nullable boxed fields go through writeValue, which also records null, and strings through
     * writeString; the Parcel constructor must read back in exactly this order with the matching
     * methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userId);
        dest.writeValue(id);
        dest.writeString(device_identifier);
        dest.writeString(name);
        dest.writeValue(router_id);
        dest.writeString(connectivity);
        dest.writeValue(mode);
        dest.writeList(bulb_ids);
        dest.writeValue(scenario1_id);
        dest.writeValue(scenario2_id);
        dest.writeValue(scenario3_id);
        dest.writeValue(scenario4_id);
        dest.writeValue(position);
        dest.writeString(uuid);
        dest.writeValue(position);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; any mismatch shifts later values into
     * the wrong fields or fails a cast.
     */
    private Switch(Parcel in){
        userId = (Long) in.readValue(Long.class.getClassLoader());
        id = (Long) in.readValue(Long.class.getClassLoader());
        device_identifier = in.readString();
        name = in.readString();
        router_id = (Integer) in.readValue(Integer.class.getClassLoader());
        connectivity = in.readString();
        mode = (Integer) in.readValue(Integer.class.getClassLoader());
        // bulb_ids is always a non-null list after unparcelling, so a sender's null list arrives
        // as an empty one.
        bulb_ids = new ArrayList<>();
        in.readList(bulb_ids, Long.class.getClassLoader());
        scenario1_id = (Long) in.readValue(Long.class.getClassLoader());
        scenario2_id = (Long) in.readValue(Long.class.getClassLoader());
        scenario3_id = (Long) in.readValue(Long.class.getClassLoader());
        scenario4_id = (Long) in.readValue(Long.class.getClassLoader());
        position = (Integer) in.readValue(Integer.class.getClassLoader());
        uuid = in.readString();
        position = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
