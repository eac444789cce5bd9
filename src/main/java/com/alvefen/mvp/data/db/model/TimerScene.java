/*
 * Holds one timer as exchanged with the alarms endpoints and passed between screens as a
 * Parcelable, and converts its two string fields for editing. time converts to and from an hour
 * and minute. repeat converts to and from a seven-flag array, and to a label built from
 * WEEK_NAMES. The time getters expect the "HH:mm" form, while getWeeks and setWeeks tolerate null
 * or short input.
 */
package com.alvefen.mvp.data.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A timer that applies a scene at a time of day on the chosen weekdays. time is "HH:mm"; repeat
 * holds one character per weekday, Monday first, "1" where the timer repeats (Monday and Friday
 * give "1000100").
 */
public class TimerScene implements Parcelable {

    /**
     * Seven names, Monday first. Its length fixes the size of getWeeks' array and of the string
     * setWeeks builds.
     */
    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    public Long id;
    /**
     * The scene's name as shown: area name, "-", scene name.
     */
    public String name;
    public String time;
    public String repeat;
    public boolean enabled;
    public Long scenario_id;

    public TimerScene() {
    }

    /**
     * Takes the part before the colon, so "07:30" gives 7. A null time or a non-numeric part
     * throws.
     */
    public int getTimeHour() {
        return Integer.parseInt(time.split(":")[0]);
    }

    public int getTimeMinute() {
        return Integer.parseInt(time.split(":")[1]);
    }

    /**
     * Zero-pads both parts, so (7, 5) gives "07:05", which the getters read back.
     */
    public void setTime(int hour, int minute) {
        time = String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public boolean[] getWeeks() {
        boolean[] weeks = new boolean[WEEK_NAMES.length];
        // Stops at the shorter of repeat and seven, so a null or short repeat leaves the remaining
        // days false. Any character other than '1' counts as off.
        for (int i = 0; repeat != null && i < weeks.length && i < repeat.length(); i++) {
            weeks[i] = repeat.charAt(i) == '1';
        }
        return weeks;
    }

    public void setWeeks(boolean[] weeks) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < WEEK_NAMES.length; i++) {
            // A null or short array yields '0' for the missing days, so repeat always has seven
            // characters; for example, true only at 0 and 4 gives "1000100".
            builder.append(weeks != null && i < weeks.length && weeks[i] ? '1' : '0');
        }
        repeat = builder.toString();
    }

    /**
     * The repeat days joined by spaces, "每天" for all seven days and "" for none.
     */
    public String getWeekString() {
        boolean[] weeks = getWeeks();
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i]) {
                if (count > 0) builder.append(' ');
                builder.append(WEEK_NAMES[i]);
                count++;
            }
        }
        // Example: "1000100" gives the first and fifth names joined by one space; "1111111" gives
        // the single every-day word instead.
        return count == WEEK_NAMES.length ? "每天" : builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.time);
        dest.writeString(this.repeat);
        // enabled is written as one byte and read back as non-zero. The write order here must
        // match the reads in the Parcel constructor.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeValue(this.scenario_id);
    }

    protected TimerScene(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.time = in.readString();
        this.repeat = in.readString();
        this.enabled = in.readByte() != 0;
        this.scenario_id = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<TimerScene> CREATOR = new Parcelable.Creator<TimerScene>() {
        @Override
        public TimerScene createFromParcel(Parcel source) {
            return new TimerScene(source);
        }

        @Override
        public TimerScene[] newArray(int size) {
            return new TimerScene[size];
        }
    };
}
