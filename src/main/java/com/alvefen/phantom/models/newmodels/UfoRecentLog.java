package com.alvefen.phantom.models.newmodels;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * UFO 最近一天的日志。
 */
public class UfoRecentLog implements Parcelable {

    /**
     * 最近一天的 00:00:00 的时间
     */
    public long date;

    public List<UfoLog> logs;

    // Convert: logs to actives.
    public boolean[] actives;

    /**
     * Rebuilds actives as 96 quarter-hour slots of 900 seconds each. date and timestamp are in
     * seconds, getActiveDuration in milliseconds. Example: a log 1000 s after date, active 2000000
     * ms, ends at 3000 s, so firstSlot is 2 and lastSlot is 4, marking slots 1 to 3.
     */
    public void convertActives() {
        actives = new boolean[96];

        for (final UfoLog ufoLog : logs) {
            final int start = (int) (ufoLog.timestamp - date);
            final int end = start + ufoLog.getActiveDuration() / 1000;

            final int firstSlot = start / 900 + 1;
            // Rounds the end up to whole slots, so an end exactly on a boundary does not mark the
            // next slot.
            final int lastSlot = (end % 900 == 0) ? end / 900 : end / 900 + 1;
            for (int i = firstSlot - 1; i < Math.min(lastSlot, actives.length); i++) {
                actives[i] = true;
            }
        }
    }

    /**
     * 获取日志的日期。今天会返回 "今天"，否则返回具体的日期。
     *
     * @return 日志的日期
     */
    public String getTextDate(final Context context) {
        final String today = TimeUtils.format(System.currentTimeMillis(), "yyyy/MM/dd");
        // date is in seconds, turned into milliseconds to match currentTimeMillis above.
        final String day = TimeUtils.format(date * 1000, "yyyy/MM/dd");
        if (today.equals(day)) {
            return context.getString(R.string.today);
        } else {
            return day;
        }
    }

    /**
     * actives is not parceled; call convertActives again after unparceling.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(date);
        parcel.writeTypedList(logs);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UfoRecentLog() {
        // Empty constructor.
    }

    protected UfoRecentLog(Parcel parcel) {
        date = parcel.readLong();
        logs = new ArrayList<>();
        parcel.readTypedList(logs, UfoLog.CREATOR);
    }

    public static final Creator<UfoRecentLog> CREATOR = new Creator<UfoRecentLog>() {
        @Override
        public UfoRecentLog createFromParcel(final Parcel parcel) {
            return new UfoRecentLog(parcel);
        }

        @Override
        public UfoRecentLog[] newArray(final int size) {
            return new UfoRecentLog[size];
        }
    };
}
