package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.provider.Devices;

/**
 * One row of the provider's device lists (devices/user/#, devices/all/user/#,
 * devices/scenario/#): the columns are the aliases in {@link Devices.Columns}. A list may leave
 * some columns out; those fields stay null.
 */
public class Device implements Parcelable {

    /**
     * The device kinds, told apart by the first letter of the identifier (see
     * DeviceUtils.getDeviceTypeByIdentifier). Bulb and Nova share the offline link id "bulbs".
     */
    public enum Type {
        Unknown(null),
        AddDevice(null),
        Router("routers"),
        GenericModule("generic_modules"),
        InfraredSensor("infrared_sensors"),
        Switch("switches"),
        Bulb("bulbs"),
        DoorSensor("door_sensors"),
        WallSwitch("wall_switches"),
        EcoTower("eco_tower"),
        Nova("bulbs"),
        VankeEcoTower("vanke_eco_towers");

        private final String offlineLinkIdentifier;
        /**
         * Kept on the shared constant: it holds the count of the last identifier read, so read it
         * straight after DeviceUtils set it.
         */
        private int wallSwitchChannelCount;

        Type(String offlineLinkIdentifier) {
            this.offlineLinkIdentifier = offlineLinkIdentifier;
        }

        /**
         * The path part of the offline help page; null for kinds that have none.
         */
        public String getOfflineLinkIdentifier() {
            return offlineLinkIdentifier;
        }

        /**
         * Returns this, so the count can be set and the type returned in one expression.
         */
        public Type setWallSwitchChannelCount(int count) {
            wallSwitchChannelCount = count;
            return this;
        }

        public int getWallSwitchChannelCount() {
            return wallSwitchChannelCount;
        }
    }

    /**
     * The connectivity text the server gives an offline device.
     */
    private static final String OFFLINE = "离线";

    @Column(Devices.Columns.ID)
    public Long id;

    @Column(Devices.Columns.NAME)
    public String name;

    @Column(Devices.Columns.IDENTIFIER)
    public String device_identifier;

    @Column(Devices.Columns.CONNECTIVITY)
    public String connectivity;

    @Column(Devices.Columns.TURNED_ON)
    public Integer turned_on;

    @Column(Devices.Columns.BULB_GROUP)
    public Integer bulb_group;

    @Column(Devices.Columns.ALERT_STATUS)
    public Integer alertStatus;

    @Column(Devices.Columns.VID)
    public Long vid;

    @Column(Devices.Columns.PID)
    public Long pid;

    @Column(Devices.Columns.WALL_SWITCH_CHANNELS)
    public Integer channels;

    @Column(Devices.Columns.WALL_SWITCH_CHANNEL_NO)
    public Integer channelNo;

    /**
     * A door sensor's open state from the push (the devices table has no column for it).
     */
    public Boolean is_open;

    public Device() {
    }

    public long getDeviceId() {
        return id != null ? id : 0;
    }

    public boolean isTurnedOn() {
        return turned_on != null && turned_on != 0;
    }

    /**
     * 1 when on, 0 when off or unknown.
     */
    public int getTurnedOnAsInteger() {
        return isTurnedOn() ? 1 : 0;
    }

    /**
     * Only the server's offline text counts as offline, as in Bulb.isOnline.
     */
    public boolean isConnected() {
        return !TextUtils.equals(OFFLINE, connectivity);
    }

    public long getVid() {
        return vid != null ? vid : 0;
    }

    public long getPid() {
        return pid != null ? pid : 0;
    }

    public int getChannelNo() {
        return channelNo != null ? channelNo : 0;
    }

    public int getChannelCount() {
        return channels != null ? channels : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(device_identifier);
        dest.writeString(connectivity);
        dest.writeValue(turned_on);
        dest.writeValue(bulb_group);
        dest.writeValue(alertStatus);
        dest.writeValue(vid);
        dest.writeValue(pid);
        dest.writeValue(channels);
        dest.writeValue(channelNo);
    }

    protected Device(Parcel in) {
        ClassLoader loader = getClass().getClassLoader();
        id = (Long) in.readValue(loader);
        name = in.readString();
        device_identifier = in.readString();
        connectivity = in.readString();
        turned_on = (Integer) in.readValue(loader);
        bulb_group = (Integer) in.readValue(loader);
        alertStatus = (Integer) in.readValue(loader);
        vid = (Long) in.readValue(loader);
        pid = (Long) in.readValue(loader);
        channels = (Integer) in.readValue(loader);
        channelNo = (Integer) in.readValue(loader);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
