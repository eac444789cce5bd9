// Stand-in for the camera SDK's com.cms.iermu.Settings (not served): the access token and the
// start screen, kept in the SharedPreferences the caller gives.
package com.cms.iermu;

import android.content.SharedPreferences;

public class Settings {

    public enum START_ACTIVITY {
        LOGIN_VIEW,
        MAIN_VIEW
    }

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_START_ACTIVITY = "start_activity";

    private String accessToken;
    private START_ACTIVITY startActivity;

    public static Settings createFromSharedPreferences(SharedPreferences prefs) {
        Settings s = new Settings();
        s.accessToken = prefs.getString(KEY_ACCESS_TOKEN, "");
        String start = prefs.getString(KEY_START_ACTIVITY, START_ACTIVITY.LOGIN_VIEW.name());
        try {
            s.startActivity = START_ACTIVITY.valueOf(start);
        } catch (IllegalArgumentException e) {
            s.startActivity = START_ACTIVITY.LOGIN_VIEW;
        }
        return s;
    }

    public void saveToSharedPreferences(SharedPreferences prefs) {
        prefs.edit()
                .putString(KEY_ACCESS_TOKEN, accessToken)
                .putString(KEY_START_ACTIVITY, startActivity.name())
                .apply();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public START_ACTIVITY getStartActivity() {
        return startActivity;
    }

    public void setStartActivity(START_ACTIVITY startActivity) {
        this.startActivity = startActivity;
    }
}
