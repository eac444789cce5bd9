/*
 * Bundles a screen's id, title and back text with an array of Spice elements and one Submit, all
 * flattened into a single Parcel. The Spice array is written element by element through Spice's
 * writeToParcel, and the Submit goes in as a nested parcelable.
 */
package com.alvefen.phantom.models.recipes;

import android.os.Parcel;
import android.os.Parcelable;

public class Ui implements Parcelable {

    public long id;
    public String title;
    public String back;
    public Spice[] ui;
    public Submit submit;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.back);
        dest.writeTypedArray(this.ui, 0);
        dest.writeParcelable(this.submit, 0);
    }

    public Ui() {
    }

    protected Ui(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.back = in.readString();
        this.ui = in.createTypedArray(Spice.CREATOR);
        // Submit is read after the Spice array, matching the write order; a null submit reads back
        // as null.
        this.submit = in.readParcelable(Submit.class.getClassLoader());
    }

    public static final Parcelable.Creator<Ui> CREATOR = new Parcelable.Creator<Ui>() {
        public Ui createFromParcel(Parcel source) {
            return new Ui(source);
        }

        public Ui[] newArray(int size) {
            return new Ui[size];
        }
    };
}
