/*
 * Defines the raw form of a push message and the typed payload shapes that go with it. The outer
 * class keeps a type string beside untouched JSON content. Every nested class except
 * AuthCodeAccept is Parcelable, so it can be flattened into an Android Parcel and rebuilt from
 * one. In each of those classes, writeToParcel and the Parcel constructor reached through CREATOR
 * must touch the same fields, in the same order, with matching types. Any mismatch silently shifts
 * every later read.
 */
package com.alvefen.phantom.android.api.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.alvefen.phantom.android.api.model.SuggestionContent;

import java.util.Date;
import java.util.HashMap;

/**
 * A push message in raw form: a type string plus its content as an unparsed Gson JsonObject tree.
 */
public final class PushMsg {
    public String type;
    public JsonObject content;

    /**
     * One bulb's state; its parcel layout is device_identifier, bulb_id, hue, brightness,
     * turned_on, script_end_time, wall_switch_id, channel.
     */
    public static class BulbChanged implements Parcelable {
        public String device_identifier;
        public long bulb_id;
        public float hue;
        public float brightness;
        public boolean turned_on;
        public Date script_end_time;
        /**
         * The Parcelable contract looks for a public static CREATOR; createFromParcel hands the
         * Parcel to the private constructor, and newArray returns an array whose slots are all
         * null.
         */
        public static final Creator<BulbChanged> CREATOR = new Creator<BulbChanged>() {
            @Override
            public BulbChanged createFromParcel(Parcel source) {
                return new BulbChanged(source);
            }

            @Override
            public BulbChanged[] newArray(int size) {
                return new BulbChanged[size];
            }
        };
        /**
         * Declared after CREATOR, but where a field sits in the class has no effect; writeToParcel
         * alone sets its place in the parcel, right after script_end_time.
         */
        public long wall_switch_id;
        public int channel;

        public BulbChanged() {
        }

        @Override
        public int describeContents() {
            // Zero means the payload carries no file descriptors that need special handling.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.device_identifier);
            dest.writeLong(this.bulb_id);
            dest.writeFloat(this.hue);
            dest.writeFloat(this.brightness);
            // The boolean goes out as a single byte, 1 or 0, and the reader counts any nonzero
            // byte as true.
            dest.writeByte(turned_on ? (byte) 1 : (byte) 0);
            // The Date travels through Java serialization, and a null date comes back as null.
            dest.writeSerializable(this.script_end_time);
            dest.writeLong(this.wall_switch_id);
            dest.writeInt(this.channel);
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them; changing the order on
         * one side only would misread every field after the change.
         */
        private BulbChanged(Parcel in) {
            this.device_identifier = in.readString();
            this.bulb_id = in.readLong();
            this.hue = in.readFloat();
            this.brightness = in.readFloat();
            this.turned_on = in.readByte() != 0;
            this.script_end_time = (Date) in.readSerializable();
            this.wall_switch_id = in.readLong();
            this.channel = in.readInt();
        }
    }

    /**
     * A switch configuration message: an action string and the id of the switch it targets,
     * parcelled in that order.
     */
    public static class SwitchConfig implements Parcelable {
        public String action;
        public long switch_id;
        public static final Creator<SwitchConfig> CREATOR = new Creator<SwitchConfig>() {
            @Override
            public SwitchConfig createFromParcel(Parcel source) {
                return new SwitchConfig(source);
            }

            @Override
            public SwitchConfig[] newArray(int size) {
                return new SwitchConfig[size];
            }
        };

        public SwitchConfig() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.action);
            dest.writeLong(this.switch_id);
        }

        private SwitchConfig(Parcel in) {
            this.action = in.readString();
            this.switch_id = in.readLong();
        }
    }

    /**
     * Announces a new bulb group as its id plus the ids of its member bulbs.
     */
    public static class BulbGroupCreated implements Parcelable {
        public long group_id;
        public long[] bulb_ids;
        public static final Creator<BulbGroupCreated> CREATOR = new Creator<BulbGroupCreated>() {
            @Override
            public BulbGroupCreated createFromParcel(Parcel source) {
                return new BulbGroupCreated(source);
            }

            @Override
            public BulbGroupCreated[] newArray(int size) {
                return new BulbGroupCreated[size];
            }
        };

        public BulbGroupCreated() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.group_id);
            // The long array is written with its length first; a null array is marked as length
            // -1, and createLongArray turns that back into null.
            dest.writeLongArray(this.bulb_ids);
        }

        private BulbGroupCreated(Parcel in) {
            this.group_id = in.readLong();
            this.bulb_ids = in.createLongArray();
        }
    }

    public static class WallSwitchChanged implements Parcelable {
        public long wall_switch_id;
        public String device_identifier;
        public boolean[] status;
        public static final Creator<WallSwitchChanged> CREATOR = new Creator<WallSwitchChanged>() {
            @Override
            public WallSwitchChanged createFromParcel(Parcel source) {
                return new WallSwitchChanged(source);
            }

            @Override
            public WallSwitchChanged[] newArray(int size) {
                return new WallSwitchChanged[size];
            }
        };
        public int change_mask;

        public WallSwitchChanged() {
        }

        /**
         * Packs the per-channel booleans into an int with bit i set when status[i] is true. For
         * example, {true, false, true} gives 1 | 4 = 5, and a null or empty array gives 0. Java
         * masks an int shift distance to 5 bits, so index 32 would set bit 0 again; only the first
         * 32 channels get distinct bits.
         */
        public int getChannelStatus() {
            int status = 0;
            if (this.status != null && this.status.length != 0) {
                for (int i = 0; i < this.status.length; i++) {
                    if (this.status[i]) {
                        status |= 1 << i;
                    }
                }
            }

            return status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.wall_switch_id);
            dest.writeString(this.device_identifier);
            // Length-prefixed like the long array above; createBooleanArray on the read side
            // returns null for a null array.
            dest.writeBooleanArray(this.status);
            dest.writeInt(this.change_mask);
        }

        private WallSwitchChanged(Parcel in) {
            this.wall_switch_id = in.readLong();
            this.device_identifier = in.readString();
            this.status = in.createBooleanArray();
            this.change_mask = in.readInt();
        }
    }

    /**
     * alert_status and alert_mode are raw ints with no constants defined here; is_open uses the
     * same one-byte boolean encoding as BulbChanged.
     */
    public static class DoorSensorChanged implements Parcelable {
        public long door_sensor_id;
        public int alert_status;
        public int alert_mode;
        public boolean is_open;
        public static final Creator<DoorSensorChanged> CREATOR = new Creator<DoorSensorChanged>() {
            @Override
            public DoorSensorChanged createFromParcel(Parcel source) {
                return new DoorSensorChanged(source);
            }

            @Override
            public DoorSensorChanged[] newArray(int size) {
                return new DoorSensorChanged[size];
            }
        };

        public DoorSensorChanged() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.door_sensor_id);
            dest.writeInt(this.alert_status);
            dest.writeInt(this.alert_mode);
            dest.writeByte(is_open ? (byte) 1 : (byte) 0);
        }

        private DoorSensorChanged(Parcel in) {
            this.door_sensor_id = in.readLong();
            this.alert_status = in.readInt();
            this.alert_mode = in.readInt();
            this.is_open = in.readByte() != 0;
        }
    }

    /**
     * An alert tied to one door sensor: the sensor's id and a text string.
     */
    public static class DoorSensorAlert implements Parcelable {
        public long door_sensor_id;
        public String text;

        public static final Creator<DoorSensorAlert> CREATOR = new Creator<DoorSensorAlert>() {
            @Override
            public DoorSensorAlert createFromParcel(Parcel source) {
                return new DoorSensorAlert(source);
            }

            @Override
            public DoorSensorAlert[] newArray(int size) {
                return new DoorSensorAlert[size];
            }
        };

        public DoorSensorAlert() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.door_sensor_id);
            dest.writeString(this.text);
        }

        private DoorSensorAlert(Parcel in) {
            this.door_sensor_id = in.readLong();
            this.text = in.readString();
        }
    }

    /**
     * Carries only the id of the alarm concerned.
     */
    public static class BedtimeAlarmTriggerOff implements Parcelable {
        public long alarm_id;

        public static final Creator<BedtimeAlarmTriggerOff> CREATOR = new Creator<BedtimeAlarmTriggerOff>() {
            @Override
            public BedtimeAlarmTriggerOff createFromParcel(Parcel source) {
                return new BedtimeAlarmTriggerOff(source);
            }

            @Override
            public BedtimeAlarmTriggerOff[] newArray(int size) {
                return new BedtimeAlarmTriggerOff[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.alarm_id);
        }

        public BedtimeAlarmTriggerOff() {
        }

        private BedtimeAlarmTriggerOff(Parcel in) {
            this.alarm_id = in.readLong();
        }
    }

    /**
     * A device change with two String-to-Integer maps and a packed int. The parcel order differs
     * from the declaration order: id, device_identifier, bools_content, modes, data, vid, pid.
     */
    public static class GenericModuleChanged implements Parcelable {

        public long id;
        public String device_identifier;
        public HashMap<String, Integer> data;
        public HashMap<String, Integer> modes;
        public int bools_content;
        public long vid;
        public long pid;

        public static final Creator<GenericModuleChanged> CREATOR = new Creator<GenericModuleChanged>() {
            @Override
            public GenericModuleChanged createFromParcel(Parcel source) {
                return new GenericModuleChanged(source);
            }

            @Override
            public GenericModuleChanged[] newArray(int size) {
                return new GenericModuleChanged[size];
            }
        };


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.device_identifier);
            dest.writeInt(this.bools_content);
            // writeMap tags each key and value with its type. The read side passes HashMap's class
            // loader, which is enough because String and Integer are platform classes.
            dest.writeMap(this.modes);
            dest.writeMap(this.data);
            dest.writeLong(this.vid);
            dest.writeLong(this.pid);
        }

        public GenericModuleChanged() {
        }

        private GenericModuleChanged(Parcel in) {
            this.id = in.readLong();
            this.device_identifier = in.readString();
            this.bools_content = in.readInt();
            this.modes = in.readHashMap(HashMap.class.getClassLoader());
            // data must be read after modes, matching the write order; swapping the two lines
            // would swap the maps' contents.
            this.data = in.readHashMap(HashMap.class.getClassLoader());
            this.vid = in.readLong();
            this.pid = in.readLong();
        }
    }

    /**
     * Has no public constructor, so instances come only from CREATOR.
     */
    public static class BaiLeFuKettleStatus implements Parcelable {
        public boolean boiled;

        public static final Creator<BaiLeFuKettleStatus> CREATOR = new Creator<BaiLeFuKettleStatus>() {
            @Override
            public BaiLeFuKettleStatus createFromParcel(Parcel source) {
                return new BaiLeFuKettleStatus(source);
            }

            @Override
            public BaiLeFuKettleStatus[] newArray(int size) {
                return new BaiLeFuKettleStatus[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as a full int, not a byte. The reader counts only exactly 1 as true, unlike
            // the byte-based booleans above, which accept any nonzero value.
            dest.writeInt(this.boiled ? 1 : 0);
        }

        private BaiLeFuKettleStatus(Parcel in) {
            this.boiled = in.readInt() == 1;
        }
    }

    /**
     * Pairs a device identifier with its connectivity as a string; both are parcelled as strings,
     * in declaration order.
     */
    public static class DeviceConnectivity implements Parcelable {
        public String device_identifier;
        public String connectivity_string;

        public static final Creator<DeviceConnectivity> CREATOR = new Creator<DeviceConnectivity>() {
            @Override
            public DeviceConnectivity createFromParcel(Parcel source) {
                return new DeviceConnectivity(source);
            }

            @Override
            public DeviceConnectivity[] newArray(int size) {
                return new DeviceConnectivity[size];
            }
        };

        public DeviceConnectivity() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.device_identifier);
            dest.writeString(this.connectivity_string);
        }

        /**
         * Protected rather than private, so a subclass could reuse this read sequence through
         * super(in).
         */
        protected DeviceConnectivity(Parcel in) {
            this.device_identifier = in.readString();
            this.connectivity_string = in.readString();
        }
    }

    /**
     * result is expected to hold one of the three RESULT_ codes, but nothing here checks it, so
     * any int survives the round trip.
     */
    public static class ScenarioResult implements Parcelable {
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_TIMEOUT = 1;
        public static final int RESULT_EMPTY = 2;

        public long id;
        public int result;

        public static final Creator<ScenarioResult> CREATOR = new Creator<ScenarioResult>() {
            @Override
            public ScenarioResult createFromParcel(Parcel source) {
                return new ScenarioResult(source);
            }

            @Override
            public ScenarioResult[] newArray(int size) {
                return new ScenarioResult[size];
            }
        };

        public ScenarioResult() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeInt(this.result);
        }

        private ScenarioResult(Parcel in) {
            this.id = in.readLong();
            this.result = in.readInt();
        }
    }

    /**
     * Ties a suggestion id to its body, which is itself Parcelable and is nested inside this
     * parcel.
     */
    public static class SuggestionSent implements Parcelable {
        public long suggestion_id;
        public SuggestionContent body;

        public static final Creator<SuggestionSent> CREATOR = new Creator<SuggestionSent>() {
            @Override
            public SuggestionSent createFromParcel(Parcel source) {
                return new SuggestionSent(source);
            }

            @Override
            public SuggestionSent[] newArray(int size) {
                return new SuggestionSent[size];
            }
        };

        public SuggestionSent() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.suggestion_id);
            // writeParcelable records the body's class name before its contents, so the reader can
            // rebuild the right type with SuggestionContent's class loader; a null body comes back
            // as null.
            dest.writeParcelable(this.body, flags);
        }

        private SuggestionSent(Parcel in) {
            this.suggestion_id = in.readLong();
            this.body = in.readParcelable(SuggestionContent.class.getClassLoader());
        }
    }

    /**
     * Plain fields only and not Parcelable, so unlike its siblings it cannot be written into a
     * Parcel.
     */
    public static class AuthCodeAccept {
        public static final String AUTH_TOKEN_ACCEPTED = "AUTH_TOKEN_ACCEPTED";
        public String control_type;
        public String auth_token;
    }

    /** A PixelPro's channel change: the wall switch's message shape, keyed by the PixelPro. */
    public static class PixelProChanged extends WallSwitchChanged {
        /**
         * Appended after all of WallSwitchChanged's fields in the parcel layout.
         */
        public long pixel_pro_id;
        /**
         * This static field hides WallSwitchChanged.CREATOR, so this creator rebuilds a
         * PixelProChanged rather than its parent type.
         */
        public static final Creator<PixelProChanged> CREATOR = new Creator<PixelProChanged>() {
            @Override
            public PixelProChanged createFromParcel(Parcel source) {
                return new PixelProChanged(source);
            }

            @Override
            public PixelProChanged[] newArray(int size) {
                return new PixelProChanged[size];
            }
        };

        public PixelProChanged() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parent's four fields go first and pixel_pro_id last; the constructor below reads
            // them in that order by calling super(in) before its own read.
            super.writeToParcel(dest, flags);
            dest.writeLong(this.pixel_pro_id);
        }

        private PixelProChanged(Parcel in) {
            super(in);
            this.pixel_pro_id = in.readLong();
        }
    }

    /** The security-state payload SecurityStateReceiver hands on; its fields are named nowhere. */
    public static class SecurityState implements Parcelable {
        public static final Creator<SecurityState> CREATOR = new Creator<SecurityState>() {
            @Override
            public SecurityState createFromParcel(Parcel source) {
                // Ignores the source Parcel because writeToParcel writes nothing. Any field added
                // later must be written there and read here, in place of this bare constructor
                // call.
                return new SecurityState();
            }

            @Override
            public SecurityState[] newArray(int size) {
                return new SecurityState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

}
