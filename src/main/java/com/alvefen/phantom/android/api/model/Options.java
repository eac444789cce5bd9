/*
 * Schedule and presence options that can travel in a Parcel. Each schedule has an on flag, a time
 * in minutes from midnight and a 7-bit day mask. The static helpers convert between that mask and
 * a boolean array, format days and times for display, and split minutes into hours and minutes.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvefen.phantom.R;

public class Options implements Parcelable {

    public boolean schedule_enable;
    public int schedule_enable_time;
    public int schedule_enable_day;

    public boolean schedule_disable;
    public int schedule_disable_time;
    public int schedule_disable_day;

    public boolean leave_auto_enable;

    public boolean back_auto_disable;

    public String user_address;

    /**
     * Fields are read in the exact order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected Options(Parcel in) {
        // Booleans travel as single bytes, and only the value 1 reads as true.
        schedule_enable = in.readByte() == 1;
        schedule_enable_time = in.readInt();
        schedule_enable_day = in.readInt();
        schedule_disable = in.readByte() == 1;
        schedule_disable_time = in.readInt();
        schedule_disable_day = in.readInt();
        leave_auto_enable = in.readByte() == 1;
        back_auto_disable = in.readByte() == 1;
        user_address = in.readString();
    }

    public static final Creator<Options> CREATOR = new Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel in) {
            return new Options(in);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };

    /*
        schedule_enable_day 和 schedule_disable_day 使用位存储，
        int 右起7位，第 i 位对应第 i 天
     */

    public static boolean[] intToBools(final int ints) {
        // Only the low seven bits are read and higher bits are dropped; e.g. 5 (binary 101) gives
        // [true, false, true, false, false, false, false].
        boolean[] b = new boolean[7];
        for (int i = 0; i < b.length; i++) {
            b[i] = (ints & (0x01 << i)) != 0;
        }
        return b;
    }

    /**
     * The inverse of intToBools: element i sets bit i, so [true, false, true] gives 5.
     */
    public static int boolsToInt(final boolean[] bs) {
        int ints = 0;
        for (int i = 0; i < bs.length; i++) {
            ints |= ((bs[i] ? 1 : 0) << i);
        }
        return ints;
    }

    public boolean[] getScheduleEnableDay() {
        return intToBools(schedule_enable_day);
    }

    public void setScheduleEnableDay(final boolean[] bs) {
        schedule_enable_day = boolsToInt(bs);
    }

    /**
     * Joins the localized names of the set days with "、" and trims the final separator. If every
     * entry is true it returns the "every day" string, and if none is set it returns "not set".
     * Indices in b select entries of alarm_repeat_array.
     */
    public static String getStrDays(Context context, boolean[] b) {
        String strDays = "";
        String[] arrayDays = context.getResources().getStringArray(R.array.alarm_repeat_array);
        if (isAllTrue(b)) {
            strDays = context.getString(R.string.every_day);
        } else {
            for (int i = 0; i < b.length; i++) {
                if (b[i]) {
                    strDays += arrayDays[i] + "、";
                }
            }
            if (TextUtils.isEmpty(strDays)) {
                strDays = context.getString(R.string.not_set);
            } else {
                strDays = strDays.substring(0, strDays.length() - 1);
            }
        }
        return strDays;
    }

    /**
     * An empty array counts as all true, so getStrDays shows "every day" for it.
     */
    private static boolean isAllTrue(boolean[] b) {
        boolean isAllTrue = true;
        for (boolean value : b) {
            if (!value) {
                isAllTrue = false;
                break;
            }
        }
        return isAllTrue;
    }

    /**
     * time is in minutes from midnight: getHour(545) is 9 and getMinute(545) is 5.
     */
    public static int getHour(int time) {
        return time / 60;
    }

    public static int getMinute(int time) {
        return time % 60;
    }

    /**
     * The two-argument overload goes the other way: (9, 5) gives 545.
     */
    public static int getMinute(int hour, int minute) {
        return hour * 60 + minute;
    }

    /**
     * Same bit decoding as intToBools, applied to the disable-day mask.
     */
    public boolean[] getScheduleDisableDay() {
        boolean[] b = new boolean[7];
        for (int i = 0; i < b.length; i++) {
            b[i] = (schedule_disable_day & (0x01 << i)) != 0;
        }
        return b;
    }

    public void setScheduleDisableDay(final boolean[] bs) {
        int date = 0;
        for (int i = 0; i < bs.length; i++) {
            date |= ((bs[i] ? 1 : 0) << i);
        }
        schedule_disable_day = date;
    }

    public String getStrEnableTime() {
        return getTime(schedule_enable_time);
    }

    public String getStrDisableTime() {
        return getTime(schedule_disable_time);
    }

    private String getTime(int time) {
        // Pads both parts to two digits, so 545 becomes "09:05".
        return String.format("%02d:%02d", Options.getHour(time), Options.getMinute(time));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (schedule_enable ? 1 : 0));
        dest.writeInt(schedule_enable_time);
        dest.writeInt(schedule_enable_day);
        dest.writeByte((byte) (schedule_disable ? 1 : 0));
        dest.writeInt(schedule_disable_time);
        dest.writeInt(schedule_disable_day);
        dest.writeByte((byte) (leave_auto_enable ? 1 : 0));
        dest.writeByte((byte) (back_auto_disable ? 1 : 0));
        dest.writeString(user_address);
    }
}
