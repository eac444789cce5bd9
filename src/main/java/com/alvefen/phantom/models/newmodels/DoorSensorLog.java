/*
 * Models one open-and-close record of a door sensor and turns it into display text. from and
 * duration are held in seconds as received, and the getters turn them into milliseconds. getDay
 * and hadOpenTime build their strings from those getters rather than from the raw fields. The
 * record travels through a Parcel, with duration written as a nullable value.
 */
package com.alvefen.phantom.models.newmodels;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.util.TimeUtils;

/**
 * 门窗感应历史记录日志。
 */
public class DoorSensorLog implements Parcelable {

    private long from;            // 开始时间
    private Long duration;        // 一次开窗的时长, 若为 null 则代表一条未开完的日志

    /**
     * 获取记录日志的日期。今天会返回 "今天"，否则返回具体的日期。
     *
     * @param resources Resources
     * @return 记录日志的日期
     */
    public String getDay(final Resources resources) {
        // Both instants are formatted with the same day pattern and compared as strings, so any
        // time on the current day yields the today text.
        final String day = TimeUtils.format(getFrom(), "yyyy/MM/dd");
        final String today = TimeUtils.format(System.currentTimeMillis(), "yyyy/MM/dd");
        if (day.equals(today)) {
            return resources.getString(R.string.today);
        } else {
            return day;
        }
    }

    /**
     * 这条记录开窗的情况，如 "门窗开启五分钟"。
     *
     * @param resources Resources
     * @return 此条记录开窗的情况
     */
    public String hadOpenTime(final Resources resources) {
        if (getDuration() == null) {
            return resources.getString(R.string.opening);
        } else if (getDuration() == 0) {
            return resources.getString(R.string.close_immediately);
        } else {
            return resources.getString(R.string.opened) + TimeUtils.formatDuration(resources, getDuration());
        }
    }

    /**
     * 这条记录的持续时间。
     *
     * @return 毫秒时长，若为 null 则代表门窗仍处于开启状态
     */
    public Long getDuration() {
        // Example: a stored duration of 300 seconds comes back as 300000 ms. A null duration stays
        // null instead of being multiplied.
        return duration == null ? null : duration * 1000;
    }

    public long getFrom() {
        return from * 1000;
    }

    protected DoorSensorLog(Parcel in) {
        from = in.readLong();
        // readValue and writeValue carry a null Long as null, so a record that is still open keeps
        // its null duration after parceling.
        duration = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(from);
        dest.writeValue(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DoorSensorLog> CREATOR = new Parcelable.Creator<DoorSensorLog>() {
        @Override
        public DoorSensorLog createFromParcel(Parcel in) {
            return new DoorSensorLog(in);
        }

        @Override
        public DoorSensorLog[] newArray(int size) {
            return new DoorSensorLog[size];
        }
    };
}
