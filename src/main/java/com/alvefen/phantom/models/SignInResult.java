/*
 * Parcelable sign-in response of nine strings. It holds the user's id, name and email, the user,
 * access and refresh tokens, and home longitude, latitude and info as text. Each field is written
 * with writeString and read with readString in identical order, so null values survive the round
 * trip.
 */
package com.alvefen.phantom.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInResult implements Parcelable {

    public String user_id;
    public String user_name;
    public String user_email;
    public String user_token;
    public String access_token;
    public String refresh_token;
    /**
     * The coordinates are strings here, while User holds them as Double, so moving them between
     * the two needs a conversion.
     */
    public String home_long;
    public String home_lat;
    public String home_info;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.user_name);
        dest.writeString(this.user_email);
        dest.writeString(this.user_token);
        dest.writeString(this.access_token);
        dest.writeString(this.refresh_token);
        dest.writeString(this.home_long);
        dest.writeString(this.home_lat);
        dest.writeString(this.home_info);
    }

    public SignInResult() {
    }

    /**
     * Every field is a String, so reading in a different order would swap values silently rather
     * than throw.
     */
    protected SignInResult(Parcel in) {
        this.user_id = in.readString();
        this.user_name = in.readString();
        this.user_email = in.readString();
        this.user_token = in.readString();
        this.access_token = in.readString();
        this.refresh_token = in.readString();
        this.home_long = in.readString();
        this.home_lat = in.readString();
        this.home_info = in.readString();
    }

    public static final Parcelable.Creator<SignInResult> CREATOR = new Parcelable.Creator<SignInResult>() {
        public SignInResult createFromParcel(Parcel source) {
            return new SignInResult(source);
        }

        public SignInResult[] newArray(int size) {
            return new SignInResult[size];
        }
    };
}
