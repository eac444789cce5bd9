/*
 * Keeps a user's infrared sensors in the content provider. insertInfraredSensors replaces all of
 * them in one batch: a delete by user id, then one insert per sensor. It returns the table URI
 * only when the batch ran and each insert produced a URI. updateInfraredSensor rewrites one sensor
 * row by id. The two URI builders give a per-user path and a per-sensor path.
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
import com.alvefen.phantom.android.api.model.InfraredSensor;

import java.util.ArrayList;

public class InfraredSensors extends PhantomContracts {
  public interface Columns {
    public static final String ID = "infrared_sensor_id";
    public static final String USER_ID = "user_id";
    public static final String CONNECTIVITY = "infrared_sensor_connectivity";
    public static final String IDENTIFIER = "infrared_sensor_identifier";
    public static final String POSITION = "infrared_sensor_position";
    public static final String C0 = "infrared_sensor_c0";
    public static final String C1 = "infrared_sensor_c1";
    public static final String C2 = "infrared_sensor_c2";
    public static final String C3 = "infrared_sensor_c3";
    public static final String C4 = "infrared_sensor_c4";
    public static final String C5 = "infrared_sensor_c5";
    public static final String C6 = "infrared_sensor_c6";
    public static final String C7 = "infrared_sensor_c7";
    public static final String C0_CHANGED_AT = "infrared_sensor_c0_changed_at";
    public static final String C1_CHANGED_AT = "infrared_sensor_c1_changed_at";
    public static final String C2_CHANGED_AT = "infrared_sensor_c2_changed_at";
    public static final String C3_CHANGED_AT = "infrared_sensor_c3_changed_at";
    public static final String C4_CHANGED_AT = "infrared_sensor_c4_changed_at";
    public static final String C5_CHANGED_AT = "infrared_sensor_c5_changed_at";
    public static final String C6_CHANGED_AT = "infrared_sensor_c6_changed_at";
    public static final String C7_CHANGED_AT = "infrared_sensor_c7_changed_at";
    public static final String NAME = "infrared_sensor_name";
    public static final String SCENARIO_IDS = "infrared_sensor_scenario_ids";
  }

  public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("infrared_sensors").build();

  public static Uri insertInfraredSensors(ContentResolver cr, long userId, InfraredSensor[] infraredSensors) {
    return InfraredSensors.insertInfraredSensors(cr, userId, infraredSensors, true);
  }

  public static Uri insertInfraredSensors(ContentResolver cr, long userId, InfraredSensor[] infraredSensors, boolean notify) {
    if (ApiUtils.isArrayEmpty(infraredSensors)) {
      return null;
    }
    // Starts false so that either exception leaves the result null; it turns true only after
    // applyBatch returns.
    boolean allOperationSuccess = false;
    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
    // The user id is written into the selection text instead of a bound argument, so user 42 gives
    // the selection user_id=42 with null args.
    ops.add(ContentProviderOperation.newDelete(InfraredSensors.CONTENT_URI)
        .withSelection(InfraredSensors.Columns.USER_ID + "=" + String.valueOf(userId), null).build());
    for (int i = 0; i < infraredSensors.length; i++) {
      // Each sensor is changed in place to carry the user id the batch deletes by.
      infraredSensors[i].userId = userId;
      ops.add(ContentProviderOperation
          .newInsert(InfraredSensors.CONTENT_URI)
          .withValues(ModelUtils.toContentValues(infraredSensors[i])).build());
    }
    try {
      ContentProviderResult[] results = cr.applyBatch("com.alvefen.phantom.android.provider", ops);
      // Observers are told as soon as applyBatch returns and before the per-result check, so a
      // batch with a missing insert URI still notifies.
      if (notify) {
        cr.notifyChange(InfraredSensors.CONTENT_URI, null);
      }
      allOperationSuccess = true;
      // Index 0 is the delete, so checking starts at 1; three sensors give results 0 to 3, and
      // indexes 1 to 3 are checked.
      for (int i = 1; i < results.length; i++) {
        if (results[i].uri == null) {
          allOperationSuccess = false;
          break;
        }
      }
    } catch (RemoteException | OperationApplicationException e) {
    }
    return allOperationSuccess ? InfraredSensors.CONTENT_URI : null;
  }

  public static boolean updateInfraredSensor(ContentResolver cr, InfraredSensor infraredSensor, boolean notify) {
    boolean updated = false;
    if (infraredSensor != null) {
      ContentValues values = ModelUtils.toContentValues(infraredSensor);
      // Null or empty values skip both the update and the notification, and false is returned.
      if (values != null && values.size() != 0) {
        int ret =
            cr.update(InfraredSensors.CONTENT_URI, values, InfraredSensors.Columns.ID + "=" + infraredSensor.id, null);
        if (notify) {
          cr.notifyChange(InfraredSensors.CONTENT_URI, null);
        }
        updated = ret != 0;
      }
    }
    return updated;
  }

  /**
   * Builds .../infrared_sensors/user/{userId}, so user 42 gives .../infrared_sensors/user/42.
   */
  public static Uri buildGetInfraredSensorsUri(long userId) {
    return ContentUris.appendId(InfraredSensors.CONTENT_URI.buildUpon()
        .appendPath("user"), userId).build();
  }
  /**
   * Builds .../infrared_sensors/{id}, with the id directly under the table path rather than under
   * user.
   */
  public static Uri buildGetInfraredSensorUri(long id) {
    return ContentUris.withAppendedId(CONTENT_URI, id);
  }
}
