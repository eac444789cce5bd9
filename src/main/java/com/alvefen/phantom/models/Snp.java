/*
 * Parcelable device record with identity fields, a position and a mode int compared against the
 * MODE_ constants. It holds nested arrays of Bulb and Scenario plus a single Recipe. writeToParcel
 * and the Parcel constructor handle all ten fields in matching order, and each array is rebuilt
 * through its element type's CREATOR.
 */
package com.alvefen.phantom.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.models.recipes.Recipe;

public class Snp implements Parcelable {

    public static final int MODE_SIMPLE = 1;
    public static final int MODE_SCENARIO = 3;
    public static final int MODE_RECIPE = 5;

    public static final int MAX_SCENARIOS = 4;

    public int id;
    public String device_identifier;
    public String name;
    public int position;
    public int mode; // MODE_SIMPLE / MODE_SCENARIO / MODE_RECIPE
    public Bulb[] bulbs;

    public Scenario[] scenarios;

    public Recipe recipe;

    public Bulb[] simple_mode_items;
    public Scenario[] scenario_mode_items;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.device_identifier);
        dest.writeString(this.name);
        dest.writeInt(this.position);
        dest.writeInt(this.mode);
        dest.writeTypedArray(this.bulbs, 0);
        dest.writeTypedArray(this.scenarios, 0);
        // recipe goes through writeParcelable, which stores its class name and allows null. The
        // arrays use writeTypedArray, which stores no class name, so each element must be exactly
        // the type whose CREATOR reads it.
        dest.writeParcelable(this.recipe, 0);
        dest.writeTypedArray(this.simple_mode_items, 0);
        dest.writeTypedArray(this.scenario_mode_items, 0);
    }

    public Snp() {
    }

    protected Snp(Parcel in) {
        this.id = in.readInt();
        this.device_identifier = in.readString();
        this.name = in.readString();
        this.position = in.readInt();
        this.mode = in.readInt();
        this.bulbs = in.createTypedArray(Bulb.CREATOR);
        this.scenarios = in.createTypedArray(Scenario.CREATOR);
        this.recipe = in.readParcelable(Recipe.class.getClassLoader());
        // bulbs and simple_mode_items are both Bulb arrays, so swapping their order on one side
        // would not fail; the two arrays would just be exchanged. The same holds for scenarios and
        // scenario_mode_items.
        this.simple_mode_items = in.createTypedArray(Bulb.CREATOR);
        this.scenario_mode_items = in.createTypedArray(Scenario.CREATOR);
    }

    public static final Parcelable.Creator<Snp> CREATOR = new Parcelable.Creator<Snp>() {
        public Snp createFromParcel(Parcel source) {
            return new Snp(source);
        }

        public Snp[] newArray(int size) {
            return new Snp[size];
        }
    };
}
