/*
 * Wraps content-resolver access to the alarms table of the provider. It holds the table's URI,
 * MIME types and column names. It offers a batch insert that can first clear a user's alarms, a
 * delete by id and an update by id, plus builders for per-user and single-alarm URIs. Every method
 * that changes rows, except a failed insert, calls notifyChange on CONTENT_URI so observers of the
 * table reload.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.Alarm;

import java.util.ArrayList;

public class Alarms extends PhantomContracts {

    /**
     * Base URI with "alarms" appended; every query, insert, update and delete here targets it, and
     * the two URI builders below extend it.
     */
    public static Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("alarms").build();
    /**
     * The MIME type of multiple alarms.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/alarms";

    /**
     * The MIME type of a single alarm.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/alarm";

    public interface Columns {

        public final static String ID = "alarm_id";

        public final static String SCENARIO_ID = "scenario_id";

        public final static String SCENARIO_ID_AUX = "alarm_scenario_id_aux";

        public final static String USER_ID = "user_id";

        public final static String CLASS = "alarm_class";

        public final static String TIME = "alarm_time";

        public final static String TAG = "alarm_tag";

        public final static String REPEAT = "alarm_repeat";

        public final static String WILL_FADE = "alarm_will_fade";

        public final static String FADE_TIME = "alarm_fade_time";

        public final static String RELATIVE_TIME = "alarm_relative_time";

        public final static String TURNED_ON = "alarm_turned_on";
    }

    /**
     * Collects the optional delete and all inserts into one list and hands it to a single
     * applyBatch call. Returns CONTENT_URI only when every insert result carries a uri. Returns
     * null for an empty array, for any null uri, or when applyBatch throws.
     */
    public static Uri insertAlarms(ContentResolver resolver, long userId, Alarm[] alarms, boolean appendOnly) {
        // Returning here before building the batch means a call with appendOnly false and no
        // alarms leaves the user's existing rows in place.
        if (ApiUtils.isArrayEmpty(alarms)) {
            return null;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Without appendOnly, the user's existing alarms are deleted first, so the inserts replace
        // them rather than add to them.
        if (!appendOnly) {
            operations.add(ContentProviderOperation.newDelete(CONTENT_URI)
                    .withSelection(Columns.USER_ID + "=?", new String[]{String.valueOf(userId)})
                    .build());
        }

        for (int i = 0; i < alarms.length; i++) {
            // Stamps the caller's own Alarm objects with userId before conversion, so the inserted
            // rows match the user selection of the delete; the caller sees the changed userId
            // afterwards.
            alarms[i].userId = userId;
            ContentValues values = ModelUtils.toContentValues(alarms[i]);
            operations.add(ContentProviderOperation.newInsert(CONTENT_URI)
                    .withValues(values).build());
        }
        try {
            // applyBatch finds the provider by this authority string, so it has to match the
            // authority the provider is registered under.
            ContentProviderResult[] resultUris = resolver.applyBatch("com.alvefen.phantom.android.provider",
                    operations);
            // the leading delete operation yields no uri, so its result is skipped
            for (int i = appendOnly ? 0 : 1; i < resultUris.length; i++) {
                // With appendOnly false and three alarms the batch has four results and indices 1
                // to 3 are checked. One null uri makes the call return null even though the batch
                // has already run, and no change notification is sent.
                if (resultUris[i].uri == null) {
                    return null;
                }
            }
            resolver.notifyChange(CONTENT_URI, null);
            return CONTENT_URI;
        } catch (RemoteException | OperationApplicationException e) {
            // A RemoteException or OperationApplicationException gives null with no change
            // notification.
            return null;
        }
    }

    /**
     * Deletes rows whose alarm_id equals alarmId and notifies observers even when nothing matched.
     * Returns true only if at least one row was removed.
     */
    public static boolean deleteAlarm(ContentResolver resolver, long alarmId) {
        int count = resolver.delete(CONTENT_URI, Columns.ID + "=?",
                new String[]{String.valueOf(alarmId)});
        resolver.notifyChange(CONTENT_URI, null);
        return count != 0;
    }

    public static boolean updateAlarm(ContentResolver resolver, final Alarm alarm) {
        return updateAlarm(resolver, alarm, true);
    }

    /**
     * The notifyChange flag lets a caller update several alarms and notify once at the end. A null
     * alarm returns false without touching the resolver. The selection inlines alarm.id, and the
     * result is true when any row matched.
     */
    public static boolean updateAlarm(ContentResolver resolver, final Alarm alarm, boolean notifyChange) {
        if (alarm == null) {
            return false;
        }
        ContentValues values = ModelUtils.toContentValues(alarm);
        int count = resolver.update(CONTENT_URI, values, Columns.ID + "="
                + alarm.id, null);
        if (notifyChange) {
            resolver.notifyChange(CONTENT_URI, null);
        }
        return count != 0;
    }

    /**
     * For userId 42 this yields CONTENT_URI followed by "/user/42".
     */
    public static Uri buildGetAlarmsUri(long userId) {
        Uri.Builder builder = CONTENT_URI.buildUpon();
        return ContentUris.appendId(builder.appendPath("user"), userId).build();
    }

    /**
     * For alarmId 7 this yields CONTENT_URI followed by "/7".
     */
    public static Uri buildGetAlarmUri(long alarmId) {
        return ContentUris.withAppendedId(CONTENT_URI, alarmId);
    }
}
