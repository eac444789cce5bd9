/*
 * Carries a recipe's id, title, story, icon and executable flag between Android components in a
 * Parcel. The constructor reads the fields in exactly the order writeToParcel writes them, so the
 * two must change together.
 */
package com.alvefen.phantom.models.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

public class DoorRecipe implements Parcelable {
    public int id;
    public String title;
    public String story;
    public String icon;
    public boolean executable;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(story);
        parcel.writeString(icon);
        // executable travels as one byte, 1 or 0. The reading constructor treats any non-zero byte
        // as true.
        parcel.writeByte(executable ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DoorRecipe() {
        // Empty constructor.
    }

    protected DoorRecipe(Parcel parcel) {
        id = parcel.readInt();
        title = parcel.readString();
        story = parcel.readString();
        icon = parcel.readString();
        executable = parcel.readByte() != 0;
    }

    public static final Creator<DoorRecipe> CREATOR = new Creator<DoorRecipe>() {
        @Override
        public DoorRecipe createFromParcel(final Parcel parcel) {
            return new DoorRecipe(parcel);
        }

        @Override
        public DoorRecipe[] newArray(final int size) {
            return new DoorRecipe[size];
        }
    };
}
