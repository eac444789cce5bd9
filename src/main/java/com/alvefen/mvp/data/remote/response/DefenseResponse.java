/*
 * Response for the home defense feature, carrying current state, settings, log entries, device
 * groups, notification settings, auth data, a token and a code. Its string constants name the
 * values exchanged with the server. DefenseLog.getState decodes the state constants, and the
 * timer, time and GPS keys equal field names in DefenseSetting.
 */
package com.alvefen.mvp.data.remote.response;

import com.alvefen.phantom.android.api.model.OAuthInfo;

import java.util.List;

public class DefenseResponse extends BaseResponse {

    /**
     * Values of state: one off state, plus an enabled and an alerted variant for each of the two
     * modes.
     */
    public static final String STATE_STOP = "disabled";
    public static final String STATE_OUT_HOME_RUNNING = "leave_back_enabled";
    public static final String STATE_OUT_HOME_WARN = "leave_back_alerted";
    public static final String STATE_SLEEP_RUNNING = "sleep_wake_enabled";
    public static final String STATE_SLEEP_WARN = "sleep_wake_alerted";

    /**
     * Mode names; each non-stop value is the prefix of its mode's state strings, such as
     * leave_back in leave_back_enabled.
     */
    public static final String DEFENSE_MODE_STOP = "stop";
    public static final String DEFENSE_MODE_OUT_HOME = "leave_back";
    public static final String DEFENSE_MODE_SLEEP = "sleep_wake";

    public static final String DEFENSE_TIMER_LEAVE = "leave_timer";
    public static final String DEFENSE_TIMER_BACK = "back_timer";
    public static final String DEFENSE_TIMER_SLEEP = "sleep_timer";
    public static final String DEFENSE_TIMER_WAKE = "wake_timer";

    public static final String DEFENSE_TIME_LEAVE = "leave_time";
    public static final String DEFENSE_TIME_BACK = "back_time";
    public static final String DEFENSE_TIME_SLEEP = "sleep_time";
    public static final String DEFENSE_TIME_WAKE = "wake_time";

    public static final String DEFENSE_GPS_LEAVE = "leave_enable";
    public static final String DEFENSE_GPS_BACK = "back_disable";

    /**
     * Values of NotifySetting.sms_or_phone.
     */
    public static final String NOTIFY_PHONE = "phone";

    public static final String NOTIFY_SMS = "sms";

    /**
     * 配置信息
     */
    public DefenseSetting settings;
    /**
     * ["disabled", "leave_back_enabled", "leave_back_alerted", "sleep_wake_enabled", "sleep_wake_alerted"]
     */
    public String state;
    public List<DefenseLog> logs;

    public List<DefenseDevices> devices;

    public String token;

    public NotifySetting notify_settings;

    public OAuthInfo oauth_info;

    public String code;

    public static class NotifySetting {

        public String sms_or_phone;
        public boolean notify_app;
        public boolean notify_phone;

        public String phone_number;

        /**
         * Compares against NOTIFY_SMS, so "phone" gives false. sms_or_phone must be non-null
         * because equals is called on it.
         */
        public boolean isSms() {
            return sms_or_phone.equals(DefenseResponse.NOTIFY_SMS);
        }
    }
}
