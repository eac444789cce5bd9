/*
 * Parcelable defense log entry with an id, a message, a timestamp in seconds and a numeric state.
 * getState turns the server's state strings from DefenseResponse into the three STATE_ constants,
 * and getDate formats the timestamp for display.
 */
package com.alvefen.mvp.data.remote.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DefenseLog implements Parcelable {

    public static final int STATE_DISABLE = 0;
    public static final int STATE_ENABLE = 1;
    public static final int STATE_ALERT = 2;

    public int id;
    public String message;
    public int timestamp;
    public int state;

    /**
     * Both running states map to STATE_ENABLE and both warning states to STATE_ALERT. "disabled"
     * and any unknown string fall to STATE_DISABLE, and a null state throws NullPointerException
     * from the string switch.
     */
    public static int getState(String state) {
        switch (state) {
            case DefenseResponse.STATE_STOP:
            default:
                return STATE_DISABLE;
            case DefenseResponse.STATE_OUT_HOME_RUNNING:
            case DefenseResponse.STATE_SLEEP_RUNNING:
                return STATE_ENABLE;
            case DefenseResponse.STATE_OUT_HOME_WARN:
            case DefenseResponse.STATE_SLEEP_WARN:
                return STATE_ALERT;
        }
    }

    public String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm", Locale.CHINA);
        // Seconds are multiplied by 1000L so the product is a long; an int product would overflow
        // for present-day timestamps. The formatter uses the default time zone, so 0 gives
        // 70/01/01 00:00 in UTC.
        return sdf.format(timestamp * 1000L);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, message, timestamp, state must match the Parcel constructor below.
        dest.writeInt(this.id);
        dest.writeString(this.message);
        dest.writeInt(this.timestamp);
        dest.writeInt(this.state);
    }

    public DefenseLog() {
    }

    protected DefenseLog(Parcel in) {
        this.id = in.readInt();
        this.message = in.readString();
        this.timestamp = in.readInt();
        this.state = in.readInt();
    }

    public static final Parcelable.Creator<DefenseLog> CREATOR = new Parcelable.Creator<DefenseLog>() {
        @Override
        public DefenseLog createFromParcel(Parcel source) {
            return new DefenseLog(source);
        }

        @Override
        public DefenseLog[] newArray(int size) {
            return new DefenseLog[size];
        }
    };
}
