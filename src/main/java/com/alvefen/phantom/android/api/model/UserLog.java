/*
 * One log message of a user, stored in the "logs" table and passed as a Parcelable. The timestamp
 * column is the one marked @Unique("REPLACE"). writeToParcel and the Parcel constructor move the
 * three fields in the same order.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

@Table("logs")
public class UserLog implements Parcelable {

    @Column("user_id") @ColumnDef("INTEGER NOT NULL")
    public Long userId;

    @Column("user_log_message") @ColumnDef("TEXT")
    public String message;

    /** 时间戳，Unique */
    @Column("user_log_timestamp") @ColumnDef("INTEGER")
    @Unique("REPLACE")
    public Long timestamp;

    /**
     * Returns 0 when timestamp is null, so callers get a plain long they can compare or sort
     * without a null check.
     */
    public long getTimeStamp(){
        return timestamp != null ? timestamp : 0;
    }

    public static final Creator<UserLog> CREATOR = new Creator<UserLog>() {
        @Override
        public UserLog createFromParcel(Parcel in) {
            return new UserLog(in);
        }

        @Override
        public UserLog[] newArray(int size) {
            return new UserLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userId);
        dest.writeString(message);
        dest.writeValue(timestamp);
    }

    public UserLog(){

    }

    /**
     * Reads userId, message and timestamp in writeToParcel's order; writeValue/readValue keep a
     * null Long as null.
     */
    private UserLog(Parcel in){
        userId = (Long) in.readValue(Long.class.getClassLoader());
        message = in.readString();
        timestamp = (Long) in.readValue(Long.class.getClassLoader());
    }
}
