package com.alvefen.phantom.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.model.SonosRecord;

/**
 * What the React modules keep on the phone: the signed-in user's id, and the door voice message (SonosRecord,
 * kept per user in the preferences file "record_store"; none saved yet means the first record).
 */
public class RecordStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("record_store", Context.MODE_PRIVATE);
    }

    public static long getUserId(Context context) {
        return PrefUtils.loadUserId(context);
    }

    /** Record files are named after the user: the prefix is the user id. */
    public static String getRecordFilePrefix(Context context) {
        return String.valueOf(getUserId(context));
    }

    public static SonosRecord getSonosRecord(Context context) {
        String json = prefs(context).getString("sonos_record_" + getUserId(context), null);
        return json == null ? null : ApiUtils.gson().fromJson(json, SonosRecord.class);
    }

    public static void saveSonosRecord(Context context, SonosRecord record) {
        prefs(context).edit().putString("sonos_record_" + getUserId(context), ApiUtils.gson().toJson(record)).apply();
    }

    public static boolean isFirstRecord(Context context) {
        return getSonosRecord(context) == null;
    }
}
