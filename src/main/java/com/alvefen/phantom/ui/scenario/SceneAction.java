/*
 * Models one step of a scene: its kind (event or action), its group and detail group, a display
 * title and an optional Info of parameters. Static factories build the common combinations. Bulb,
 * curtain, wall-channel and notification steps come out as actions, while switch, UFO,
 * door-sensor, snp, timer and GPS steps come out as events. Each factory fills kind, group, detail
 * group and title, and sets only the Info fields its arguments carry. SceneAction and its Info
 * both travel through Parcels field by field, in matching write and read order.
 */
package com.alvefen.phantom.ui.scenario;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneAction implements Parcelable {

    /**
     * kind takes one of these two values in every factory below, and group takes one of the four
     * group constants.
     */
    public static final String KIND_EVENT = "event";
    public static final String KIND_ACTION = "action";

    public static final String GROUP_DEVICE = "Device";
    public static final String GROUP_TIME = "Time";
    public static final String GROUP_GPS = "GPS";
    public static final String GROUP_NOTIFY = "Notification";

    /**
     * Detail groups that some factories set themselves, while device factories take theirs from
     * the caller. DETAIL_GROUP_NOTIFY has the same text as GROUP_NOTIFY, so a notification step
     * carries one value in both fields.
     */
    public static final String DETAIL_GROUP_GOS_LEAVE = "GPSLeave";
    public static final String DETAIL_GROUP_GOS_BACK = "GPSBack";
    public static final String DETAIL_GROUP_TIME = "Timing";
    public static final String DETAIL_GROUP_NOTIFY = "Notification";

    public String kind;
    public String group;
    public String detail_group;
    public String title;
    public Info info;

    /**
     * Holds every parameter any step type may use; each factory fills a few fields and the rest
     * keep Java defaults, null for strings and 0 for numbers. No factory here sets brightness, hue
     * or repeat; those arrive only inside an Info passed in.
     */
    public static class Info implements Parcelable {

        public String value;
        public float brightness;
        public float hue;
        public String repeat;
        public int timeout;
        public float accessory;
        public String text;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is value, brightness, hue, repeat, timeout, accessory, text, and the
            // Parcel constructor reads in the same order, so a new field must go into both at the
            // same place.
            dest.writeString(this.value);
            dest.writeFloat(this.brightness);
            dest.writeFloat(this.hue);
            dest.writeString(this.repeat);
            dest.writeInt(this.timeout);
            dest.writeFloat(this.accessory);
            dest.writeString(this.text);
        }

        public Info() {
        }

        protected Info(Parcel in) {
            this.value = in.readString();
            this.brightness = in.readFloat();
            this.hue = in.readFloat();
            this.repeat = in.readString();
            this.timeout = in.readInt();
            this.accessory = in.readFloat();
            this.text = in.readString();
        }

        public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel source) {
                return new Info(source);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }

    /**
     * Stores the caller's Info object itself, so later changes to that Info show in the action.
     */
    public static final SceneAction getBulbAction(Info info,
                                                  String detail_group,
                                                  String title) {
        SceneAction action = new SceneAction();
        action.kind = SceneAction.KIND_ACTION;
        action.group = SceneAction.GROUP_DEVICE;
        action.detail_group = detail_group;
        action.info = info;
        action.title = title;
        return action;
    }

    /**
     * The only factory that builds a notification action; its Info carries just the text, with
     * every other field at its default.
     */
    public static final SceneAction getNotifyAction(String text, String title) {
        SceneAction action = new SceneAction();
        action.kind = SceneAction.KIND_ACTION;
        action.group = SceneAction.GROUP_NOTIFY;
        action.detail_group = SceneAction.DETAIL_GROUP_NOTIFY;

        Info info = new Info();
        info.text = text;
        action.info = info;
        action.title = title;
        return action;
    }

    /**
     * Curtain steps keep a string value and a float accessory in Info; timeout, text and the other
     * fields stay at their defaults.
     */
    public static final SceneAction getCurtainAction(String value,
                                                     float accessory,
                                                     String detail_group,
                                                     String title) {
        SceneAction action = new SceneAction();
        action.kind = SceneAction.KIND_ACTION;
        action.group = SceneAction.GROUP_DEVICE;
        action.detail_group = detail_group;

        Info info = new Info();
        info.value = value;
        info.accessory = accessory;

        action.info = info;
        action.title = title;
        return action;
    }

    /**
     * Same shape as getCurtainAction without accessory: only value is set in Info.
     */
    public static final SceneAction getWallChannelBulbAction(String value,
                                                             String detail_group,
                                                             String title) {
        SceneAction action = new SceneAction();
        action.kind = SceneAction.KIND_ACTION;
        action.group = SceneAction.GROUP_DEVICE;
        action.detail_group = detail_group;

        Info info = new Info();
        info.value = value;
        action.info = info;
        action.title = title;
        return action;
    }

    /**
     * Builds an event rather than an action, with only value set in Info.
     */
    public static final SceneAction getSwitchThree(String value,
                                                   String detail_group,
                                                   String title) {
        SceneAction action = new SceneAction();
        action.kind = SceneAction.KIND_EVENT;
        action.group = SceneAction.GROUP_DEVICE;
        action.detail_group = detail_group;

        Info info = new Info();
        info.value = value;
        action.info = info;
        action.title = title;
        return action;
    }

    /**
     * Builds an event whose Info holds a value and a timeout; this is the only factory that sets
     * timeout.
     */
    public static final SceneAction getUFOAction(String value,
                                                 int timeout,
                                                 String detail_group,
                                                 String title) {
        SceneAction action = new SceneAction();
        action.kind = SceneAction.KIND_EVENT;
        action.group = SceneAction.GROUP_DEVICE;
        action.detail_group = detail_group;

        Info info = new Info();
        info.value = value;
        info.timeout = timeout;
        action.info = info;
        action.title = title;
        return action;
    }

    /**
     * getDoorSensorAction and getSnpAction build identical events from the same arguments; only
     * the method name tells them apart.
     */
    public static final SceneAction getDoorSensorAction(Info info, String detail_group, String title) {
        SceneAction action = new SceneAction();
        action.kind = SceneAction.KIND_EVENT;
        action.group = SceneAction.GROUP_DEVICE;
        action.detail_group = detail_group;
        action.info = info;
        action.title = title;
        return action;
    }

    /**
     * Timer steps always get GROUP_TIME and DETAIL_GROUP_TIME, so callers pass only the Info and
     * the title.
     */
    public static final SceneAction getTimerAction(Info info, String title) {
        SceneAction action = new SceneAction();
        action.kind = SceneAction.KIND_EVENT;
        action.group = SceneAction.GROUP_TIME;
        action.detail_group = SceneAction.DETAIL_GROUP_TIME;
        action.info = info;
        action.title = title;
        return action;
    }

    public static final SceneAction getSnpAction(Info info, String detail_group, String title) {
        SceneAction action = new SceneAction();
        action.kind = SceneAction.KIND_EVENT;
        action.group = SceneAction.GROUP_DEVICE;
        action.detail_group = detail_group;
        action.info = info;
        action.title = title;
        return action;
    }

    /**
     * GPS steps take no arguments: info stays null and the title is a fixed string, so code
     * reading info must allow for null here.
     */
    public static final SceneAction getGpsLeaveAction() {
        SceneAction action = new SceneAction();
        action.kind = SceneAction.KIND_EVENT;
        action.group = SceneAction.GROUP_GPS;
        action.detail_group = SceneAction.DETAIL_GROUP_GOS_LEAVE;
        action.title = "离家时";
        return action;
    }

    /**
     * Mirrors getGpsLeaveAction, with DETAIL_GROUP_GOS_BACK and its own fixed title.
     */
    public static final SceneAction getGpsBackAction() {
        SceneAction action = new SceneAction();
        action.kind = SceneAction.KIND_EVENT;
        action.group = SceneAction.GROUP_GPS;
        action.detail_group = SceneAction.DETAIL_GROUP_GOS_BACK;
        action.title = "回家时";
        return action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kind);
        dest.writeString(this.group);
        dest.writeString(this.detail_group);
        dest.writeString(this.title);
        // writeParcelable records Info's class name before its fields and writes a marker for a
        // null info, so GPS steps come back with info still null.
        dest.writeParcelable(this.info, flags);
    }

    public SceneAction() {
    }

    protected SceneAction(Parcel in) {
        this.kind = in.readString();
        this.group = in.readString();
        this.detail_group = in.readString();
        this.title = in.readString();
        // Info's class loader lets readParcelable find the class named in the stream; the read
        // order must mirror writeToParcel.
        this.info = in.readParcelable(Info.class.getClassLoader());
    }

    public static final Parcelable.Creator<SceneAction> CREATOR = new Parcelable.Creator<SceneAction>() {
        @Override
        public SceneAction createFromParcel(Parcel source) {
            return new SceneAction(source);
        }

        @Override
        public SceneAction[] newArray(int size) {
            return new SceneAction[size];
        }
    };
}
