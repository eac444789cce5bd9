/*
 * Holds a room as a parcelable record of id, icon number, name and device identifiers, plus one
 * shared home room that is created on first use.
 */
package com.alvefen.phantom.ui.rooms;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间
 */
public class Room implements Parcelable {

    /**
     * This id marks the home room, which EditRoomsActivity filters out of its list.
     */
    public static final int ROOM_HOME_ID = -100;

    public int id;
    public int ico;
    public String name;
    public List<String> device_identifiers;

    /** 全家房间 */
    public static Room home;

    public Room() {
        device_identifiers = new ArrayList<String>();
    }

    /**
     * Replaces the shared home room's device list on every call, so every holder of that room sees
     * the newest list.
     */
    public static Room getHomeRoom (List<String> device_identifiers) {
        if (home == null) {
            home = new Room();
            home.id = ROOM_HOME_ID;
            home.name = "全家";
        }
        home.device_identifiers = device_identifiers;
        return home;
    }

    /**
     * Leaves the device list alone; if the home room is created here, that list is null.
     */
    public static Room getHomeRoom () {
        if (home == null) {
            home = new Room();
            home.id = ROOM_HOME_ID;
            home.name = "全家";
            home.device_identifiers = null;
        }
        return home;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, which reads id, ico, name and then
        // the list.
        dest.writeInt(this.id);
        dest.writeInt(this.ico);
        dest.writeString(this.name);
        dest.writeStringList(this.device_identifiers);
    }

    protected Room(Parcel in) {
        this.id = in.readInt();
        this.ico = in.readInt();
        this.name = in.readString();
        this.device_identifiers = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Room> CREATOR = new Parcelable.Creator<Room>() {
        public Room createFromParcel(Parcel source) {
            return new Room(source);
        }

        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
