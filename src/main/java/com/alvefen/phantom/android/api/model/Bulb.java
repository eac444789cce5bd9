/*
 * Holds one bulb's state as a record of nullable boxed fields that is stored through the table and
 * column annotations, can be built from a bulb-changed push message, and is passed between Android
 * components as a Parcelable. Null-safe getters turn the boxed fields into primitives, with 0 or
 * false when a value is missing. The static calc helpers map the stored 0-to-1 brightness and hue
 * onto a percent scale and a kelvin scale. The parcel writer and the parcel constructor must keep
 * the same field order.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;
import com.alvefen.phantom.android.api.service.model.PushMsg;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@Table("bulbs")
public class Bulb implements Parcelable {

    /**
     * MAX_HUE and MIN_HUE bound the kelvin scale used by calcHueInK, and HUE_DELTA is their span:
     * 6500 - 2800 = 3700.
     */
    public static final int MAX_HUE = 6500;
    public static final int MIN_HUE = 2800;
    public static final int HUE_DELTA = MAX_HUE - MIN_HUE;

    @Column("user_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long userId;

    @Column("bulb_id")
    @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long id;

    @Column("bulb_identifier")
    @ColumnDef("TEXT NOT NULL")
    public String device_identifier;

    @Column("bulb_name")
    @ColumnDef("TEXT")
    public String name;

    @Column("bulb_turned_on")
    @ColumnDef("INTEGER")
    public Boolean turned_on;

    @Column("bulb_router_id")
    @ColumnDef("INTEGER")
    public Integer router_id;

    @Column("bulb_connectivity")
    @ColumnDef("TEXT")
    public String connectivity;

    @Column("bulb_brightness")
    @ColumnDef("REAL")
    public Float brightness;

    @Column("bulb_hue")
    @ColumnDef("REAL")
    public Float hue;

    @Column("bulb_channel")
    @ColumnDef("INTEGER DEFAULT 0")
    public Integer channel;

    @Column("bulb_wall_switch_id")
    @ColumnDef("INTEGER DEFAULT 0")
    public Long wall_switch_id;

    @Column("bulb_group_id")
    @ColumnDef("INTEGER DEFAULT 0")
    public Integer alias_bulb_group_id;

    @Column("bulb_script_end_time")
    @ColumnDef("INTEGER")
    public Date script_end_time;

    @Column("bulb_auto_hue")
    @ColumnDef("INTEGER")
    public Boolean auto_hue;

    @Column("bulb_position")
    @ColumnDef("INTEGER DEFAULT 999")
    public Integer position;

    public Bulb() {
    }

    /**
     * Copies only the fields a bulb-changed push carries. userId (a NOT NULL column), name,
     * router_id, connectivity, alias_bulb_group_id, auto_hue and position stay null.
     */
    public Bulb(PushMsg.BulbChanged bulb) {
        device_identifier = bulb.device_identifier;
        id = bulb.bulb_id;
        hue = bulb.hue;
        brightness = bulb.brightness;
        turned_on = bulb.turned_on;
        script_end_time = bulb.script_end_time;
        wall_switch_id = bulb.wall_switch_id;
        channel = bulb.channel;
    }

    /**
     * A null brightness counts as 0, which gives 0 percent.
     */
    public int getBrightnessPercent() {
        return calcBrightnessPercent(brightness != null ? brightness : 0);
    }

    /**
     * Scales a 0-to-1 brightness to percent and truncates toward zero, so 0.5 gives 50 and 0.999
     * gives 99. The input is not clamped.
     */
    public static int calcBrightnessPercent(float brightness) {
        return (int) (100 * brightness);
    }

    /**
     * A null hue counts as 0, which maps to MAX_HUE, 6500.
     */
    public int getHueInK() {
        return calcHueInK(hue != null ? hue : 0);
    }

    /**
     * Inverts the scale. Hue 0 gives 6500, hue 1 gives 6500 - 3700 = 2800, and hue 0.5 gives 6500
     * - 1850 = 4650. The product is truncated before the subtraction, and inputs outside 0 to 1
     * land outside MIN_HUE..MAX_HUE.
     */
    public static int calcHueInK(float hue) {
        return MAX_HUE - (int) (HUE_DELTA * hue);
    }

    /**
     * True only for a non-null, non-zero wall switch id, so both null and 0 mean the same thing
     * here.
     */
    public boolean isVirtual() {
        return wall_switch_id != null && wall_switch_id != 0;
    }

    public boolean isTurnedOn() {
        return turned_on != null && turned_on;
    }

    /**
     * Returns false only when connectivity equals that exact literal. A null or any other value
     * counts as online.
     */
    public boolean isOnline() {
        return !TextUtils.equals("离线", connectivity);
    }

    /**
     * Returns the whole minutes left until script_end_time, rounded to the nearest minute, or 0
     * when there is no end time. For example, an end time 90 000 ms ahead gives 90000 / 1000 / 60
     * = 1.5, which rounds to 2.
     */
    public long getDelayCloseTime() {
        long delayMin = 0;
        if (this.script_end_time != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            int delay = Math.round(1.0f * (script_end_time.getTime() - calendar.getTime().getTime()) / 1000 / 60);
            // An end time already past gives a negative delay, which is clamped to 0.
            delayMin = delay > 0 ? delay : 0;
        }
        return delayMin;

    }

    public float getBrightness() {
        return brightness != null ? brightness : 0;
    }

    public float getHue() {
        return hue != null ? hue : 0;
    }

    public long getWallSwitchId() {
        return wall_switch_id != null ? wall_switch_id : 0;
    }

    public int getChannel() {
        return channel != null ? channel : 0;
    }

    /**
     * Same rule as isVirtual: a null or 0 group id means this is not a group.
     */
    public boolean isGroup() {
        return alias_bulb_group_id != null && alias_bulb_group_id != 0;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. writeValue tags each boxed
        // value with its type so that nulls survive, and the Date goes through Java serialization.
        dest.writeValue(this.userId);
        dest.writeValue(this.id);
        dest.writeString(this.device_identifier);
        dest.writeString(this.name);
        dest.writeValue(this.turned_on);
        dest.writeValue(this.router_id);
        dest.writeString(this.connectivity);
        dest.writeValue(this.brightness);
        dest.writeValue(this.hue);
        dest.writeValue(this.channel);
        dest.writeValue(this.wall_switch_id);
        dest.writeValue(this.alias_bulb_group_id);
        dest.writeSerializable(this.script_end_time);
        dest.writeValue(this.auto_hue);
        dest.writeValue(this.position);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Each cast relies on the type tag stored
     * by writeValue, so reordering either side misassigns the values or fails the casts.
     */
    private Bulb(Parcel in) {
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.device_identifier = in.readString();
        this.name = in.readString();
        this.turned_on = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.router_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.connectivity = in.readString();
        this.brightness = (Float) in.readValue(Float.class.getClassLoader());
        this.hue = (Float) in.readValue(Float.class.getClassLoader());
        this.channel = (Integer) in.readValue(Integer.class.getClassLoader());
        this.wall_switch_id = (Long) in.readValue(Long.class.getClassLoader());
        this.alias_bulb_group_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.script_end_time = (Date) in.readSerializable();
        this.auto_hue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.position = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Lets Android rebuild a Bulb from a parcel and allocate typed arrays of them.
     */
    public static final Parcelable.Creator<Bulb> CREATOR = new Parcelable.Creator<Bulb>() {
        public Bulb createFromParcel(Parcel source) {
            return new Bulb(source);
        }

        public Bulb[] newArray(int size) {
            return new Bulb[size];
        }
    };
}
