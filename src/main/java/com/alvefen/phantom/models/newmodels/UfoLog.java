/*
 * Holds one presence log of a UFO sensor in seconds and hands its start and length out in
 * milliseconds. UfoLogAdapter formats those values for its rows and uses the start as a paging
 * cursor. It crosses Android components as a Parcelable.
 */
package com.alvefen.phantom.models.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stretch of presence a UFO sensor saw: from timestamp (seconds) for active_duration (seconds).
 */
public class UfoLog implements Parcelable {

    public long id;
    public long timestamp;
    public long active_duration;

    public UfoLog() {
    }

    /** The start in ms. */
    public long getTimestamp() {
        // Seconds become milliseconds: a stored 1,500,000,000 comes back as 1,500,000,000,000, the
        // value UfoLogAdapter passes to TimeUtils.format.
        return timestamp * 1000;
    }

    /** The length in ms. */
    public int getActiveDuration() {
        // The long product is cast to int, so 90 stored seconds give 90000.
        return (int) (active_duration * 1000);
    }

    /**
     * Reads id, timestamp and active_duration in the order writeToParcel writes them.
     */
    protected UfoLog(Parcel in) {
        id = in.readLong();
        timestamp = in.readLong();
        active_duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(timestamp);
        dest.writeLong(active_duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UfoLog> CREATOR = new Creator<UfoLog>() {
        @Override
        public UfoLog createFromParcel(Parcel in) {
            return new UfoLog(in);
        }

        @Override
        public UfoLog[] newArray(int size) {
            return new UfoLog[size];
        }
    };
}
