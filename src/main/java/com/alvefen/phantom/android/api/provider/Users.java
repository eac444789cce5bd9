/*
 * Helpers for the users table behind the app's content provider: building its URIs and turning
 * User models into writes and reads through a ContentResolver. Writes go through
 * ModelUtils.toContentValues and reads through ModelUtils.cursorToPhantomModel, so the Columns
 * names must match what those conversions produce and consume. Single-user writes select the row
 * by concatenating user_uniq_id into the selection, and insertUser replaces any stored row for
 * that id instead of adding a second one.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.User;
import com.alvefen.phantom.utils.PhantomUtil;

import java.util.ArrayList;
import java.util.List;

public class Users extends PhantomContracts {

    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("users").build();

    public interface Columns {
        /**
         * The same column name is used as the owner key in WallSwitches.Columns.USER_ID and
         * VankeEcoTowers.Columns.USER_ID.
         */
        String ID = "user_id";
        String NAME = "user_name";
        String EMAIL = "user_email";
        String DEVICE_COUNT = "user_device_count";
        String TOKEN_TYPE = "user_token_type";
        String EXPIRES_IN = "user_expires_in";
        String ACCESS_TOKEN = "user_access_token";
        String REFRESH_TOKEN = "user_refresh_token";
        String DEPRECATED_TOKEN = "user_deprecated_token";
        String TOKEN_TIMESTAMP = "user_token_timestamp";
        String HOME_COMING_SCENARIO_ID = "user_home_coming_scenario_id";
        String HOME_LEAVING_SCENARIO_ID = "user_home_leaving_scenario_id";
        String HOME_LONG = "user_home_long";
        String HOME_LAT = "user_home_lat";
        String HOME_GAODE_LONG = "user_home_gaode_long";
        String HOME_GAODE_LAT = "user_home_gaode_lat";
    }

    /**
     * Replaces the user's row in one batch: a delete selected by user_uniq_id, then an insert of
     * the model's values, applied in that order so an old row for the same id is gone before the
     * new one lands. For user_uniq_id "42" the result is CONTENT_URI/42 when the insert reports a
     * URI; null comes back for a null user, empty values or a failed batch.
     */
    @Nullable
    public static Uri insertUser(ContentResolver cr, User user, boolean notifyChange) {
        if (user == null) {
            return null;
        }

        ContentValues cv = ModelUtils.toContentValues(user);
        if (cv == null || cv.size() == 0) {
            return null;
        }

        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(CONTENT_URI)
                .withSelection(Columns.ID + "=" + user.user_uniq_id, null)
                .withYieldAllowed(true);
        batch.add(builder.build());

        builder = ContentProviderOperation.newInsert(CONTENT_URI)
                .withValues(cv)
                .withYieldAllowed(true);
        batch.add(builder.build());

        try {
            ContentProviderResult[] results = cr.applyBatch("com.alvefen.phantom.android.provider", batch);
            // user_uniq_id is parsed as a long, so it must hold a decimal number.
            Uri uri = buildQueryUserUri(Long.parseLong(user.user_uniq_id));
            // The notification goes out once the batch has run, before the insert's result is
            // checked.
            if (notifyChange) {
                cr.notifyChange(uri, null);
            }

            // Index 1 is the insert, because index 0 is the delete, which reports a row count
            // rather than a URI.
            return results[1].uri != null ? uri : null;
        } catch (RemoteException | OperationApplicationException e) {
            return null;
        }
    }

    @Nullable
    public static Uri insertUser(ContentResolver cr, User user) {
        return insertUser(cr, user, true);
    }

    /**
     * Notifies CONTENT_URI even when no row matched; true only if at least one row was deleted.
     */
    public static boolean deleteUser(ContentResolver cr, long user_id){
        int ret = cr.delete(CONTENT_URI, Columns.ID+"="+user_id, null);
        cr.notifyChange(CONTENT_URI, null);
        return ret!=0;
    }

    /**
     * Overwrites the row whose user_id equals user_uniq_id with the converted values; when
     * conversion yields nothing, false comes back without touching the provider.
     */
    public static boolean updateUser(ContentResolver cr, User user){
        ContentValues cv = ModelUtils.toContentValues(user);
        if (cv == null || cv.size() == 0) {
            return false;
        }

        int ret = cr.update(CONTENT_URI, cv, Columns.ID+"="+user.user_uniq_id, null);
        cr.notifyChange(CONTENT_URI, null);
        return ret!=0;
    }

    @NonNull
    public static Uri buildQueryUserUri(long user_id) {
        return ContentUris.withAppendedId(CONTENT_URI, user_id);
    }

    /**
     * e.g. selection + " = ?"
     */
    @NonNull
    public static List<User> getUsers(ContentResolver cr, String selection, String[] selectionArgs) {
        List<User> users = new ArrayList<>();

        // A null selection gives an empty list without a query, so it never means all rows here.
        if (selection != null) {
            users = new ArrayList<>();

            Cursor cursor = null;
            try {
                cursor = cr.query(CONTENT_URI, null, selection, selectionArgs, null);
                while (cursor.moveToNext()) {
                    users.add(ModelUtils.cursorToPhantomModel(cursor, User.class));
                }
            } catch (Exception e) {
                users.clear();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return users;
    }

    @Nullable
    public static String getAccessToken(Context context) {
        return PhantomUtil.getUserAccessToken(context);
    }
}
