/*
 * Represents one list entry with a title, a checked flag and a value whose type is not fixed,
 * serialized for Parcel transport.
 */
package com.alvefen.phantom.models.recipes;

import android.os.Parcel;
import android.os.Parcelable;

public class SpiceListItem implements Parcelable {

    public String title;
    public Object value;
    public boolean checked;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // writeValue records a type tag before the value, so value may be a String, a number, a
        // Boolean, null or another type Parcel can marshal; a type Parcel cannot handle makes this
        // call throw.
        dest.writeValue(this.value);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public SpiceListItem() {
    }

    protected SpiceListItem(Parcel in) {
        this.title = in.readString();
        // The class loader is used when the stored value is a type that must be loaded by class
        // name.
        this.value = in.readValue(SpiceListItem.class.getClassLoader());
        this.checked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SpiceListItem> CREATOR = new Parcelable.Creator<SpiceListItem>() {
        public SpiceListItem createFromParcel(Parcel source) {
            return new SpiceListItem(source);
        }

        public SpiceListItem[] newArray(int size) {
            return new SpiceListItem[size];
        }
    };
}
