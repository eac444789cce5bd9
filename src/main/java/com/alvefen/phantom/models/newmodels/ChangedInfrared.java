/*
 * Holds one infrared channel number and its state, and carries them through an Android Parcel by
 * writing and reading the two ints in the same order.
 */
package com.alvefen.phantom.models.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

public class ChangedInfrared implements Parcelable {
    public int channel;
    public int channel_state;

    /**
     * Only a state of exactly 1 counts as a trigger. A state of 0, 2 or any other value returns
     * false.
     */
    public boolean isTrigger() {
        return channel_state == 1;
    }

    /**
     * Reads channel first and then channel_state, mirroring writeToParcel. Swapping either side
     * would put each value into the other field.
     */
    protected ChangedInfrared(Parcel in) {
        channel = in.readInt();
        channel_state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channel);
        dest.writeInt(channel_state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ChangedInfrared() {
    }

    public static final Parcelable.Creator<ChangedInfrared> CREATOR = new Parcelable.Creator<ChangedInfrared>() {
        @Override
        public ChangedInfrared createFromParcel(Parcel in) {
            return new ChangedInfrared(in);
        }

        @Override
        public ChangedInfrared[] newArray(int size) {
            return new ChangedInfrared[size];
        }
    };
}
