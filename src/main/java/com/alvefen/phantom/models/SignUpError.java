/*
 * Parcelable set of sign-up validation messages, one string array each for email, phone, auth_code
 * and password. Each array is written with writeStringArray and rebuilt with createStringArray in
 * the same order.
 */
package com.alvefen.phantom.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SignUpError implements Parcelable {

    public String[] email;
    public String[] phone;
    public String[] auth_code;
    public String[] password;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.email);
        dest.writeStringArray(this.phone);
        dest.writeStringArray(this.auth_code);
        dest.writeStringArray(this.password);
    }

    public SignUpError() {
    }

    /**
     * An absent array reads back as null and an empty array reads back as empty, so callers can
     * tell "no errors listed" from "no entry".
     */
    protected SignUpError(Parcel in) {
        this.email = in.createStringArray();
        this.phone = in.createStringArray();
        this.auth_code = in.createStringArray();
        this.password = in.createStringArray();
    }

    public static final Parcelable.Creator<SignUpError> CREATOR = new Parcelable.Creator<SignUpError>() {
        public SignUpError createFromParcel(Parcel source) {
            return new SignUpError(source);
        }

        public SignUpError[] newArray(int size) {
            return new SignUpError[size];
        }
    };
}
