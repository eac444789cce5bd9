/*
 * Reads and writes per-user app flags and values as static helpers over the default
 * SharedPreferences, each key with its own getter default. Only the user name goes to a separate
 * private file named after this class plus ".User". Most writes use apply, which saves in the
 * background, while setDeviceShowPanel and saveUserName use commit and write synchronously.
 * Latitude and longitude are kept as strings and parsed back to double, and the guide flags read
 * true until a never call turns them off.
 */
package com.alvefen.phantom.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

    /**
     * Yields the fully qualified class name followed by ".User", so renaming or moving the class
     * changes which file holds the user name.
     */
    private static final String FILE_NAME = PrefUtils.class.getName() + ".User";

    /**
     * Keys for the default preferences file; changing any string makes values already saved under
     * the old key unreachable.
     */
    private static final String PREF_DEVICE_SHOW_PANEL = "device_show_panel";
    private static final String PREF_USER_ID = "userId";
    private static final String PREF_LON = "lon";
    private static final String PREF_LAT = "lat";
    private static final String PREF_ENABLE_GEO_FENCE = "enableGeoFence";
    private static final String PREF_ENTER_SCENARIO_ID = "enterScenarioId";
    private static final String PREF_EXIT_SCENARIO_ID = "exitScenarioId";
    private static final String PREF_NOTICE = "notice";
    private static final String PREF_NEED_FULL_REFRESH = "fullRefresh";
    private static final String PREF_INTRO_3_1_5 = "intro_3_1_5";
    private static final String PREF_ACCESS_TOKEN = "accessToken";
    private static final String PREF_RINGTONE = "wakeUpRingtone";
    private static final String PREF_SHOW_RENAME_USER_GUIDE = "show_rename_user_guide";
    private static final String PREF_SHOW_DOOR_SENSOR_USER_GUIDE = "show_door_sensor_user_guide";
    private static final String PREF_SHOW_ADD_SCENARIO_USER_GUIDE = "show_add_scenario_user_guide";
    private static final String PREF_USER_NAME = "user_name";


    /**
     * commit blocks until the value is written, unlike the apply-based setters.
     */
    public static void setDeviceShowPanel(Context context, int panelValue) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(PREF_DEVICE_SHOW_PANEL, panelValue)
                .commit();
    }

    /**
     * Falls back to VALUE_DEFAULT, 0, when the panel value has never been set.
     */
    public static int getDeviceShowPanel(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getInt(PREF_DEVICE_SHOW_PANEL, DeviceShowPanel.VALUE_DEFAULT);
    }

    public static class DeviceShowPanel {
        private static final String PREF_DEVICE_SHOW_PANEL = "device_show_panel";

        // 默认的显示方式
        public static final int VALUE_DEFAULT = 0;
        // 按房间显示
        public static final int VALUE_BY_ROOM = 1;
    }

    /**
     * Returns 0 when no user ID has been saved or after removeUserId.
     */
    public static long loadUserId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_USER_ID, 0);
    }

    public static void saveUserId(Context context, long userId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_USER_ID, userId).apply();
    }

    public static void removeUserId(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREF_USER_ID).apply();
    }

    public static double loadLon(Context context) {
        // A missing key yields "-1", parsed to -1.0, so -1.0 comes back both when nothing was
        // saved and when -1 itself was saved; a saved 116.4 round-trips through "116.4" back to
        // 116.4.
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LON, "-1"));
    }

    public static void saveLon(Context context, double lon) {
        // Storing String.valueOf of the double lets loadLon's parseDouble restore the same value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_LON, String.valueOf(lon)).apply();
    }

    public static void removeLon(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREF_LON).apply();
    }

    public static double loadLat(Context context) {
        // Same string storage and -1.0 default as loadLon.
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LAT, "-1"));
    }

    public static void saveLat(Context context, double lat) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_LAT, String.valueOf(lat)).apply();
    }

    public static void removeLat(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREF_LAT).apply();
    }

    public static boolean isEnableGeoFence(Context context) {
        // Geofencing reads as off until setEnableGeoFence stores true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ENABLE_GEO_FENCE, false);
    }

    public static void setEnableGeoFence(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_ENABLE_GEO_FENCE, enable).apply();
    }

    public static void removeEnableGeoFence(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREF_ENABLE_GEO_FENCE).apply();
    }

    public static long loadEnterScenarioId(Context context) {
        // Returns -2 when no enter scenario ID has been saved or after removeEnterScenarioId.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_ENTER_SCENARIO_ID, -2);
    }

    public static void saveEnterScenarioId(Context context, long enterScenarioId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_ENTER_SCENARIO_ID, enterScenarioId).apply();
    }

    public static void removeEnterScenarioId(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREF_ENTER_SCENARIO_ID).apply();
    }

    public static long loadExitScenarioId(Context context) {
        // Returns -2 when no exit scenario ID has been saved or after removeExitScenarioId.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_EXIT_SCENARIO_ID, -2);
    }

    public static void saveExitScenarioId(Context context, long exitScenarioId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_EXIT_SCENARIO_ID, exitScenarioId).apply();
    }

    public static void removeExitScenarioId(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREF_EXIT_SCENARIO_ID).apply();
    }

    public static void setBindMobileNotice(Context context, boolean notice) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREF_NOTICE, notice);
        editor.apply();
    }

    public static boolean getBindMobileNotice(Context context) {
        // Defaults to true until setBindMobileNotice stores a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NOTICE, true);
    }

    public static boolean isNeedFullRefresh(Context context) {
        // Defaults to true, so a fresh install or a resetPrefs call reports a full refresh as
        // needed until setNeedFullRefresh stores false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NEED_FULL_REFRESH, true);
    }

    public static void setNeedFullRefresh(Context context, boolean flag) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_NEED_FULL_REFRESH, flag).apply();
    }

    /**
     * Asynchronously clears every key in the default preferences: token, user ID, coordinates,
     * geofence, scenario IDs and guide flags. It does not touch the FILE_NAME file or the
     * "SharedPrefs" file used by FenvavelManager.
     */
    public static void resetPrefs(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }

    public static boolean isIntro315Shown(Context context){
        // Defaults to false, unlike the guide flags below.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_INTRO_3_1_5, false);
    }

    public static void setIntro315Shown(Context context, boolean shown){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_INTRO_3_1_5, shown).apply();
    }

    public static void setAccessToken(Context context, String token) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_ACCESS_TOKEN, token).apply();
    }

    public static String getAccessToken(Context context) {
        // Returns the empty string when unset; this token lives in the default preferences, a
        // different file from the "SharedPrefs" file FenvavelManager reads its token from.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_ACCESS_TOKEN, "");
    }

    public static boolean showRenameUserGuide(Context context) {
        // Each guide flag defaults to true; the matching neverShow call stores false and the
        // matching reshow call stores true again.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SHOW_RENAME_USER_GUIDE, true);
    }

    public static boolean showDoorSensorUserGuide(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SHOW_DOOR_SENSOR_USER_GUIDE, true);
    }

    public static boolean showAddScenarioUserGuide(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SHOW_ADD_SCENARIO_USER_GUIDE, true);
    }

    public static void neverShowRenameUserGuide(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SHOW_RENAME_USER_GUIDE, false).apply();
    }

    public static void neverShowDoorSensorUserGuide(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SHOW_DOOR_SENSOR_USER_GUIDE, false).apply();
    }

    public static void neverShowAddScenarioUserGuide(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SHOW_ADD_SCENARIO_USER_GUIDE, false).apply();
    }

    public static void reshowRenameUserGuide(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SHOW_RENAME_USER_GUIDE, true).apply();
    }

    public static void reshowDoorSensorUserGuide(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SHOW_DOOR_SENSOR_USER_GUIDE, true).apply();
    }

    public static void reshowAddScenarioUserGuide(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SHOW_ADD_SCENARIO_USER_GUIDE, true).apply();
    }

    public static void saveUserName(Context context, String userName){
        // Uses commit on the FILE_NAME file, so the name is on disk when this returns.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(PREF_USER_NAME, userName).commit();
    }

    public static String getUserName(Context context) {
        // Returns the empty string when no name has been saved.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(PREF_USER_NAME, "");
    }
}
