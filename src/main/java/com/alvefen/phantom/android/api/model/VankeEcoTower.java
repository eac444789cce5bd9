/*
 * Models a climate unit row of the "vanke_eco_towers" table and passes it between components as a
 * Parcelable. The Mode and FanSpeed enums pair a display label with the integer code that the mode
 * and fan_speed fields hold. Nothing in this class converts between code and enum, so callers
 * match the codes themselves. Every nullable field goes through writeValue/readValue, so null
 * survives a parcel round trip.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

@Table("vanke_eco_towers")
public class VankeEcoTower implements Parcelable {

    /**
     * Each constant's code is the value stored in mode: Cold 1, Dehumidify 2, Air 3, Hot 4; a
     * stored 0 or 5 matches no constant.
     */
    public enum Mode {
        Cold("制冷", 1),
        Dehumidify("除湿", 2),
        Air("送风", 3),
        Hot("制暖", 4);

        private final String name;
        private final int modeCode;

        Mode(String name, int modeCode) {
            this.name = name;
            this.modeCode = modeCode;
        }

        /**
         * Returns the label passed to the constructor, not the constant name that Enum.name()
         * gives.
         */
        public String getModeName() {
            return name;
        }

        public int getModeCode() {
            return modeCode;
        }
    }

    /**
     * Codes run from Auto at 0 up to High at 3, so among the fixed speeds a higher code means a
     * faster fan, and 0 means automatic.
     */
    public enum FanSpeed {
        High("高", 3),
        Medium("中", 2),
        Low("低", 1),
        Auto("自动", 0);

        private final String fanSpeedName;
        private final int fanSpeed;

        FanSpeed(String fanSpeedName, int fanSpeed) {
            this.fanSpeedName = fanSpeedName;
            this.fanSpeed = fanSpeed;
        }

        public String getFanSpeedName() {
            return fanSpeedName;
        }

        public int getFanSpeed() {
            return fanSpeed;
        }
    }

    @Column("user_id") @ColumnDef("INTEGER NOT NULL")
    public Long userId;

    @Column("vet_id") @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long id;

    @Column("vet_name") @ColumnDef("TEXT")
    public String name;

    @Column("vet_identifier") @ColumnDef("TEXT")
    public String device_identifier;


    /** 设备状态 */
    @Column("vet_connectivity") @ColumnDef("TEXT")
    public String connectivity;

    /** 单元总开关 */
    @Column("vet_turned_on") @ColumnDef("INTEGER")
    public Boolean turned_on;

    @Column("vet_temperature") @ColumnDef("INTEGER")
    public Integer temperature;

    /** 运行模式 */
    @Column("vet_mode") @ColumnDef("INTEGER")
    public Integer mode;

    /** 风速 */
    @Column("vet_fan_speed") @ColumnDef("INTEGER")
    public Integer fan_speed;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine values in a fixed order that the Parcel constructor mirrors; turned_on,
     * temperature, mode and fan_speed may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userId);
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(device_identifier);
        dest.writeString(connectivity);
        dest.writeValue(turned_on);
        dest.writeValue(temperature);
        dest.writeValue(mode);
        dest.writeValue(fan_speed);
    }

    public VankeEcoTower() {
    }

    /**
     * Protected rather than private, so subclasses can reuse it; its read order must match
     * writeToParcel.
     */
    protected VankeEcoTower(Parcel in) {
        userId = (Long) in.readValue(Long.class.getClassLoader());
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        device_identifier = in.readString();
        connectivity = in.readString();
        turned_on = (Boolean) in.readValue(Boolean.class.getClassLoader());
        temperature = (Integer) in.readValue(Integer.class.getClassLoader());
        mode = (Integer) in.readValue(Integer.class.getClassLoader());
        fan_speed = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Rebuilds towers from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<VankeEcoTower> CREATOR = new Parcelable.Creator<VankeEcoTower>() {
        @Override
        public VankeEcoTower createFromParcel(Parcel source) {
            return new VankeEcoTower(source);
        }

        @Override
        public VankeEcoTower[] newArray(int size) {
            return new VankeEcoTower[size];
        }
    };
}
