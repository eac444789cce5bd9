/*
 * Content-provider contract for eco towers: the base URI, column names, insert and update helpers,
 * and URI builders by id and by user. Inserts stamp each tower with the user id and pass the array
 * to the inherited insertDb with a user_id selection. Updates map a tower to ContentValues and
 * match on eco_tower_id, and they always notify observers of CONTENT_URI.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.EcoTower;

public class EcoTowers extends PhantomContracts {
    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("eco_towers").build();

    public interface Columns {
        public static final String ID = "eco_tower_id";
        public static final String USER_ID = "user_id";
        public static final String IDENTIFIER = "eco_tower_identifier";
        public static final String NAME = "eco_tower_name";
        public static final String ROUTER_ID = "eco_tower_router_id";
        public static final String TURNED_ON = "eco_tower_turned_on";
        public static final String TARGET_TEMPERATURE = "eco_tower_target_temperature";
        public static final String CURRENT_TEMPERATURE = "eco_tower_current_temperature";
        public static final String CURRENT_HUMIDITY = "eco_tower_current_humidity";
        public static final String CURRENT_AIR_QUALITY = "eco_tower_current_air_quality";
        public static final String SESSION_ID = "eco_tower_session_id";
        public static final String CONNECTIVITY = "eco_tower_connectivity";
    }

    /**
     * Returns CONTENT_URI when insertDb succeeds, and null for an empty array or a failed insert.
     */
    public static Uri insertEcoTowers(ContentResolver cr, long userUniqId, EcoTower[] ecoTowers, boolean notifyChange) {
        Uri uri = null;
        if (!ApiUtils.isArrayEmpty(ecoTowers)) {
            for (EcoTower ecoTower : ecoTowers) {
                // Writes userId into the caller's own EcoTower objects before the insert.
                ecoTower.userId = userUniqId;
            }
            boolean result = insertDb(cr, CONTENT_URI, ecoTowers, CONTENT_URI, Columns.USER_ID + "=" + userUniqId , null);
            // Observers are notified whenever notifyChange is set, even when the insert failed.
            if (notifyChange) cr.notifyChange(CONTENT_URI, null);
            if (result) uri = CONTENT_URI;
        }
        return uri;
    }

    public static Uri insertEcoTowers(ContentResolver cr, long userUniqId, EcoTower[] ecoTowers) {
        // Notifies observers by default.
        return insertEcoTowers(cr, userUniqId, ecoTowers, true);
    }

    public static boolean updateEcoTower(ContentResolver cr, EcoTower ecoTower) {
        ContentValues values = ModelUtils.toContentValues(ecoTower);
        // The where clause reads "eco_tower_id=5" for tower 5; a true result means at least one
        // row changed.
        int ret = cr.update(CONTENT_URI, values, Columns.ID + "=" + ecoTower.id, null);
        // Notifies unconditionally, even when no row matched.
        cr.notifyChange(CONTENT_URI, null);

        return (ret != 0);
    }

    /**
     * query eco tower with id
     */
    public static Uri buildGetEcoTowerUri(long id) {
        // For id 5 this gives CONTENT_URI with "/5" appended.
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    /**
     * query eco towers with user id
     */
    public static Uri buildGetEcoTowersUri(long userId) {
        // For user 42 this gives the path eco_towers/user/42.
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("user"), userId).build();
    }
}
