/*
 * Describes one door sensor: its settings plus nested lists of scenarios, recipes, security
 * patterns and logs, with the whole tree carried in one Parcel. writeToParcel and the Parcel
 * constructor must list the fields in the same order. Each nested list is written as a typed list
 * and read back with its element type's CREATOR, so those types are parceled inside this one.
 * isOnline is static, so callers can test a connectivity string without an instance.
 */
package com.alvefen.phantom.models.newmodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvefen.phantom.android.api.model.SecurityPattern;

import java.util.ArrayList;
import java.util.List;

public class DoorSensor implements Parcelable {
    public long id;
    public String name;
    public String device_identifier;
    public String connectivity;
    public boolean turn_on;
    public int notify_mode;
    public List<ScenarioType> scenarios;
    public List<DoorRecipe> recipes;
    public List<SecurityPattern> security_patterns;
    public List<DoorSensorLog> logs;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeString(device_identifier);
        parcel.writeString(connectivity);
        // turn_on is written as byte 1 or 0 and read back as true only for 1.
        parcel.writeByte(turn_on ? (byte) 1 : (byte) 0);
        parcel.writeInt(notify_mode);
        parcel.writeTypedList(scenarios);
        parcel.writeTypedList(recipes);
        parcel.writeTypedList(security_patterns);
        parcel.writeTypedList(logs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DoorSensor() {
        // Empty constructor.
    }

    protected DoorSensor(Parcel parcel) {
        id = parcel.readLong();
        name = parcel.readString();
        device_identifier = parcel.readString();
        connectivity = parcel.readString();
        turn_on = parcel.readByte() == 1;
        notify_mode = parcel.readInt();
        // readTypedList fills a list it is given, so a new ArrayList is created before each of the
        // four reads.
        scenarios = new ArrayList<>();
        parcel.readTypedList(scenarios, ScenarioType.CREATOR);
        recipes = new ArrayList<>();
        parcel.readTypedList(recipes, DoorRecipe.CREATOR);
        security_patterns = new ArrayList<>();
        parcel.readTypedList(security_patterns, SecurityPattern.CREATOR);
        logs = new ArrayList<>();
        parcel.readTypedList(logs, DoorSensorLog.CREATOR);
    }

    public static final Creator<DoorSensor> CREATOR = new Creator<DoorSensor>() {
        @Override
        public DoorSensor createFromParcel(final Parcel parcel) {
            return new DoorSensor(parcel);
        }

        @Override
        public DoorSensor[] newArray(final int size) {
            return new DoorSensor[size];
        }
    };

    public static final String ONLINE = "在线";

    /**
     * TextUtils.equals matches only the exact ONLINE text. A null or any other string gives false.
     */
    public static boolean isOnline(final String connectivity) {
        return TextUtils.equals(connectivity, ONLINE);
    }

}
