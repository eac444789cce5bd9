/*
 * Bundles the fields that defense requests can return: a success flag and code, a token and OAuth
 * info, notify settings, a state string, mode settings, device groups and logs. The string
 * constants name the state values, mode names, setting keys and notify methods exchanged with the
 * server.
 */
package com.alvefen.phantom.ui.defense;

import com.alvefen.phantom.android.api.model.OAuthInfo;

import java.util.List;

public class DefenseResponse {

    /**
     * Each state string pairs a mode with its phase; DefenseLog.getState folds them into three
     * levels.
     */
    public final static String STATE_STOP = "disabled";
    public final static String STATE_SLEEP_RUNNING = "sleep_wake_enabled";
    public final static String STATE_OUT_HOME_RUNNING = "leave_back_enabled";
    public final static String STATE_SLEEP_WARN = "sleep_wake_alerted";
    public final static String STATE_OUT_HOME_WARN = "leave_back_alerted";


    /**
     * The time and timer keys match field names in DefenseSetting.
     */
    public final static String DEFENSE_MODE_SLEEP = "sleep_wake";
    public final static String DEFENSE_MODE_OUT_HOME = "leave_back";
    public final static String DEFENSE_MODE_STOP = "stop";
    public final static String DEFENSE_TIME_WAKE = "wake_time";
    public final static String DEFENSE_TIME_SLEEP = "sleep_time";
    public final static String DEFENSE_TIMER_WAKE = "wake_timer";
    public final static String DEFENSE_TIMER_SLEEP = "sleep_timer";
    public final static String DEFENSE_TIME_LEAVE = "leave_time";
    public final static String DEFENSE_TIMER_LEAVE = "leave_timer";
    public final static String DEFENSE_TIME_BACK = "back_time";
    public final static String DEFENSE_TIMER_BACK = "back_timer";

    /**
     * These match DefenseSetting's leave_enable and back_disable fields.
     */
    public final static String DEFENSE_GPS_LEAVE = "leave_enable";
    public final static String DEFENSE_GPS_BACK = "back_disable";

    public final static String NOTIFY_SMS = "sms";
    public final static String NOTIFY_PHONE = "phone";


    public boolean success;
    public String code;

    public String token;
    public OAuthInfo oauth_info;
    public NotifySetting notify_settings;

    public String state;

    public DefenseSetting settings;
    public List<DefenseDevices> devices;
    public List<DefenseLog> logs;


    public static class NotifySetting{

        /**
         * Throws if sms_or_phone is null, so it needs a value from the server or from
         * selectedNotifyMode first.
         */
        public boolean isSms(){
            return sms_or_phone.equals(NOTIFY_SMS);
        }

        public boolean notify_app;
        public boolean notify_phone;

        public String phone_number;
        public String sms_or_phone;

    }

}
