/*
 * Reads and writes the per-mode rows of a generic module in the provider's generic_module_mode
 * table. updateGenericModuleMode finds one row by module id and mode index and rewrites it from
 * the model's content values. queryMode reads every row under a module's id URI into a
 * SparseIntArray keyed by mode index. Both work only through the ContentResolver passed in and
 * keep no state of their own.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseIntArray;

import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.GenericModuleMode;

public class GenericModuleModes extends PhantomContracts {
  public interface Columns {
    public static final String GENERIC_MODULE_ID = "generic_module_id";
    public static final String MODE_INDEX = "mode_index";
    public static final String MODE_VALUE = "mode_value";
  }

  public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("generic_module_mode").build();

  /**
   * The selection matches the row of this module and mode index. Observers of the generic modules URI are notified, not those of this table.
   * Returns false for a null mode or when no row matched.
   */
  public static boolean updateGenericModuleMode(ContentResolver cr, GenericModuleMode mode, boolean notify) {
    boolean updated = false;
    if (mode != null) {
      ContentValues values = ModelUtils.toContentValues(mode);
      // Both ids go in as bound arguments, so module 12 with mode index 3 gives the args {"12",
      // "3"} and only that one pair is rewritten.
      int ret = cr.update(CONTENT_URI, values, GenericModuleModes.Columns.GENERIC_MODULE_ID + "=? AND " + GenericModuleModes.Columns.MODE_INDEX + "=?", new String[]{String.valueOf(mode.genericModuleId), String.valueOf(mode.modeIndex)});
      // The notification is sent whether or not a row matched.
      if (notify) {
        cr.notifyChange(GenericModules.CONTENT_URI, null);
      }
      updated = ret != 0;
    }
    return updated;
  }

  /**
   * Appends the module id as the last path segment, so 12 gives .../generic_module_mode/12;
   * queryMode reads a module's modes through this URI.
   */
  public static Uri buildGetGenericModuleModeUri(long genericModuleId) {
    return ContentUris.withAppendedId(CONTENT_URI, genericModuleId);
  }

  public static SparseIntArray queryMode(ContentResolver cr, long genericModuleId) {
    Cursor cursor = null;
    SparseIntArray ret = new SparseIntArray();
    try {
      cursor = cr.query(GenericModuleModes.buildGetGenericModuleModeUri(genericModuleId), null, null, null, null);
      // Each row becomes one entry from mode index to mode value. A repeated index keeps the last
      // value read, and a cursor with no rows leaves the array empty.
      while (cursor.moveToNext()) {
        GenericModuleMode mode = ModelUtils.cursorToPhantomModel(cursor, GenericModuleMode.class);
        ret.put(mode.modeIndex, mode.modeValue);
      }
    } finally {
      if (cursor != null) cursor.close();
    }
    return ret;
  }
}
