/*
 * Reads and writes the user_secure table through single-row ContentResolver calls rather than
 * batches. Unlike the other contracts, it builds its URI from a literal string naming the same
 * authority the batches use.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.UserSecure;

public class UserSecures {

    public static final Uri CONTENT_URI = Uri.parse("content://com.alvefen.phantom.android.provider"
            + "/user_secure");

    public interface Columns {
        String USER_ID = "user_id";
        String SECURE_PHONE = "secure_phone";
        String SECURE_LEVEL = "secure_level";
    }

    /**
     * Returns CONTENT_URI whenever userSecure is non-null, because the uri returned by insert is
     * ignored. The user id is put after the model's values are built, so it replaces any user_id
     * they hold.
     */
    public static Uri insertUserSecure(ContentResolver cr, long userId, UserSecure userSecure,
            boolean notify) {
        Uri uri = null;

        if (userSecure != null) {
            ContentValues cv = ModelUtils.toContentValues(userSecure);
            cv.put(Columns.USER_ID, userId);
            cr.insert(CONTENT_URI, cv);
            if (notify) {
                cr.notifyChange(CONTENT_URI, null);
            }
            uri = CONTENT_URI;
        }
        return uri;
    }

    /**
     * Deletes every row of the user, notifies observers even when nothing matched, and returns
     * true when at least one row was removed.
     */
    public static boolean deleteUserSecure(ContentResolver cr, long userId) {
        int ret = cr.delete(CONTENT_URI, Columns.USER_ID + "=?", new String[] {
            String.valueOf(userId)
        });
        cr.notifyChange(CONTENT_URI, null);
        return ret == 0 ? false : true;
    }

    /**
     * A null model returns false without touching the provider. Rows are chosen by the bound user
     * id, while the values come only from the model. Observers are notified after every update
     * attempt.
     */
    public static boolean updateUserSecure(ContentResolver cr, UserSecure userSecure, long userId) {
        boolean success = false;

        if (userSecure != null) {
            ContentValues cv = ModelUtils.toContentValues(userSecure);
            String where = Columns.USER_ID + " = ? ";
            String[] whereArgs = new String[] {
                "" + userId
            };
            int ret = cr.update(CONTENT_URI, cv, where, whereArgs);
            cr.notifyChange(CONTENT_URI, null);
            success = ret == 0 ? false : true;
        }

        return success;
    }

    /**
     * The user id becomes the last path segment, after "user".
     */
    public static Uri buildGetUserSecureUri(long userId) {
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("user"), userId).build();
    }

}
