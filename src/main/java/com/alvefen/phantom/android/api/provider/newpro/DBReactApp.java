/*
 * Maps ReactApp objects to and from rows of the react_app table, reaching it only through a
 * ContentResolver on the react_apps URI, so CommonProvider handles each call. Rows are found by
 * the unique app_id column, not the provider's _id, and the value is always passed as a bound
 * selection argument. getCreateSql supplies the table's definition using the same column names
 * from Columns that the readers and writers here use.
 */
package com.alvefen.phantom.android.api.provider.newpro;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alvefen.phantom.models.newmodels.ReactApp;

import java.util.ArrayList;
import java.util.List;

public class DBReactApp {
    /**
     * Only app_id has a type and constraints. It is "not null unique", so a second insert with the
     * same app id fails. The other columns are declared without a type. The table name must equal
     * the "react_app" that CommonProvider hard-codes.
     */
    private static final String SQL_CREATE_TABLE = "create table react_app ( _id" +
            " integer primary key autoincrement , " +
            "%s integer not null unique , " +//id
            "%s , " +//lastVersion
            "%s ," +//jsFilePath
            "%s ," +//Identify(detail)
            "%s ," +//Identify(timeFlow)
            "%s) ";//oauthId


    public static String getCreateSql() {
        // The arguments fill the six %s slots in order, so their order must follow the comments in
        // SQL_CREATE_TABLE or the columns get the wrong names.
        return String.format(SQL_CREATE_TABLE,
                Columns.APP_ID,
                Columns.LAST_VERSION,
                Columns.JS_FILE_PATH,
                Columns.DETAIL_REGIST_IDENTIFY,
                Columns.TIME_FLOW_REGIST_IDENTIFY,
                Columns.OAUTH_APPLICATION_ID
        );
    }

    /**
     * Reads from the cursor's current position to its end and leaves the cursor open for the
     * caller to close. Each column is looked up by name, so the cursor must contain all six
     * columns, which a null projection gives.
     */
    public static List<ReactApp> getReactApps(Cursor cursor) {
        List<ReactApp> reactApps = new ArrayList<>();
        while (cursor.moveToNext()) {
            ReactApp reactApp = new ReactApp();
            reactApp.id = cursor.getLong(cursor.getColumnIndex(Columns.APP_ID));
            reactApp.last_version = cursor.getString(cursor.getColumnIndex(Columns.LAST_VERSION));
            reactApp.jsFilePath = cursor.getString(cursor.getColumnIndex(Columns.JS_FILE_PATH));
            reactApp.detail_regist_identify = cursor.getString(cursor.getColumnIndex(Columns.DETAIL_REGIST_IDENTIFY));
            reactApp.time_flow_regist_identify = cursor.getString(cursor.getColumnIndex(Columns.TIME_FLOW_REGIST_IDENTIFY));
            reactApp.oauth_application_id = cursor.getString(cursor.getColumnIndex(Columns.OAUTH_APPLICATION_ID));
            reactApps.add(reactApp);
        }
        return reactApps;
    }

    public static Uri insert(ContentResolver resolver, ReactApp reactApp) {
        ContentValues values = new ContentValues();
        // app_id is filled from ReactApp.id, so that field is the lookup key for the other
        // methods.
        values.put(Columns.APP_ID, reactApp.id);
        values.put(Columns.LAST_VERSION, reactApp.last_version);
        values.put(Columns.JS_FILE_PATH, reactApp.jsFilePath);
        values.put(Columns.DETAIL_REGIST_IDENTIFY, reactApp.detail_regist_identify);
        values.put(Columns.TIME_FLOW_REGIST_IDENTIFY, reactApp.time_flow_regist_identify);
        values.put(Columns.OAUTH_APPLICATION_ID, reactApp.oauth_application_id);
        // Returns the URI with the new row id appended. It returns null when the provider's insert
        // fails, as with a duplicate app_id.
        return resolver.insert(ProviderColumn.ReactApp.REACT_APPS_CONTENT_URI, values);
    }

    public static int update(ContentResolver resolver, ReactApp reactApp) {
        ContentValues values = new ContentValues();
        //不更新id
        values.put(Columns.LAST_VERSION, reactApp.last_version);
        values.put(Columns.JS_FILE_PATH, reactApp.jsFilePath);
        values.put(Columns.DETAIL_REGIST_IDENTIFY, reactApp.detail_regist_identify);
        values.put(Columns.TIME_FLOW_REGIST_IDENTIFY, reactApp.time_flow_regist_identify);
        values.put(Columns.OAUTH_APPLICATION_ID, reactApp.oauth_application_id);
        // Selects by app_id through the provider's table-wide case and returns the number of rows
        // changed, which is 0 when no row has reactApp.id.
        return resolver.update(ProviderColumn.ReactApp.REACT_APPS_CONTENT_URI, values, Columns.APP_ID + " = ? ",
                new String[]{String.valueOf(reactApp.id)});
    }

    /**
     * Returns the first matching row, or null if none. Because app_id is unique, at most one row
     * can match.
     */
    public static ReactApp query(ContentResolver resolver, long appId) {
        Cursor cursor = resolver.query(ProviderColumn.ReactApp.REACT_APPS_CONTENT_URI, null,
                Columns.APP_ID + " = ? ",
                new String[]{String.valueOf(appId)}, null);
        ReactApp reactApp = null;
        if (cursor.moveToNext()) {
            reactApp = new ReactApp();
            reactApp.id = cursor.getLong(cursor.getColumnIndex(Columns.APP_ID));
            reactApp.last_version = cursor.getString(cursor.getColumnIndex(Columns.LAST_VERSION));
            reactApp.jsFilePath = cursor.getString(cursor.getColumnIndex(Columns.JS_FILE_PATH));
            reactApp.detail_regist_identify = cursor.getString(cursor.getColumnIndex(Columns.DETAIL_REGIST_IDENTIFY));
            reactApp.time_flow_regist_identify = cursor.getString(cursor.getColumnIndex(Columns.TIME_FLOW_REGIST_IDENTIFY));
            reactApp.oauth_application_id = cursor.getString(cursor.getColumnIndex(Columns.OAUTH_APPLICATION_ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        return reactApp;
    }

    /**
     * oauth_application_id has no unique constraint, so when several rows share it only the first
     * is returned, in no specified order.
     */
    public static ReactApp queryByOauthId(ContentResolver resolver, String oauthId) {
        Cursor cursor = resolver.query(ProviderColumn.ReactApp.REACT_APPS_CONTENT_URI, null,
                Columns.OAUTH_APPLICATION_ID + " = ? ",
                new String[]{oauthId}, null);
        ReactApp reactApp = null;
        if (cursor.moveToNext()) {
            reactApp = new ReactApp();
            reactApp.id = cursor.getLong(cursor.getColumnIndex(Columns.APP_ID));
            reactApp.last_version = cursor.getString(cursor.getColumnIndex(Columns.LAST_VERSION));
            reactApp.jsFilePath = cursor.getString(cursor.getColumnIndex(Columns.JS_FILE_PATH));
            reactApp.detail_regist_identify = cursor.getString(cursor.getColumnIndex(Columns.DETAIL_REGIST_IDENTIFY));
            reactApp.time_flow_regist_identify = cursor.getString(cursor.getColumnIndex(Columns.TIME_FLOW_REGIST_IDENTIFY));
            reactApp.oauth_application_id = cursor.getString(cursor.getColumnIndex(Columns.OAUTH_APPLICATION_ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        return reactApp;
    }

    /**
     * Returns the number of rows removed, which is 0 or 1 because app_id is unique.
     */
    public static int delete(ContentResolver resolver, long appId) {
        return resolver.delete(ProviderColumn.ReactApp.REACT_APPS_CONTENT_URI, Columns.APP_ID + " = ? ",
                new String[]{String.valueOf(appId)});
    }

    public static List<ReactApp> queryAll(ContentResolver resolver) {
        // The sixth argument is the null CancellationSignal of the six-parameter query overload.
        Cursor cursor = resolver.query(ProviderColumn.ReactApp.REACT_APPS_CONTENT_URI, null, null, null, null, null);
        // The finally block closes the cursor even if reading a row throws.
        try {
            return getReactApps(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Column names shared by the create statement, the ContentValues written and the cursor reads.
     */
    public interface Columns {
        String APP_ID = "app_id";
        String LAST_VERSION = "last_version";
        String JS_FILE_PATH = "js_file_path";
        //注册 Identify 详细页
        String DETAIL_REGIST_IDENTIFY = "detail_regist_identify";
        //注册 Identify 时间轴
        String TIME_FLOW_REGIST_IDENTIFY = "time_flow_regist_identify";
        //Oauth Id
        String OAUTH_APPLICATION_ID = "oauth_application_id";
    }
}
