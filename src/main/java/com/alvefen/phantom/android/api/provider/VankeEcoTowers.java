/*
 * Helpers for the provider's "vet" table, storing VankeEcoTower models per user and updating one
 * by its id. Insertion stamps the owner on every model and hands the array to insertDb from
 * PhantomContracts together with a user_id selection.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.VankeEcoTower;

public class VankeEcoTowers extends PhantomContracts {

    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("vet").build();

    public interface Columns {
        String ID = "vet_id";
        String IDENTIFIER = "vet_identifier";
        String USER_ID = "user_id";
        String NAME = "vet_name";
        String TURNED_ON = "vet_turned_on";
        String MODE = "vet_mode";
        String TEMPERATURE = "vet_temperature";
        String FAN_SPEED = "vet_fan_speed";
        String CONNECTIVITY = "vet_connectivity";
    }

    /**
     * An empty array gives null without writing; otherwise every tower's userId is set first, so
     * the stored rows carry that owner. The URI comes back only when insertDb reports success,
     * while the notification, when asked for, is sent either way.
     */
    public static Uri insertVankeEcoTowers(ContentResolver cr, long userId, VankeEcoTower[] vets, boolean notifyChange) {
        if (ApiUtils.isArrayEmpty(vets)) {
            return null;
        }

        boolean ret = false;
        for (VankeEcoTower vankeEcoTower : vets) {
            vankeEcoTower.userId = userId;
        }
        ret = insertDb(cr, CONTENT_URI, vets, CONTENT_URI, VankeEcoTowers.Columns.USER_ID + "=" + String.valueOf(userId), null);

        if (notifyChange) {
            cr.notifyChange(CONTENT_URI, null);
        }

        return ret ? CONTENT_URI : null;
    }

    public static Uri insertVankeEcoTowers(ContentResolver cr, long userId, VankeEcoTower[] vets) {
        return insertVankeEcoTowers(cr, userId, vets, true);
    }

    public static boolean updateVankeEcoTower(ContentResolver cr, VankeEcoTower vet) {
        ContentValues cv = ModelUtils.toContentValues(vet);
        // The row is selected by the model's id, so a tower with no stored row updates nothing and
        // false is returned.
        int rowUpdated = cr.update(CONTENT_URI, cv, VankeEcoTowers.Columns.ID + "=" + vet.id, null);
        cr.notifyChange(CONTENT_URI, null);
        return rowUpdated != 0;
    }

    public static Uri buildGetVetUri(long vetId) {
        return ContentUris.withAppendedId(CONTENT_URI, vetId);
    }

}
