/*
 * Parcelable sign-up response holding the phone string plus an optional nested SignUpError. The
 * nested object is written with writeParcelable, which records its class name, and is read back
 * with SignUpError's class loader. A null errors field round-trips as null.
 */
package com.alvefen.phantom.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SignUpResult implements Parcelable {

    public String phone;
    public SignUpError errors;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phone);
        dest.writeParcelable(this.errors, 0);
    }

    public SignUpResult() {
    }

    protected SignUpResult(Parcel in) {
        this.phone = in.readString();
        this.errors = in.readParcelable(SignUpError.class.getClassLoader());
    }

    public static final Parcelable.Creator<SignUpResult> CREATOR = new Parcelable.Creator<SignUpResult>() {
        public SignUpResult createFromParcel(Parcel source) {
            return new SignUpResult(source);
        }

        public SignUpResult[] newArray(int size) {
            return new SignUpResult[size];
        }
    };
}
