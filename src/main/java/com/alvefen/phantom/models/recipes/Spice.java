/*
 * Describes one screen element together with its list items and buttons, and moves it between
 * components as a Parcelable. The parcel layout does not follow the order the fields are declared
 * in: after the id come eight strings, the multiple flag, the items array, time, message and
 * finally the buttons array. The Parcel constructor mirrors that exact sequence, so any reordering
 * or new field has to be made in both methods together.
 */
package com.alvefen.phantom.models.recipes;

import android.os.Parcel;
import android.os.Parcelable;

public class Spice implements Parcelable {

    public long id;
    public SpiceListItem[] items;
    public String api;
    public String type;
    public String title;
    public String subtitle;
    public String button_title;
    public String image_url;
    public String story;
    public String message;
    public String url;
    public boolean multiple;
    public Submit[] buttons;
    public int time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.button_title);
        dest.writeString(this.api);
        dest.writeString(this.story);
        dest.writeString(this.image_url);
        dest.writeString(this.url);
        dest.writeByte(this.multiple ? (byte) 1 : (byte) 0);
        // Items go through SpiceListItem's own writeToParcel; a null items array is written as -1
        // and read back as null.
        dest.writeTypedArray(this.items, 0);
        dest.writeInt(this.time);
        // message is written near the end, after time, rather than with the other strings, and the
        // constructor reads it from that position.
        dest.writeString(this.message);
        dest.writeTypedArray(this.buttons, 0);
    }

    public Spice() {
    }

    protected Spice(Parcel in) {
        this.id = in.readLong();
        this.type = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.button_title = in.readString();
        this.api = in.readString();
        this.story = in.readString();
        this.image_url = in.readString();
        this.url = in.readString();
        this.multiple = in.readByte() != 0;
        this.items = in.createTypedArray(SpiceListItem.CREATOR);
        this.time = in.readInt();
        this.message = in.readString();
        this.buttons = in.createTypedArray(Submit.CREATOR);
    }

    public static final Parcelable.Creator<Spice> CREATOR = new Parcelable.Creator<Spice>() {
        public Spice createFromParcel(Parcel source) {
            return new Spice(source);
        }

        public Spice[] newArray(int size) {
            return new Spice[size];
        }
    };
}
