/*
 * Wraps a single success flag as a Parcelable, stored as one byte: 1 for true and 0 for false.
 */
package com.alvefen.phantom.models.recipes;

import android.os.Parcel;
import android.os.Parcelable;

public class BangResult implements Parcelable {

    public boolean success;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    public BangResult() {
    }

    protected BangResult(Parcel in) {
        // Any nonzero byte reads as true, so a written 1 comes back true and 0 comes back false.
        this.success = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BangResult> CREATOR = new Parcelable.Creator<BangResult>() {
        public BangResult createFromParcel(Parcel source) {
            return new BangResult(source);
        }

        public BangResult[] newArray(int size) {
            return new BangResult[size];
        }
    };
}
