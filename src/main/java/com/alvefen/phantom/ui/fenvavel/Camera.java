/*
 * Parcelable camera record with string fields. writeToParcel and the Parcel constructor read and
 * write in the same field order, and any new field must keep that order in both.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.os.Parcel;
import android.os.Parcelable;

public class Camera  implements Parcelable {
    public String deviceid;
    public String connect_type;
    public String connect_cid;
    public String description;
    public String thumbnail;

    /**
     * Values compared against connect_type, kept as strings because connect_type is a String.
     */
    public final static String CON_TYPE_BAIDU = "1";
    public final static String CON_TYPE_LYY = "2";

    /**
     * Numeric text, read only by isOnLine.
     */
    private String status;

    public Camera() {
    }

    protected Camera(Parcel in) {
        deviceid = in.readString();
        connect_type = in.readString();
        connect_cid = in.readString();
        status = in.readString();
        description = in.readString();
        thumbnail = in.readString();
    }

    public static final Creator<Camera> CREATOR = new Creator<Camera>() {
        @Override
        public Camera createFromParcel(Parcel in) {
            return new Camera(in);
        }

        @Override
        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };

    /**
     * Parses status as an int, so "1" gives true and "0" gives false; a null or non-numeric status
     * throws NumberFormatException.
     */
    public boolean isOnLine(){
        return Integer.valueOf(status) > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceid);
        dest.writeString(connect_type);
        dest.writeString(connect_cid);
        dest.writeString(status);
        dest.writeString(description);
        dest.writeString(thumbnail);
    }
}
