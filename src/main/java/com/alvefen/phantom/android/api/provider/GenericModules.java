/*
 * Replaces and updates a user's generic modules in the content provider, together with each
 * module's mode and data rows. insertGenericModules builds one batch that first deletes the user's
 * module rows. Then, for each module, it inserts the mode rows, the data rows and finally the
 * module row itself, and it reports success only when every insert returned a URI.
 * updateGenericModule rewrites a single module row by id and inserts its mode and data entries one
 * resolver call at a time. The overloads without a notify flag pass true.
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
import com.alvefen.phantom.android.api.model.GenericModule;

import java.util.ArrayList;

public class GenericModules extends PhantomContracts {
  public interface Columns {
    public static final String ID = "generic_module_id";
    public static final String PID = "generic_module_pid";
    public static final String VID = "generic_module_vid";
    public static final String NAME = "generic_module_name";
    public static final String BOOL = "generic_module_bool";
    public static final String USER_ID = "user_id";
    public static final String HOUSE_ID = "generic_module_house_id";
    public static final String CONNECTIVITY = "generic_module_connectivity";
    public static final String DEVICE_IP = "generic_module_device_ip";
    public static final String IDENTIFIER = "generic_module_identifier";
    public static final String POSITION = "generic_module_position";
    public static final String ROUTER_ID = "generic_module_router_id";
  }

  public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("generic_modules").build();

  public static Uri insertGenericModules(ContentResolver cr, long userId, GenericModule[] genericModules) {
    return GenericModules.insertGenericModules(cr, userId, genericModules, true);
  }

  public static Uri insertGenericModules(ContentResolver cr, long userId, GenericModule[] genericModules, boolean notify) {
    // When ApiUtils.isArrayEmpty reports the array empty, null is returned before anything is
    // queued, so existing rows stay in place.
    if (ApiUtils.isArrayEmpty(genericModules)) {
      return null;
    }
    boolean allOperationSuccess = true;

    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
    // Operation 0 deletes every generic_modules row of this user, and the result check below
    // starts at index 1 to pass over it. Mode and data rows are not matched by this delete.
    ops.add(ContentProviderOperation.newDelete(GenericModules.CONTENT_URI)
        .withSelection(GenericModules.Columns.USER_ID + "=?", new String[]{String.valueOf(userId)})
        .withYieldAllowed(true).build());

    for (int i = 0; i < genericModules.length; i++) {
      GenericModule gm = genericModules[i];
      // The model is changed in place so that its user id is the one the batch deleted by.
      gm.userId = userId;
      // Each SparseIntArray entry becomes one insert of module id, index and value, so a module
      // with mode {0:1, 2:5} adds two mode rows.
      if (gm.mode != null && gm.mode.size() != 0) {
        int size = gm.mode.size();
        for (int j = 0; j < size; j ++) {
          int key = gm.mode.keyAt(j);
          int value = gm.mode.valueAt(j);
          ContentValues modeValues = new ContentValues();
          modeValues.put(GenericModuleModes.Columns.GENERIC_MODULE_ID, gm.id);
          modeValues.put(GenericModuleModes.Columns.MODE_INDEX, key);
          modeValues.put(GenericModuleModes.Columns.MODE_VALUE, value);
          ops.add(ContentProviderOperation.newInsert(GenericModuleModes.CONTENT_URI).withValues(modeValues).withYieldAllowed(true).build());
        }
      }
      if (gm.data != null && gm.data.size() != 0) {
        int size = gm.data.size();
        for (int j = 0; j < size; j ++) {
          int key = gm.data.keyAt(j);
          int value = gm.data.valueAt(j);
          ContentValues dataValues = new ContentValues();
          dataValues.put("generic_module_id", gm.id);
          dataValues.put("data_index", key);
          dataValues.put("data_value", value);
          ops.add(ContentProviderOperation.newInsert(GenericModuleDatas.CONTENT_URI).withValues(dataValues).withYieldAllowed(true).build());
        }
      }

      ContentValues values = ModelUtils.toContentValues(gm);
      // A module whose content values come back null adds no module row, but its mode and data
      // rows are still queued.
      if (values != null) {
        ops.add(ContentProviderOperation.newInsert(GenericModules.CONTENT_URI).withValues(values).withYieldAllowed(true).build());
      }
    }
    try {
      ContentProviderResult[] results = cr.applyBatch("com.alvefen.phantom.android.provider", ops);
      // Every insert after the delete must carry a URI. Two modules with one mode entry each give
      // five results, and indexes 1 to 4 are checked.
      for (int i = 1; i < results.length; i++) {
        if (results[i].uri == null) {
          allOperationSuccess = false;
          break;
        }
      }
    } catch (RemoteException | OperationApplicationException e) {
      allOperationSuccess = false;
    }
    if (notify) {
      cr.notifyChange(GenericModules.CONTENT_URI, null);
    }
    return allOperationSuccess ? GenericModules.CONTENT_URI : null;
  }

  public static boolean updateGenericModule(ContentResolver cr, GenericModule genericModule) {
    return GenericModules.updateGenericModule(cr, genericModule, true);
  }
  /**
   * Returns whether the module row matched by id was changed. The mode and data inserts that
   * follow do not count toward the result, and they run even when no module row matched.
   */
  public static boolean updateGenericModule(ContentResolver cr, GenericModule gm, boolean notify) {
    boolean updated = false;
    if (gm != null) {
      ContentValues values = ModelUtils.toContentValues(gm);
      int ret = cr.update(GenericModules.CONTENT_URI,
          values,
          GenericModules.Columns.ID + "=?",
          new String[]{String.valueOf(gm.id)});
      if (gm.mode != null && gm.mode.size() != 0) {
        int size = gm.mode.size();
        for (int j = 0; j < size; j ++) {
          int key = gm.mode.keyAt(j);
          int value = gm.mode.valueAt(j);
          ContentValues modeValues = new ContentValues();
          modeValues.put(GenericModuleModes.Columns.GENERIC_MODULE_ID, gm.id);
          modeValues.put(GenericModuleModes.Columns.MODE_INDEX, key);
          modeValues.put(GenericModuleModes.Columns.MODE_VALUE, value);
          // Mode entries go in through insert rather than update, with one resolver call per entry
          // and no batch.
          cr.insert(GenericModuleModes.CONTENT_URI, modeValues);
        }
      }
      if (gm.data != null && gm.data.size() != 0) {
        int size = gm.data.size();
        for (int j = 0; j < size; j ++) {
          int key = gm.data.keyAt(j);
          int value = gm.data.valueAt(j);
          ContentValues dataValues = new ContentValues();
          dataValues.put("generic_module_id", gm.id);
          dataValues.put("data_index", key);
          dataValues.put("data_value", value);
          cr.insert(GenericModuleDatas.CONTENT_URI, dataValues);
        }
      }
      if (notify) {
        cr.notifyChange(GenericModules.CONTENT_URI, null);
      }
      updated = ret != 0;
    }
    return updated;
  }

  public static Uri buildGetGenericModuleUri(long genericModuleId) {
    return ContentUris.withAppendedId(CONTENT_URI, genericModuleId);
  }
}
