/*
 * Describes a submit action with a title, type, method, api string, a disable flag and its hint,
 * and makes it Parcelable so it can be nested inside Spice and Ui parcels. The write and read
 * sequences match: one long, four strings, the disable byte, then the hint string.
 */
package com.alvefen.phantom.models.recipes;

import android.os.Parcel;
import android.os.Parcelable;

public class Submit implements Parcelable {
    public long id;
    public String title;
    public String type;
    public String method;
    public String api;
    public boolean disable;
    public String disable_hint;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.method);
        dest.writeString(this.api);
        // disable is written as a byte between the api and disable_hint strings; moving it here
        // without moving the read would shift the hint read.
        dest.writeByte(this.disable ? (byte) 1 : (byte) 0);
        dest.writeString(this.disable_hint);
    }

    public Submit() {
    }

    protected Submit(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.type = in.readString();
        this.method = in.readString();
        this.api = in.readString();
        this.disable = in.readByte() != 0;
        this.disable_hint = in.readString();
    }

    public static final Parcelable.Creator<Submit> CREATOR = new Parcelable.Creator<Submit>() {
        public Submit createFromParcel(Parcel source) {
            return new Submit(source);
        }

        public Submit[] newArray(int size) {
            return new Submit[size];
        }
    };
}
