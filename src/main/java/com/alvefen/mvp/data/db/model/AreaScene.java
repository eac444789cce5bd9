/*
 * Carries a scene's id and name between screens through Android's Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, id then name, or the values shift
 * on reading.
 */
package com.alvefen.mvp.data.db.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scene as one entry of an ordered list (the scenes a panel shows), passed between screens as a
 * Parcelable.
 */
public class AreaScene implements Parcelable {

    public Long id;
    public String name;

    public AreaScene() {
    }

    public AreaScene(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue, unlike writeLong, can write a null id, which readValue gives back as null.
        dest.writeValue(this.id);
        dest.writeString(this.name);
    }

    protected AreaScene(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
    }

    public static final Parcelable.Creator<AreaScene> CREATOR = new Parcelable.Creator<AreaScene>() {
        @Override
        public AreaScene createFromParcel(Parcel source) {
            return new AreaScene(source);
        }

        @Override
        public AreaScene[] newArray(int size) {
            return new AreaScene[size];
        }
    };
}
