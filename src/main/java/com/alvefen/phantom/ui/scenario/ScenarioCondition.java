/*
 * Models a scenario condition as a Parcelable base class with three subclasses, DoorSensor, UFO
 * and Timer, each adding its own fields to the parcel. getModelData picks the subclass from the
 * type code and fills in the common name, identifier and type. Each subclass writes the base
 * fields first through super.writeToParcel and then its own fields. Its Parcel constructor reads
 * them back through super(in) in the same order, so the write and read sides must change together.
 * Each class has its own CREATOR, which builds that exact class when unparceled.
 */
package com.alvefen.phantom.ui.scenario;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.R;

import java.util.ArrayList;
import java.util.List;

public class ScenarioCondition extends NameLike implements Parcelable {

    public static final int TYPE_DOOR_SENSOR = 1;
    public static final int TYPE_UFO = 2;
    public static final int TYPE_SWITCH_THREE = 3;
    public static final Creator<ScenarioCondition> CREATOR = new Creator<ScenarioCondition>() {
        @Override
        public ScenarioCondition createFromParcel(Parcel parcel) {
            return new ScenarioCondition(parcel);
        }

        @Override
        public ScenarioCondition[] newArray(int size) {
            return new ScenarioCondition[size];
        }
    };
    public String identifier;

    public int type;

    /**
     * Type 1 gives a DoorSensor and type 2 a UFO; any other code, TYPE_SWITCH_THREE included,
     * gives a Timer. The type field keeps the code that was passed in.
     */
    public static ScenarioCondition getModelData(String name, String identifier, int type) {
        ScenarioCondition condition;
        if (type == TYPE_DOOR_SENSOR) {
            condition = new DoorSensor();
        }
        else if (type == TYPE_UFO) {
            condition = new UFO();
        }
        else {
            condition = new Timer();
        }
        condition.name = name;
        condition.identifier = identifier;
        condition.type = type;
        return condition;
    }

    public int getType() {
        return type;
    }

    /**
     * The three known types map to a drawable; any other code returns 0 instead of a resource id.
     */
    public int getIcon() {
        switch (getType()) {
            case TYPE_DOOR_SENSOR:
                return R.drawable.ic_launcher;
            case TYPE_UFO:
                return R.drawable.ic_launcher;
            case TYPE_SWITCH_THREE:
                return R.drawable.ic_launcher;
            default:
                return 0;
        }
    }

    public static ScenarioCondition getModel() {
        ScenarioCondition scenarioCondition = new ScenarioCondition();
        return scenarioCondition;
    }



    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only identifier and type are written, in that order. The Parcel constructor reads them
        // in the same order, and the subclasses append their fields after them.
        parcel.writeString(identifier);
        parcel.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ScenarioCondition() {}

    /**
     * Subclasses call this through super(in), so the base fields are read before their own.
     */
    protected ScenarioCondition(Parcel in) {
        identifier = in.readString();
        type = in.readInt();
    }

    public static class DoorSensor extends ScenarioCondition implements Parcelable {
        public static final int OPENING = 0;
        public static final int CLOSING = 1;
        public static final int OPEN_TIME = 2;
        public static final int CLOSE_TIME = 3;

        public static final Creator<DoorSensor> CREATOR = new Creator<DoorSensor>() {
            @Override
            public DoorSensor createFromParcel(Parcel parcel) {
                return new DoorSensor(parcel);
            }

            @Override
            public DoorSensor[] newArray(int size) {
                return new DoorSensor[size];
            }
        };
        public int value;
        public int time;

        /**
         * Writes the base fields, then value and time, and the Parcel constructor reads them
         * back in that order.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            parcel.writeInt(value);
            parcel.writeInt(time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public DoorSensor() {}

        protected DoorSensor(Parcel in) {
            super(in);
            value = in.readInt();
            time = in.readInt();
        }
    }

    public static class UFO extends ScenarioCondition implements Parcelable {

        public static final Creator<UFO> CREATOR = new Creator<UFO>() {
            @Override
            public UFO createFromParcel(Parcel parcel) {
                return new UFO(parcel);
            }

            @Override
            public UFO[] newArray(int size) {
                return new UFO[size];
            }
        };
        /**
         * Written after the base fields and read back at the same position by the Parcel
         * constructor.
         */
        public int value;

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            parcel.writeInt(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public UFO() {}

        protected UFO(Parcel in) {
            super(in);
            value = in.readInt();
        }
    }

    public static class Timer extends ScenarioCondition implements Parcelable {

        public String identifier = "timer";
        public String name = "";

        public static final Creator<Timer> CREATOR = new Creator<Timer>() {
            @Override
            public Timer createFromParcel(Parcel parcel) {
                return new Timer(parcel);
            }

            @Override
            public Timer[] newArray(int size) {
                return new Timer[size];
            }
        };
        public int time;
        public List<Integer> repeat;

        public Timer() {
            // The repeat list starts empty so writeToParcel can write it even when nothing was
            // added.
            repeat = new ArrayList<>();
        }

        protected Timer(Parcel in) {
            super(in);
            time = in.readInt();
            repeat = new ArrayList<>();
            // readList fills the fresh list using Integer's class loader for its elements.
            in.readList(repeat, Integer.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Base fields, then time and repeat, matching the read order in the Parcel constructor.
            super.writeToParcel(parcel, i);
            parcel.writeInt(time);
            parcel.writeList(repeat);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
