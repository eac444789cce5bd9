/*
 * Content-provider contract for door sensors: the base URI, column names, insert and update
 * helpers, URI builders by user and by id, and a reactive check for whether the signed-in user has
 * any sensor. Inserts stamp each sensor with the user id and pass the array to the inherited
 * insertDb with a user_id selection. Updates convert a sensor through ModelUtils and match on
 * door_sensor_id. hasDoorSensor queries the by-user URI each time it is subscribed to.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.DoorSensor;

public class DoorSensors extends PhantomContracts {

    public static Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("door_sensors").build();

    public interface Columns {
        public static final String ID = "door_sensor_id";
        public static final String IDENTIFIER = "door_sensor_identifier";
        public static final String USER_ID = "user_id";
        public static final String NAME = "door_sensor_name";
        public static final String IS_OPEN = "door_sensor_is_open";
        public static final String ALERT_STATUS = "door_sensor_alert_status";
        public static final String CONNECTIVITY = "door_sensor_connectivity";
        public static final String IN_DEFENCE_SYSTEM = "door_sensor_in_defence_system";
        public static final String ALERT_MODE = "door_sensor_alert_mode";
        public static final String LONG_TIME_OPEN_ALERT = "door_sensor_long_time_open_alert";
        public static final String SCENARIO_ID1 = "door_sensor_scenario_id1";
        public static final String SCENARIO_ID2 = "door_sensor_scenario_id2";
    }

    public static Uri insertDoorSensors(ContentResolver cr, long userId, DoorSensor[] doorSensors) {
        // Notifies observers by default.
        return insertDoorSensors(cr, userId, doorSensors, true);
    }

    public static Uri insertDoorSensors(ContentResolver cr, long userId, DoorSensor[] doorSensors, boolean notifyChange) {
        Uri uri = null;
        if (!ApiUtils.isArrayEmpty(doorSensors)) {
            for (DoorSensor doorSensor : doorSensors) {
                // Writes userId into the caller's own DoorSensor objects.
                doorSensor.userId = userId;
            }
            boolean result = insertDb(cr, CONTENT_URI, doorSensors, CONTENT_URI, Columns.USER_ID + "=" + userId, null);
            if (notifyChange) cr.notifyChange(CONTENT_URI, null);
            // The result is CONTENT_URI only when insertDb succeeds; an empty array or a failed
            // insert gives null.
            if (result) uri = CONTENT_URI;
        }
        return uri;
    }

    public static boolean updateDoorSensor(ContentResolver cr, DoorSensor doorSensor) {
        ContentValues values = ModelUtils.toContentValues(doorSensor);
        // Unlike Bulbs.updateBulb, there is no empty-values check here, and the where clause
        // matches on door_sensor_id.
        int ret = cr.update(CONTENT_URI, values, Columns.ID + "=" + doorSensor.id, null);
        // Observers are always notified, whether or not a row changed; the result is true when at
        // least one did.
        cr.notifyChange(CONTENT_URI, null);
        return (ret != 0);
    }

    /**
     * query door sensors with user id
     */
    public static Uri buildGetDoorSensorsUri(long userId) {
        // For user 42 this gives the path door_sensors/user/42.
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("user"), userId).build();
    }

    /**
     * query door sensor with id
     */
    public static Uri buildGetDoorSensorUri(long id) {
        // For id 3 this gives CONTENT_URI with "/3" appended.
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    /** Whether the signed-in user has a door sensor in the store (answered once, when subscribed). */
    public static rx.Observable<Boolean> hasDoorSensor(final android.content.Context context) {
        // defer runs the query at subscription, not at call time, so every subscriber gets a fresh
        // count and the user id current at that moment.
        return rx.Observable.defer(() -> {
            try (android.database.Cursor cursor = context.getContentResolver().query(
                    buildGetDoorSensorsUri(com.alvefen.phantom.android.util.PrefUtils.loadUserId(context)), null, null, null, null)) {
                // A null cursor answers false; try-with-resources skips closing a null resource
                // and closes a real one after counting.
                return rx.Observable.just(cursor != null && cursor.getCount() > 0);
            }
        });
    }
}
