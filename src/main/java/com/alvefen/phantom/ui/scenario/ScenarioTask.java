/*
 * Describes a task by its inherited name, an identifier and a numeric type, and lets it travel in
 * a Parcel. writeToParcel writes name, identifier and type in the order the Parcel constructor
 * reads them back, so both must change together. Bulb and Curtain each add one field.
 */
package com.alvefen.phantom.ui.scenario;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.R;

public class ScenarioTask extends NameLike implements Parcelable {

    /**
     * Values for the type field; getModelData stores whichever int it is given without checking it
     * against these.
     */
    public static final int TYPE_SEND_MESSAGE = 0;
    public static final int TYPE_BULB = 1;
    public static final int TYPE_CURTAIN = 2;

    public String identifier;
    public int type;

    public static class Bulb extends ScenarioTask {

        public boolean on;
    }

    public static class Curtain extends ScenarioTask {

        public int value;
    }

    /**
     * Every task returns the same launcher drawable, whatever its type.
     */
    public int getIcon() {
        return R.drawable.ic_launcher;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.identifier);
        dest.writeInt(this.type);
    }

    public ScenarioTask() {
    }

    protected ScenarioTask(Parcel in) {
        this.name = in.readString();
        this.identifier = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<ScenarioTask> CREATOR
            = new Parcelable.Creator<ScenarioTask>() {
        @Override
        public ScenarioTask createFromParcel(Parcel source) {
            return new ScenarioTask(source);
        }

        @Override
        public ScenarioTask[] newArray(int size) {
            return new ScenarioTask[size];
        }
    };

    /**
     * Builds a task with only name and type set, so identifier stays null.
     */
    public static ScenarioTask getModelData(String name, int type) {
        ScenarioTask task = new ScenarioTask();
        task.name = name;
        task.type = type;
        return task;
    }
}
