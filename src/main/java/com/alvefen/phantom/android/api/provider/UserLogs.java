/*
 * Inserts a user's log entries through the inherited insertDb helper and builds a paged query URI
 * over the logs table.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.model.UserLog;

@SuppressWarnings("unused")
public class UserLogs extends PhantomContracts {

    public static final Uri CONTENT_URI = PhantomContracts.BASE_CONTENT_URI.buildUpon()
            .appendPath("logs").build();

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/logs";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/logs";

    public interface Columns {
        String USER_ID = "user_id";
        String TIMESTAMP = "user_log_timestamp";
        String MESSAGE = "user_log_message";
    }

    /**
     * Returns null for a null or empty array or when insertDb reports failure. Observers are
     * notified after any non-empty attempt, even one that failed.
     */
    public static Uri insertUserLogs(ContentResolver cr, long userId, UserLog[] userLogs) {
        Uri uri = null;
        if (!ApiUtils.isArrayEmpty(userLogs)) {
            // set foreign key
            for (int i = 0; i < userLogs.length; i++) {
                // The user id is set on every entry before insertion, so it acts as the foreign
                // key.
                userLogs[i].userId = userId;
            }
            boolean success = insertDb(cr, CONTENT_URI, userLogs, CONTENT_URI, null, null);
            // notify change
            cr.notifyChange(CONTENT_URI, null);
            // return result
            if (success) {
                uri = CONTENT_URI;
            }
        }
        return uri;
    }

    /**
     * Appends from and count as two numeric segments, so from 100 and count 20 gives
     * .../logs/100/20.
     */
    public static Uri buildGetUserLogsUri(long from, int count) {
        return ContentUris.appendId(ContentUris.appendId(CONTENT_URI.buildUpon(), from), count)
                .build();
    }

}
