/*
 * One defense log entry, with a message, a timestamp in seconds and a state of disable, enable or
 * alert, that can travel in a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order: id, message, timestamp, state.
 */
package com.alvefen.phantom.ui.defense;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DefenseLog implements Parcelable{

    public int id;
    public String message;
    public int timestamp;
    public final static int STATE_DISABLE = 0;
    public final static int STATE_ENABLE = 1;
    public final static int STATE_ALERT = 2;

    public int state;

    public String getDate() {
        // timestamp is in seconds, so it is scaled to milliseconds before formatting in the
        // default time zone; for example, 0 becomes "70/01/01 00:00" under UTC.
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm", Locale.CHINA);
        return format.format(timestamp * 1000L);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

    /**
     * Maps a server state string to STATE_DISABLE, STATE_ENABLE or STATE_ALERT;
     * "leave_back_alerted" gives 2, and any unknown string gives 0. A null argument throws, since
     * a switch on a String calls hashCode.
     */
    public static int getState(String state) {
        switch (state) {
            case DefenseResponse.STATE_STOP:
                return 0;
            case DefenseResponse.STATE_SLEEP_RUNNING:
            case DefenseResponse.STATE_OUT_HOME_RUNNING:
                return 1;
            case DefenseResponse.STATE_SLEEP_WARN:
            case DefenseResponse.STATE_OUT_HOME_WARN:
                return 2;
        }
        return 0;
    }
}
