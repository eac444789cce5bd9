/*
 * Holds one recipe as a server row: id, title, story, icon URL and two flags. It crosses Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.alvefen.phantom.models.recipes;

import android.os.Parcel;
import android.os.Parcelable;

public class Recipe implements Parcelable {

    public long id;
    public String title;
    public String story;
    public String icon_url;
    public boolean executable;
    public boolean is_activated;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.story);
        dest.writeString(this.icon_url);
        // Parcel has no boolean writer here, so each flag goes out as one byte, 1 for true and 0
        // for false.
        dest.writeByte(executable ? (byte) 1 : (byte) 0);
        dest.writeByte(is_activated ? (byte) 1 : (byte) 0);
    }

    public Recipe() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them: id, the three strings, then
     * the two flag bytes.
     */
    protected Recipe(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.story = in.readString();
        this.icon_url = in.readString();
        // Any nonzero byte reads back as true; the writer only ever writes 1 or 0.
        this.executable = in.readByte() != 0;
        this.is_activated = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Recipe> CREATOR = new Parcelable.Creator<Recipe>() {
        public Recipe createFromParcel(Parcel source) {
            return new Recipe(source);
        }

        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };
}
