/*
 * Exposes the react_app SQLite table through a ContentProvider. A static UriMatcher sends
 * react_apps to the whole table and react_app/<number> to one row by _id, and every operation
 * throws IllegalArgumentException for any other URI. onCreate builds the PhantomDatabase helper,
 * and each call opens a readable or writable database from it. Successful inserts, and every
 * update and delete, notify observers through the ContentResolver.
 */
package com.alvefen.phantom.android.api.provider.newpro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.alvefen.phantom.android.api.provider.PhantomDatabase;

/**
 * 扩展ContentProvider
 */
public class CommonProvider extends ContentProvider {

    /**
     * Set in onCreate, which the framework runs before any query or write reaches this provider.
     */
    private PhantomDatabase mOpenHelper;

    private static final int REACT_APPS = 1;
    private static final int REACT_APP = 2;
    private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(ProviderColumn.AUTHORITY, ProviderColumn.ReactApp.PATH_REACT_APPS, REACT_APPS);
        // The "#" matches only a numeric segment, so react_app/5 maps to REACT_APP, while a bare
        // react_app path matches nothing and throws.
        matcher.addURI(ProviderColumn.AUTHORITY, ProviderColumn.ReactApp.PATH_REACT_APP + "/#", REACT_APP);
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new
                PhantomDatabase(getContext());

        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        switch (matcher.match(uri)) {
            case REACT_APPS:
                return db.query("react_app", projection, selection, selectionArgs, null, null, sortOrder);
            case REACT_APP:
                // The id in the URI is the provider's _id, not app_id. For example, react_app/5
                // with selection "app_id = ?" becomes "_id=5 and app_id = ?", and selectionArgs
                // still bind only the caller's placeholders.
                String sql = ProviderColumn.ReactApp._ID + "=" + ContentUris.parseId(uri);
                if (selection != null && !"".equals(selection)) {
                    sql = sql + " and " + selection;
                }
                return db.query("react_app", projection, sql, selectionArgs, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }

    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case REACT_APPS:
                return ProviderColumn.CONTENT_TYPE;
            case REACT_APP:
                return ProviderColumn.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("未知 Uri : " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        long rowId;

        switch (matcher.match(uri)) {
            case REACT_APPS:
                // _ID is the null-column hack, which is used only when contentValues is empty. A
                // single-row URI is not accepted here and falls to the exception.
                rowId = db.insert("react_app", ProviderColumn.ReactApp._ID, contentValues);
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }
        // SQLiteDatabase.insert returns -1 on failure, for example a duplicate app_id breaking the
        // unique constraint. In that case nothing is notified and null is returned. Autoincrement
        // ids start at 1, so any positive value means a row was written.
        if (rowId > 0) {
            Uri insertUri = ContentUris.withAppendedId(uri, rowId);
            //通知数据库改变
            getContext().getContentResolver().notifyChange(insertUri, null);//第二个参数是ContentObserver
            return insertUri;
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (matcher.match(uri)) {
            case REACT_APPS:
                count = db.delete("react_app", selection, selectionArgs);
                break;
            case REACT_APP:
                // The id is combined with any caller selection the same way as in query.
                String sql = ProviderColumn.ReactApp._ID + "=" + ContentUris.parseId(uri);
                if (selection == null || selection.equals("")) {
                    selection = sql;
                } else {
                    selection = sql + " and " + selection;
                }
                count = db.delete("react_app", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }
        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (matcher.match(uri)) {
            case REACT_APPS:
                count = db.update("react_app", contentValues, selection, selectionArgs);
                break;
            case REACT_APP:
                String sql = ProviderColumn.ReactApp._ID + "=" + ContentUris.parseId(uri);
                if (selection == null || selection.equals("")) {
                    selection = sql;
                } else {
                    selection = sql + " and " + selection;
                }
                count = db.update("react_app", contentValues, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
