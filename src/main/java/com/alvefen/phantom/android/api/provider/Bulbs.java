/*
 * Content-provider contract for bulbs: the base URI, MIME types, column names, URI builders for
 * lookups by id, user, identifier and wall switch, and helpers that write or read through a
 * ContentResolver. Inserts stamp every bulb with the user id and hand the array to the inherited
 * insertDb along with a user_id selection. Updates turn the bulb into ContentValues through
 * ModelUtils and match on bulb_id. Writes can notify observers of CONTENT_URI, and getBulbById
 * maps a row back into a Bulb.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.Bulb;

public class Bulbs extends PhantomContracts {
    /** query bulbs uri */
    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("bulbs").build();
    /** bulbs list MIME type */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/bulbs";
    /** single bulb MIME type */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/bulb";

    public interface Columns {
        public static final String ID = "bulb_id";
        public static final String WALL_SWITCH_ID = "bulb_wall_switch_id";
        public static final String CHANNEL = "bulb_channel";
        public static final String ROUTER_ID = "bulb_router_id";
        public static final String GROUP_ID = "bulb_group_id";
        public static final String NAME = "bulb_name";
        public static final String IDENTIFIER = "bulb_identifier";
        public static final String TURNED_ON = "bulb_turned_on";
        public static final String BRIGHTNESS = "bulb_brightness";
        public static final String HUE = "bulb_hue";
        public static final String AUTO_HUE = "bulb_auto_hue";
        public static final String POSITION = "bulb_position";
        public static final String USER_ID = "user_id";
        public static final String CONNECTIVITY = "bulb_connectivity";
        public static final String SCRIPT_END_TIME = "bulb_script_end_time";
    }

    /**
     * Sets userId on the caller's own Bulb objects before inserting; the selection passed to
     * insertDb reads "user_id=42" for user 42.
     */
    public static Uri insertBulbs(ContentResolver cr, long userUniqId, Bulb[] bulbs, boolean notifyChange) {
        Uri uri = null;
        if (!ApiUtils.isArrayEmpty(bulbs)) {
            for (Bulb bulb : bulbs) {
                bulb.userId = userUniqId;
            }
            boolean result = insertDb(cr, CONTENT_URI, bulbs, CONTENT_URI, Columns.USER_ID + "=" + userUniqId, null);
            // The notification fires whenever notifyChange is set, even if insertDb reports
            // failure.
            if (notifyChange) cr.notifyChange(CONTENT_URI, null);
            // The result is CONTENT_URI on success and null when the array is empty or insertDb
            // fails.
            if (result) uri = CONTENT_URI;
        }
        return uri;
    }

    public static Uri insertBulbs(ContentResolver cr, long userUniqId, Bulb[] bulbs) {
        // Notifies observers by default.
        return insertBulbs(cr, userUniqId, bulbs, true);
    }

    public static boolean updateBulb(ContentResolver cr, Bulb bulb) {
        return updateBulb(cr, bulb, true);
    }

    public static boolean updateBulb(ContentResolver cr, Bulb bulb, boolean notifyChange) {
        boolean result = false;
        if (bulb != null) {
            ContentValues values = ModelUtils.toContentValues(bulb);
            // A bulb with no convertible fields returns false before any update or notification.
            if (values == null || values.size() == 0)
                return false;

            // The id is concatenated into the where clause, so bulb 7 matches "bulb_id=7".
            int ret = cr.update(CONTENT_URI, values, Columns.ID + "=" + bulb.id, null);
            if (notifyChange)
                cr.notifyChange(CONTENT_URI, null);
            // True when at least one row changed.
            result = (ret != 0);
        }

        return result;
    }

    /**
     * query bulb with id
     */
    public static Uri buildGetBulbUri(long id) {
        // For id 7 this gives CONTENT_URI with "/7" appended.
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    /**
     * query bulbs with user id
     */
    public static Uri buildGetBulbsUri(long userId) {
        // For user 42 this gives the path bulbs/user/42.
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("user"), userId).build();
    }

    public static Uri buildGetBulbByIdentifierUri(String identifier) {
        // appendPath encodes the identifier, so reserved characters in it stay within one path
        // segment.
        return CONTENT_URI.buildUpon().appendPath("identifier").appendPath(identifier).build();
    }

    public static Uri buildGetBulbByWallSwitch(long wallSwitchId) {
        // For wall switch 5 this gives the path bulbs/wallSwitch/5.
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("wallSwitch"), wallSwitchId).build();
    }

    public static Bulb getBulbById(ContentResolver cr, long bulbId) {
        Bulb result = null;
        Cursor cursor = null;
        try {
            Uri uri = buildGetBulbUri(bulbId);
            cursor = cr.query(uri, null, null, null, null);

            // Returns null when no row matches; when several match, only the first is mapped.
            if (!cursor.moveToFirst()) return result;

            result = ModelUtils.cursorToPhantomModel(cursor, Bulb.class);
        } finally {
            // The cursor is closed in finally, so it is released even if mapping throws.
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
}
