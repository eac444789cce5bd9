/*
 * A plain holder of three strings, parcelled so it can travel between components as an extra.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newest app release the server offers: version name ("3.3.8"), download URL and release
 * notes. Passed on as the extra "appVersion".
 */
public class AppVersion implements Parcelable {

    public String version;
    public String apk_url;
    public String description;

    public AppVersion() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. readString keeps nulls, so a
     * missing URL or description stays null.
     */
    protected AppVersion(Parcel in) {
        version = in.readString();
        apk_url = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(apk_url);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel in) {
            return new AppVersion(in);
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };
}
