/*
 * Reads and writes the integer data values of generic modules, one row per module and data index.
 * updateGenericModuleData writes one value; queryData loads every row of one module into a
 * SparseIntArray keyed by data index, giving a lookup from slot to value.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseIntArray;

import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.GenericModuleData;

public class GenericModuleDatas extends PhantomContracts {
    public static Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("generic_module_data").build();

    public interface Columns {
        public static final String GENERIC_MODULE_ID = "generic_module_id";
        public static final String DATA_VALUE = "data_value";
        public static final String DATA_INDEX = "data_index";
    }

    /**
     * The module id and data_index are bound as selection arguments. Observers of GenericModules.CONTENT_URI are notified, not
     * this class's URI.
     */
    public static boolean updateGenericModuleData(ContentResolver cr, GenericModuleData genericModuleData, boolean notifyChange) {
        boolean result = false;
        if (genericModuleData != null) {
            ContentValues values = ModelUtils.toContentValues(genericModuleData);
            int ret = cr.update(CONTENT_URI, values, Columns.GENERIC_MODULE_ID + "=? AND " + Columns.DATA_INDEX + "=?", new String[]{String.valueOf(genericModuleData.genericModuleId), String.valueOf(genericModuleData.dataIndex)});
            if (notifyChange) cr.notifyChange(GenericModules.CONTENT_URI, null);
            // True when at least one matching row was updated.
            result = (ret != 0);
        }
        return result;
    }

    public static Uri buildGetGenericModuleDataUri(long generateModuleId) {
        // For module 15 this gives CONTENT_URI with "/15" appended.
        return ContentUris.withAppendedId(CONTENT_URI, generateModuleId);
    }

    public static SparseIntArray queryData(ContentResolver cr, long genericModuleId) {
        // Stays empty when the module has no data rows.
        SparseIntArray ret = new SparseIntArray();
        Cursor cursor = null;
        try {
            Uri uri = buildGetGenericModuleDataUri(genericModuleId);
            cursor = cr.query(uri, null, null, null, null);

            GenericModuleData genericModuleData = null;
            // Rows are read in cursor order; if two rows share a data index, the later one
            // overwrites the earlier in put.
            while (cursor.moveToNext()) {
                genericModuleData = ModelUtils.cursorToPhantomModel(cursor, GenericModuleData.class);
                ret.put(genericModuleData.dataIndex, genericModuleData.dataValue);
            }
        } finally {
            // Closed in finally, so the cursor is released even if mapping a row throws.
            if (cursor != null) cursor.close();
        }
        return ret;
    }
}
