/*
 * A user's security settings, one row per user in "user_secure", which can also be passed between
 * components as a Parcelable. secure_level_mask is a bit set read with the MASK_ constants. The
 * parcel methods move the three fields in one fixed order.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

@Table("user_secure")
public class UserSecure implements Parcelable {

    /**
     * Bit flags for secure_level_mask: MASK_ALERT_APP_PUSH is 1, MASK_ALERT_SMS_PUSH is 2 and
     * MASK_ALL_APP_PUSH is 4, so a mask of 5 has the first and third set, and each flag is tested
     * as (mask & flag) != 0.
     */
    public static final int MASK_ALERT_APP_PUSH = 1;
    public static final int MASK_ALERT_SMS_PUSH = 1 << 1;
    public static final int MASK_ALL_APP_PUSH = 1 << 2;

    @Column("user_id") @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long userId;

    @Column("secure_phone") @ColumnDef("TEXT")
    public String secure_phone;

    /**
     * The column default of 0 means no flags for rows inserted without a value, while the Java
     * field stays null until it is assigned.
     */
    @Column("secure_level") @ColumnDef("INTEGER DEFAULT 0")
    public Integer secure_level_mask;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userId);
        dest.writeString(secure_phone);
        dest.writeValue(secure_level_mask);
    }

    public UserSecure(){

    }

    /**
     * Must read in writeToParcel's order: userId, secure_phone, then secure_level_mask.
     */
    private UserSecure(Parcel in){
        userId = (Long) in.readValue(Long.class.getClassLoader());
        secure_phone = in.readString();
        secure_level_mask = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<UserSecure> CREATOR = new Creator<UserSecure>() {
        @Override
        public UserSecure createFromParcel(Parcel in) {
            return new UserSecure(in);
        }

        @Override
        public UserSecure[] newArray(int size) {
            return new UserSecure[size];
        }
    };
}
