/*
 * Defines the routers content URIs, MIME types and column names, with helpers that store a user's
 * routers, update one router and build per-router or per-user query URIs. Writes go through the
 * ContentResolver to CONTENT_URI, and the helpers decide whether observers of that URI are
 * notified.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.Router;

public class Routers extends PhantomContracts {

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/routers";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/router";
    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("routers").build();

    /**
     * Same as the four-argument form with notify false, so observers are not told of the change.
     */
    public static Uri insertRouters(ContentResolver cr, long userId, Router[] routers) {
        return insertRouters(cr, userId, routers, false);
    }

    /**
     * Returns CONTENT_URI when insertDb reports success, and null for a null or empty array or a
     * failed insert. Every router is first stamped with userId, and insertDb also gets a user_id
     * selection for that user.
     */
    public static Uri insertRouters(ContentResolver cr, long userId, Router[] routers, boolean notify) {
        Uri uri = null;
        if (!ApiUtils.isArrayEmpty(routers)) {
            for (Router router : routers) {
                router.userId = userId;
            }
            boolean result = insertDb(cr, CONTENT_URI, routers,
                    CONTENT_URI, Columns.USER_ID + "=" + String.valueOf(userId), null);
            // Notification happens even when the insert failed.
            if (notify) {
                cr.notifyChange(CONTENT_URI, null);
            }
            if (result) {
                uri = CONTENT_URI;
            }
        }
        return uri;
    }

    /**
     * Matches on router_id, always notifies, and returns true when at least one row changed.
     */
    public static boolean updateRouter(ContentResolver cr, Router router) {
        int ret = cr.update(CONTENT_URI,
                ModelUtils.toContentValues(router), Columns.ID + "=" + router.id, null);
        cr.notifyChange(CONTENT_URI, null);
        return ret != 0;
    }

    public static Uri buildGetRouterUri(long routerId) {
        return ContentUris.withAppendedId(CONTENT_URI, routerId);
    }

    public static Uri buildGetRoutersUri(long userId) {
        // For userId 7 this yields CONTENT_URI/user/7, while buildGetRouterUri(7) yields
        // CONTENT_URI/7.
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("user"), userId)
                .build();
    }

    public interface Columns {
        String ID = "router_id";
        /**
         * Same column name that the delete_user trigger uses to remove a user's routers.
         */
        String USER_ID = "user_id";
        String NAME = "router_name";
        String DEVICE_IP = "router_device_ip";
        String CONNECTIVITY = "router_connectivity";
        String IDENTIFIER = "router_identifier";
    }

}
