/*
 * Parcelable result holding a success flag and a message. The flag is stored as a single byte and
 * reads back as true for any nonzero value; the message follows it, in the same order on both
 * sides.
 */
package com.alvefen.phantom.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GetSmsCodeResult implements Parcelable {

    public boolean success;
    public String msg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(success ? (byte) 1 : (byte) 0);
        dest.writeString(this.msg);
    }

    public GetSmsCodeResult() {
    }

    protected GetSmsCodeResult(Parcel in) {
        this.success = in.readByte() != 0;
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<GetSmsCodeResult> CREATOR = new Parcelable.Creator<GetSmsCodeResult>() {
        public GetSmsCodeResult createFromParcel(Parcel source) {
            return new GetSmsCodeResult(source);
        }

        public GetSmsCodeResult[] newArray(int size) {
            return new GetSmsCodeResult[size];
        }
    };
}
