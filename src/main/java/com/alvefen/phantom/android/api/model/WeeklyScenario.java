/*
 * One scheduled slot in a weekly plan, linking a scenario and a zone to a start and end time.
 * Times are minutes from the start of the week, with day 0 matching Calendar's first day of the
 * week. Values can fall up to one week outside 0..10080; getRealTime shifts them back before days,
 * hours and minutes are taken out. A scenario_id of -2 marks the slot as having no scenario set.
 */
package com.alvefen.phantom.android.api.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.alvefen.phantom.R;

import java.util.Calendar;

public class WeeklyScenario implements Parcelable {

    public int start_time;
    public int end_time;
    /**
     * -2 means no scenario is set; scenarioNotSet tests this value and unset restores it.
     */
    public long scenario_id = -2;
    /**
     * Transient and not parcelled, so it resets to 0 after unparceling or copying; toJson still
     * writes it.
     */
    public transient int index;

    public String scenarion_name;
    public long zone_id;
    public String zone_name;

    public WeeklyScenario() {
    }

    /**
     * Reads the six parcelled fields in the order writeToParcel writes them.
     */
    protected WeeklyScenario(Parcel in) {
        start_time = in.readInt();
        end_time = in.readInt();
        scenario_id = in.readLong();
        scenarion_name = in.readString();
        zone_id = in.readLong();
        zone_name = in.readString();
    }

    public static final Creator<WeeklyScenario> CREATOR = new Creator<WeeklyScenario>() {
        @Override
        public WeeklyScenario createFromParcel(Parcel in) {
            return new WeeklyScenario(in);
        }

        @Override
        public WeeklyScenario[] newArray(int size) {
            return new WeeklyScenario[size];
        }
    };

    /**
     * Copies every field except index.
     */
    public WeeklyScenario(WeeklyScenario scenario) {
        this.start_time = scenario.start_time;
        this.end_time = scenario.end_time;
        this.scenario_id = scenario.scenario_id;
        this.scenarion_name = scenario.scenarion_name;
        this.zone_id = scenario.zone_id;
        this.zone_name = scenario.zone_name;
    }

    public JsonObject toJson() {
        JsonObject jsonScenario = new JsonObject();
        jsonScenario.addProperty("start_time", start_time);
        jsonScenario.addProperty("end_time", end_time);
        jsonScenario.addProperty("scenario_id", scenario_id);
        jsonScenario.addProperty("index", index);
        jsonScenario.addProperty("scenarion_name", scenarion_name);
        jsonScenario.addProperty("zone_id", zone_id);
        jsonScenario.addProperty("zone_name", zone_name);
        return jsonScenario;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start_time);
        dest.writeInt(end_time);
        dest.writeLong(scenario_id);
        dest.writeString(scenarion_name);
        dest.writeLong(zone_id);
        dest.writeString(zone_name);
    }

    public boolean scenarioNotSet() {
        return scenario_id == -2;
    }

    public String getStartTime() {
        return getTime(start_time);
    }

    public String getEndTime() {
        return getTime(end_time);
    }

    public String getStartDay(Resources resources) {
        return getWeek(resources, start_time);
    }

    public String getEndDay(Resources resources) {
        return getWeek(resources, end_time);
    }

    public static String getTime(int weekTime) {
        weekTime = getRealTime(weekTime);
        // E.g. 2000 gives 2000 % 1440 = 560 minutes into the day, which is "09:20".
        return String.format("%02d", getHour(weekTime)) + ":" + String.format("%02d", getMinute(weekTime));
    }

    public static String getWeek(Resources resources, int weekTime) {
        final String[] weeks = resources.getStringArray(R.array.week);
        // Day index after normalising: 2000 / 1440 = 1.
        final int day = getDay(getRealTime(weekTime));
        // A value of exactly 10080 stays unchanged in getRealTime and gives day 7, which is past
        // the array, so it falls back to entry 0.
        return weeks[day >= weeks.length ? 0 : day];
    }

    public static int getDay(int everyWeekTime) {
        return everyWeekTime / 1440;
    }

    public static int getHour(int everyWeekTime) {
        return everyWeekTime % 1440 / 60;
    }

    public static int getMinute(int everyWeekTime) {
        return everyWeekTime % 1440 % 60;
    }

    public void unset() {
        scenario_id = -2;
        // Restores the default state: scenario_id -2 together with the default scenario and zone
        // names, with zone_id 0.
        scenarion_name = "智能学习";
        zone_id = 0;
        zone_name = "全家";
    }

    public int compareStartTimeCurrentTime() {
        // 0 current in between
        // 1 current less then startTime
        // -1 otherwise
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 to 7, so subtracting 1 puts the current moment on the same
        // 0..10079 minute scale as start_time and end_time.
        final int currentWeekTime = (calendar.get(Calendar.DAY_OF_WEEK) - 1) * 1440 + calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int startTime = getRealTime(start_time);
        int endTime = getRealTime(end_time);

        // When end comes before start, the range wraps past the end of the week. With start 9000
        // and end 600, a current value of 300 or 9500 is inside (0), while 5000 is outside (-1).
        if (endTime < startTime) {
            if (currentWeekTime >= endTime && currentWeekTime < startTime) {
                // current outside the range wrapping over the week end
                return -1;
            } else {
                return 0;
            }
        } else if (currentWeekTime >= startTime && currentWeekTime < endTime) {
            return 0;
        } else if (currentWeekTime < startTime) {
            return 1;
        } else if (currentWeekTime < endTime) {
            return 0;
        }
        return -1;
    }

    @Override
    public String toString() {
        return start_time + " -> " + end_time;
    }

    /**
     * Applies a single one-week shift of 10080 minutes: -60 becomes 10020 and 10140 becomes 60.
     */
    public static int getRealTime(int weekTime) {
        if (weekTime < 0) {
            weekTime += 10080;
        } else if (weekTime > 10080) {
            weekTime -= 10080;
        }
        return weekTime;
    }
}
