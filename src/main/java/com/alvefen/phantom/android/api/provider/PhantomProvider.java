/*
 * Serves the app's SQLite data to content resolvers. A UriMatcher turns each request URI into an
 * int code, and that code either picks a table name for insert, update and delete or picks a
 * branch in query. Writes act only on plain collection URIs, because only their codes are keys in
 * the table-name map; insert replaces conflicting rows, and applyBatch wraps a list of operations
 * in one transaction. Most reads are single-table filters bound from path segments, while the
 * device listings build UNION statements over several device tables that share one column layout.
 * All database handles come from the helper created in onCreate.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.model.GenericModule;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

public class PhantomProvider extends ContentProvider {
    /**
     * Only URIs with exactly this authority can match a registered pattern; any other authority
     * yields NO_MATCH and is treated as an unknown URI by every operation.
     */
    public static final String AUTHORITY = "com.alvefen.phantom.android.provider";
    /**
     * Set once in onCreate and then used by every operation to get a database handle, so no
     * operation may run before onCreate.
     */
    private PhantomDatabase mOpenHelper;

    /**
     * Codes are grouped in blocks of one hundred per table. The round code of a block (100, 200,
     * 300, and so on) is the only one used as a key in tablesName, so it decides whether a URI can
     * be written. The other codes in a block only select read branches in query.
     */
    private static final int
    // access user table
    USER = 100,
    USER_ID = 101,

    // access bulb table
    BULB = 200,
    BULB_ID = 201,
    BULB_USER_ID = 202,
    BULB_IDENTIFIER = 203,
    BULB_WALL_SWITCH_ID =204,

    SCENARIO = 300,
    SCENARIO_ID = 301,
    SCENARIO_ZONE_ID = 302,
    SCENARIO_USER_ID = 303,
    SCENARIO_MULTIPLE_ID = 304,
    SCENARIO_ID_NEGATIVE = 305,

    SCENARIO_CONTENT = 800,
    SCENARIO_CONTENT_SCENARIO_ID = 801,

    ROUTER = 400,
    ROUTER_ID = 401,
    ROUTER_USER_ID = 402,

    IR = 500,
    IR_ID = 501,
    IR_USER_ID = 502,

    DOOR_SENSOR = 700,
    DOOR_SENSOR_ID = 701,
    DOOR_SENSOR_USER_ID = 702,

    DEVICE_USER_ID = 900,
    DEVICE_SCENARIO_ID = 901,
    DEVICE_ALL_USER_ID = 902,

    WALL_SWITCH = 1000,
    WALL_SWITCH_IDENTIFIER = 1001,
    WALL_SWITCH_USER_ID = 1002,
    WALL_SWITCH_CHANNEL = 1003,
    WALL_SWITCH_CHANNEL_WALL_SWITCH_IDENTIFIER = 1004,
    WALL_SWITCH_CHANNEL_DEVICE = 1005,
    WALL_SWITCH_CHANNEL_DEVICE_CHANNEL_ID = 1006,
    WALL_SWITCH_CHANNEL_WITH_SCENARIO = 1007,

    ZONE = 1100,
    ZONE_ID = 1101,
    ZONE_USER_ID = 1102,

    ECO_TOWER = 1200,
    ECO_TOWER_ID = 1201,
    ECO_TOWER_USER_ID = 1202,

    GENERIC_MODULE=1400,
    GENERIC_MODULE_ID=1401,
    GENERIC_MODULE_USER_ID=1402,

    GENERIC_MODULE_MODE=1403,
    GENERIC_MODULE_DATA=1404,
    GENERIC_MODULE_MODE_ID=1405,
    GENERIC_MODULE_DATA_ID=1406,

    ZONE_DEVICE=1300,
    ZONE_DEVICE_ZONE_ID=1301,

    SWITCH_DEVICE=1500,
    SWITCH_DEVICE_SWITCH_ID=1501,

    USER_LOG = 1600,
    USER_LOG_TIMESTAMP = 1601,

    USER_SECURE = 1700,
    USER_SECURE_USER_ID = 1701,

    SUGGESTION = 1800,
    SUGGESTION_USER_ID = 1801,
    SUGGESTION_CONTENT = 1802,
    SUGGESTION_CONTENT_ID = 1803,
    SUGGESTION_USER_ID_FROM = 1804,

    SCENARIO_IN_WIDGET = 1900,
    SCENARIO_IN_WIDGET_USER_ID = 1901,

    INFRARED_SENSOR = 2000,
    INFRARED_SENSOR_USER_ID = 2001,
    INFRARED_SENSOR_ID = 2002,

    VANKE_ECO_TOWER = 2100,
    VANKE_ECO_TOWER_ID = 2101,

    FENVAVEL_CAMERA = 2200,
    FENVAVEL_CAMERA_USER_ID = 2201,
    FENVAVEL_CAMERA_ID = 2202;

    /**
     * Must stay keyed by the same codes that the matcher returns for collection URIs. Both fields
     * are static finals built from compile-time constants, so their textual order does not matter.
     */
    private static final SparseArray<String> tablesName = initTablesName();
    private static final UriMatcher sUriMatcher = initUriMatcher();

    /**
     * Builds the tree that query, insert, update and delete consult. A '#' segment matches only
     * digits and '*' matches any single segment, so the same prefix can carry both numeric and
     * text variants.
     */
    private static UriMatcher initUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "users", USER);
        matcher.addURI(AUTHORITY, "users/#", USER_ID);

        matcher.addURI(AUTHORITY, "bulbs", BULB);
        matcher.addURI(AUTHORITY, "bulbs/#", BULB_ID);
        matcher.addURI(AUTHORITY, "bulbs/user/#", BULB_USER_ID);
        // The identifier is taken as free text, so query binds it as a string rather than parsing
        // it.
        matcher.addURI(AUTHORITY, "bulbs/identifier/*", BULB_IDENTIFIER);
        matcher.addURI(AUTHORITY, "bulbs/wallSwitch/#", BULB_WALL_SWITCH_ID);

        matcher.addURI(AUTHORITY, "scenarios", SCENARIO);
        matcher.addURI(AUTHORITY, "scenarios/#", SCENARIO_ID);
        matcher.addURI(AUTHORITY, "scenarios/zone/#", SCENARIO_ZONE_ID);
        matcher.addURI(AUTHORITY, "scenarios/user/#", SCENARIO_USER_ID);
        // The single segment holds a comma separated id list, for example
        // "scenarios/multiple/3,5,9", which query splits and binds one id at a time.
        matcher.addURI(AUTHORITY, "scenarios/multiple/*", SCENARIO_MULTIPLE_ID);
        // Catches any one segment that is not all digits and not one of the earlier literal words,
        // for example "-3", because a minus sign fails the '#' pattern. query then treats it
        // exactly like SCENARIO_ID.
        matcher.addURI(AUTHORITY, "scenarios/*", SCENARIO_ID_NEGATIVE);

        matcher.addURI(AUTHORITY, "scenario_contents", SCENARIO_CONTENT);
        matcher.addURI(AUTHORITY, "scenario_contents/scenario/#", SCENARIO_CONTENT_SCENARIO_ID);

        matcher.addURI(AUTHORITY, "routers", ROUTER);
        matcher.addURI(AUTHORITY, "routers/#", ROUTER_ID);
        matcher.addURI(AUTHORITY, "routers/user/#", ROUTER_USER_ID);

        matcher.addURI(AUTHORITY, "switches", IR);
        matcher.addURI(AUTHORITY, "switches/#", IR_ID);
        matcher.addURI(AUTHORITY, "switches/user/#", IR_USER_ID);

        matcher.addURI(AUTHORITY, "door_sensors", DOOR_SENSOR);
        matcher.addURI(AUTHORITY, "door_sensors/#", DOOR_SENSOR_ID);
        matcher.addURI(AUTHORITY, "door_sensors/user/#", DOOR_SENSOR_USER_ID);

        matcher.addURI(AUTHORITY, "devices/user/#", DEVICE_USER_ID);
        // Has one more segment than "devices/user/#", so the two patterns cannot collide.
        matcher.addURI(AUTHORITY, "devices/all/user/#", DEVICE_ALL_USER_ID);
        matcher.addURI(AUTHORITY, "devices/scenario/#", DEVICE_SCENARIO_ID);

        matcher.addURI(AUTHORITY, "wall_switches", WALL_SWITCH);
        matcher.addURI(AUTHORITY, "wall_switches/user/#", WALL_SWITCH_USER_ID);
        matcher.addURI(AUTHORITY, "wall_switches/identifier/*", WALL_SWITCH_IDENTIFIER);

        matcher.addURI(AUTHORITY, "wall_switch_channels", WALL_SWITCH_CHANNEL);
        // This pattern has three segments and the with_scenario one below has four, so an
        // identifier can never be mistaken for the literal "with_scenario".
        matcher.addURI(AUTHORITY, "wall_switch_channels/wall_switches/*", WALL_SWITCH_CHANNEL_WALL_SWITCH_IDENTIFIER);
        matcher.addURI(AUTHORITY, "wall_switch_channels/with_scenario/wall_switches/*", WALL_SWITCH_CHANNEL_WITH_SCENARIO);
        matcher.addURI(AUTHORITY, "wall_switch_channel_devices", WALL_SWITCH_CHANNEL_DEVICE);
        matcher.addURI(AUTHORITY, "wall_switch_channel_devices/wall_switch_channels/#", WALL_SWITCH_CHANNEL_DEVICE_CHANNEL_ID);

        matcher.addURI(AUTHORITY, "zones", ZONE);
        matcher.addURI(AUTHORITY, "zones/#", ZONE_ID);
        matcher.addURI(AUTHORITY, "zones/user/#", ZONE_USER_ID);

        matcher.addURI(AUTHORITY, "eco_towers", ECO_TOWER);
        matcher.addURI(AUTHORITY, "eco_towers/#", ECO_TOWER_ID);
        matcher.addURI(AUTHORITY, "eco_towers/user/#", ECO_TOWER_USER_ID);

        matcher.addURI(AUTHORITY, "generic_modules", GENERIC_MODULE);
        matcher.addURI(AUTHORITY, "generic_modules/#", GENERIC_MODULE_ID);
        matcher.addURI(AUTHORITY, "generic_modules/user/#", GENERIC_MODULE_USER_ID);

        matcher.addURI(AUTHORITY, "generic_module_mode", GENERIC_MODULE_MODE);
        matcher.addURI(AUTHORITY, "generic_module_data", GENERIC_MODULE_DATA);

        // The number here is the owning module's id, and query filters generic_module_id with it
        // rather than a row id of the mode or data table.
        matcher.addURI(AUTHORITY, "generic_module_mode/#", GENERIC_MODULE_MODE_ID);
        matcher.addURI(AUTHORITY, "generic_module_data/#", GENERIC_MODULE_DATA_ID);

        matcher.addURI(AUTHORITY, "zone_devices", ZONE_DEVICE);
        // The number is a zone id, and query uses it to join bulbs with zone_devices.
        matcher.addURI(AUTHORITY, "zone_devices/#", ZONE_DEVICE_ZONE_ID);

        matcher.addURI(AUTHORITY, "switch_devices", SWITCH_DEVICE);
        matcher.addURI(AUTHORITY, "switch_devices/#", SWITCH_DEVICE_SWITCH_ID);

        matcher.addURI(AUTHORITY, "logs", USER_LOG);
        // Two numeric segments: query uses the first as an exclusive timestamp upper bound and the
        // second as a row limit.
        matcher.addURI(AUTHORITY, "logs/#/#", USER_LOG_TIMESTAMP);

        matcher.addURI(AUTHORITY, "user_secure", USER_SECURE);
        matcher.addURI(AUTHORITY, "user_secure/user/#", USER_SECURE_USER_ID);


        matcher.addURI(AUTHORITY, "suggestions", SUGGESTION);
        matcher.addURI(AUTHORITY, "suggestions/user/#", SUGGESTION_USER_ID);
        // Pagination form of the suggestion list. The first number is the user id and the second
        // is an exclusive upper bound on suggestion_id.
        matcher.addURI(AUTHORITY, "suggestions/user/#/from/#", SUGGESTION_USER_ID_FROM);
        matcher.addURI(AUTHORITY, "suggestion_contents", SUGGESTION_CONTENT);
        matcher.addURI(AUTHORITY, "suggestion_contents/#", SUGGESTION_CONTENT_ID);

        matcher.addURI(AUTHORITY, "scenario_widget", SCENARIO_IN_WIDGET);
        matcher.addURI(AUTHORITY, "scenario_widget/user/#", SCENARIO_IN_WIDGET_USER_ID);

        matcher.addURI(AUTHORITY, "infrared_sensors", INFRARED_SENSOR);
        matcher.addURI(AUTHORITY, "infrared_sensors/user/#", INFRARED_SENSOR_USER_ID);
        // Cannot be confused with "infrared_sensors/user/#", since that pattern has three segments
        // and this one has two.
        matcher.addURI(AUTHORITY, "infrared_sensors/#", INFRARED_SENSOR_ID);

        // The short path "vet" maps to the vanke_eco_towers table in tablesName.
        matcher.addURI(AUTHORITY, "vet", VANKE_ECO_TOWER);
        matcher.addURI(AUTHORITY, "vet/#", VANKE_ECO_TOWER_ID);

        matcher.addURI(AUTHORITY, "fenvavel_camera", FENVAVEL_CAMERA);
        matcher.addURI(AUTHORITY, "fenvavel_camera/user/#", FENVAVEL_CAMERA_USER_ID);
        // query reads the user id from path index 2 and the scene id from the last segment.
        matcher.addURI(AUTHORITY, "fenvavel_camera/user/#/scene_id/#", FENVAVEL_CAMERA_ID);

        return matcher;
    }

    /**
     * Table names do not always equal URI paths. For example, "generic_modules" writes to
     * generic_module, "scenario_widget" writes to scenario_in_widget, and "vet" writes to
     * vanke_eco_towers.
     */
    private static SparseArray<String> initTablesName() {
        final SparseArray<String> tablesName = new SparseArray<>();

        tablesName.put(USER, "users");
        tablesName.put(BULB, "bulbs");
        tablesName.put(SCENARIO, "scenarios");
        tablesName.put(SCENARIO_CONTENT, "scenario_contents");
        tablesName.put(ROUTER, "routers");
        tablesName.put(IR, "switches");
        tablesName.put(DOOR_SENSOR, "door_sensors");
        tablesName.put(ZONE, "zones");
        tablesName.put(ECO_TOWER, "eco_towers");
        tablesName.put(ZONE_DEVICE, "zone_devices");
        // Singular table name, also used by the query branches and the device UNION statements
        // below.
        tablesName.put(GENERIC_MODULE, "generic_module");
        tablesName.put(GENERIC_MODULE_MODE, "generic_module_mode");
        tablesName.put(GENERIC_MODULE_DATA, "generic_module_data");
        tablesName.put(SWITCH_DEVICE, "switch_devices");
        tablesName.put(USER_LOG, "logs");
        tablesName.put(USER_SECURE, "user_secure");
        tablesName.put(WALL_SWITCH, "wall_switches");
        tablesName.put(WALL_SWITCH_CHANNEL, "wall_switch_channels");
        tablesName.put(WALL_SWITCH_CHANNEL_DEVICE, "wall_switch_channel_devices");
        tablesName.put(SUGGESTION, "suggestions");
        tablesName.put(SUGGESTION_CONTENT, "suggestion_contents");
        tablesName.put(SCENARIO_IN_WIDGET, "scenario_in_widget");
        tablesName.put(INFRARED_SENSOR, "infrared_sensors");
        tablesName.put(VANKE_ECO_TOWER, "vanke_eco_towers");
        tablesName.put(FENVAVEL_CAMERA, "fenvavel_camera");
        return tablesName;
    }

    /**
     * Only constructs the helper and reports success; returning true tells the platform the
     * provider loaded.
     */
    @Override
    public boolean onCreate() {
        mOpenHelper = new PhantomDatabase(getContext());
        return true;
    }

    /**
     * Any call that asks this provider for a MIME type gets UnsupportedOperationException.
     */
    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    /**
     * Only collection URIs delete. A row URI such as "bulbs/5" has no tablesName entry, so it
     * returns 0 and removes nothing; callers must express the row filter through selection
     * instead.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        // SparseArray.get returns null for a missing key, including UriMatcher.NO_MATCH (-1),
        // which is what sends unmatched URIs to the 0 branch.
        String tableName = tablesName.get(match);
        if (tableName != null) {
            return db.delete(tableName, selection, selectionArgs);
        } else {
            return 0;
        }
    }

    /**
     * Works like delete: only collection URIs insert, and anything else returns null without
     * touching the database.
     */
    @Override
    public Uri insert(Uri uri, ContentValues cv) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        String tableName = tablesName.get(match);
        if (tableName != null) {
            // insert content to table with CONFLICT_REPLACE
            long value = db.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            // The request URI itself is returned on success, not a URI carrying the new row id.
            // insertWithOnConflict reports failure as -1, which becomes null.
            return (value != -1 ? uri : null);
        } else {
            return null;
        }
    }

    /**
     * Same routing as delete: a row URI or an unmatched URI updates nothing and returns 0, so the
     * row must be chosen through selection and selectionArgs.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        String tableName = tablesName.get(match);
        if (tableName != null) {
            return db.update(tableName, values, selection, selectionArgs);
        } else {
            return 0;
        }
    }

    /**
     * Runs all operations in one SQLite transaction, so they commit together or roll back
     * together. Each operation is applied back through this provider's own insert, update or
     * delete.
     */
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // The transaction is opened on the writable handle before any operation runs, so the
        // writes made inside insert, update and delete through that same database join it.
        db.beginTransaction();
        try {
            final int size = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[size];
            for (int i = 0; i < size; i++) {
                // The shared results array and the index let an operation read the results of
                // earlier operations as back references; entries after i are still null at that
                // point.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only if no operation threw. On an OperationApplicationException or any
            // runtime exception, this call is skipped and endTransaction rolls back every change
            // in the batch.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only USER and BULB_USER_ID use the caller's selection and selectionArgs. Every other branch
     * supplies its own filter from the path. The device and with-scenario branches also ignore
     * projection and sortOrder. Collection URIs other than "users" have no case and throw like
     * unknown URIs.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        final int match = sUriMatcher.match(uri);
        // Each branch either assigns cursor or throws, which satisfies the definite assignment of
        // the final local before the return.
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        final Cursor cursor;

        switch (match) {
            // The only branch that passes the caller's filter through unchanged, so it behaves
            // like a plain table query.
            case USER: {
                cursor = db.query(
                        "users",
                        projection,
                        selection,
                        selectionArgs,
                        null, null,
                        sortOrder);
            }
            break;

            // The path segment is bound as a string argument; SQLite's column affinity compares it
            // with the numeric user_id.
            case USER_ID: {
                cursor = db.query(
                        "users",
                        projection,
                        "user_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case BULB_ID: {
                cursor = db.query(
                        "bulbs",
                        projection,
                        "bulb_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            // Combines the path's user filter with an optional caller filter and defaults to
            // ordering by bulb_position. For example, "bulbs/user/7" with selection
            // "bulb_group_id=?" and args ["4"] queries "user_id=? AND bulb_group_id=?" with the
            // user id array ["7"] joined ahead of ["4"].
            case BULB_USER_ID: {
                sortOrder = sortOrder == null ? "bulb_position ASC" : sortOrder;
                String userSelection = "user_id=?";
                String[] userSelectionArgs = new String[]{uri.getLastPathSegment()};
                // The user clause comes first, so the user id must also be the first bound value.
                // That is why the argument arrays are joined with the path id in front.
                if (selection != null) {
                    userSelection = "user_id=? AND " + selection;
                }
                // Without caller args, the single-element array built above is used, which fits a
                // selection that carries no placeholders.
                if (selectionArgs != null) {
                    userSelectionArgs = ApiUtils.concatStringArray(new String[]{uri.getLastPathSegment()}, selectionArgs);
                }
                cursor = db.query(
                        "bulbs",
                        projection,
                        userSelection,
                        userSelectionArgs,
                        null, null,
                        sortOrder);
            }
            break;
            // Looks up a bulb by its text identifier from the '*' segment rather than by numeric
            // id.
            case BULB_IDENTIFIER: {
                cursor = db.query(
                        "bulbs",
                        projection,
                        "bulb_identifier=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;
            case BULB_WALL_SWITCH_ID: {
                cursor = db.query(
                        "bulbs",
                        projection,
                        "bulb_wall_switch_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case SCENARIO_ID: {
                cursor = db.query(
                        "scenarios",
                        projection,
                        "scenario_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case SCENARIO_ZONE_ID: {
                cursor = db.query(
                        "scenarios",
                        projection,
                        "zone_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case SCENARIO_USER_ID: {
                cursor = db.query(
                        "scenarios",
                        projection,
                        "user_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            // For "scenarios/multiple/3, 5,9" the split gives "3", " 5" and "9". Trimming yields
            // "5", and the loop builds "?,?,?", so the clause is "scenario_id IN (?,?,?)" with
            // three bound ids.
            case SCENARIO_MULTIPLE_ID: {
                // bind each comma separated id instead of inlining the path segment
                String[] scenarioIds = uri.getLastPathSegment().split(",");
                StringBuilder placeholders = new StringBuilder();
                // Exactly one placeholder is added per id, so the placeholder count always equals
                // the length of the argument array passed to db.query.
                for (int i = 0; i < scenarioIds.length; i++) {
                    scenarioIds[i] = scenarioIds[i].trim();
                    placeholders.append(i == 0 ? "?" : ",?");
                }
                cursor = db.query(
                        "scenarios",
                        projection,
                        "scenario_id IN (" + placeholders + ")",
                        scenarioIds, null, null,
                        sortOrder);
            }
            break;
            // Same filter as SCENARIO_ID, but reached with a non-digit segment, so the text is
            // bound unchanged, for example "-3".
            case SCENARIO_ID_NEGATIVE: {
                cursor = db.query(
                        "scenarios",
                        projection,
                        "scenario_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null, sortOrder);
            }
            break;

            // Returns every content row of one scenario; the number in the path is the scenario
            // id.
            case SCENARIO_CONTENT_SCENARIO_ID: {
                cursor = db.query(
                        "scenario_contents",
                        projection,
                        "scenario_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null, sortOrder);
            }
            break;

            case ROUTER_ID: {
                cursor = db.query(
                        "routers",
                        projection,
                        "router_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case ROUTER_USER_ID: {
                cursor = db.query(
                        "routers",
                        projection,
                        "user_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case IR_ID: {
                cursor = db.query(
                        "switches",
                        projection,
                        "switch_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            // When the caller gives no sort order, switches come back ordered by their stored
            // position.
            case IR_USER_ID: {
                cursor = db.query(
                        "switches",
                        projection,
                        "user_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder == null ? "switch_position ASC" : sortOrder);
            }
            break;

            case DOOR_SENSOR_ID: {
                cursor = db.query(
                        "door_sensors",
                        projection,
                        "door_sensor_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case DOOR_SENSOR_USER_ID: {
                cursor = db.query(
                        "door_sensors",
                        projection,
                        "user_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            // Both device listing codes call the same three-argument form with true, so door
            // sensors appear as one row each.
            case DEVICE_USER_ID: {
                cursor = queryUsersDevices(db, uri.getLastPathSegment(), true);
            }
            break;

            // Produces the same statement as DEVICE_USER_ID, because the flag passed is identical.
            case DEVICE_ALL_USER_ID: {
                cursor = queryUsersDevices(db, uri.getLastPathSegment(), true);
            }
            break;

            case DEVICE_SCENARIO_ID: {
                // '#' guarantees digits but not range, so a digit string larger than
                // Long.MAX_VALUE makes parseLong throw NumberFormatException out of query.
                long userId = Long.parseLong(uri.getLastPathSegment());
                cursor = queryDevicesCanBeUsedInScenario(db, userId);
            }
            break;

            case WALL_SWITCH_IDENTIFIER: {
                cursor = db.query(
                        "wall_switches",
                        projection,
                        "wall_switch_identifier=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case WALL_SWITCH_USER_ID: {
                cursor = db.query(
                        "wall_switches",
                        projection,
                        "user_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder == null ? "wall_switch_position ASC" : sortOrder);
            }
            break;

            // Channels of one wall switch, by text identifier, ordered by channel number unless
            // the caller sorts otherwise.
            case WALL_SWITCH_CHANNEL_WALL_SWITCH_IDENTIFIER: {
                cursor = db.query(
                        "wall_switch_channels",
                        projection,
                        "wall_switch_identifier=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder == null ? "wall_switch_channel_channel ASC" : sortOrder);
            }
            break;

            case WALL_SWITCH_CHANNEL_DEVICE_CHANNEL_ID: {
                cursor = db.query(
                        "wall_switch_channel_devices",
                        projection,
                        "wall_switch_channel_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            // Delegates to a join that adds each channel's scenario name; the caller's projection
            // and sort are not used.
            case WALL_SWITCH_CHANNEL_WITH_SCENARIO: {
                String wallSwitchIdentifier = uri.getLastPathSegment();
                cursor = queryWallSwitchChannelWithScenario(db, wallSwitchIdentifier);
            }
            break;

            case ZONE_ID: {
                cursor = db.query(
                        "zones",
                        projection,
                        "zone_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case ZONE_USER_ID: {
                cursor = db.query(
                        "zones",
                        projection,
                        "user_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case ECO_TOWER_ID: {
                cursor = db.query(
                        "eco_towers",
                        projection,
                        "eco_tower_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case ECO_TOWER_USER_ID: {
                cursor = db.query(
                        "eco_towers",
                        projection,
                        "user_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            // Implicit join of bulbs and zone_devices: the id filter picks the zone, and
            // "bulb_id=zone_device_device_id" pairs each membership row with its bulb. The sort is
            // fixed, so rows with the larger bulb_turned_on value come first whatever the caller
            // asked.
            case ZONE_DEVICE_ZONE_ID: {
                cursor = db.query(
                        "bulbs,zone_devices",
                        projection,
                        "zone_device_zone_id=? AND bulb_id=zone_device_device_id",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        "bulb_turned_on DESC");
            }
            break;

            case GENERIC_MODULE_ID: {
                cursor = db.query(
                        "generic_module",
                        projection,
                        "generic_module_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case GENERIC_MODULE_USER_ID: {
                cursor = db.query(
                        "generic_module",
                        projection,
                        "user_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            // Mode rows are looked up by their owning module's id, so one module may return
            // several rows.
            case GENERIC_MODULE_MODE_ID: {
                cursor = db.query(
                        "generic_module_mode",
                        projection,
                        "generic_module_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case GENERIC_MODULE_DATA_ID: {
                cursor = db.query(
                        "generic_module_data",
                        projection,
                        "generic_module_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            // Joins bulbs to switch_devices the same way as the zone join, but with no ordering,
            // so row order is whatever SQLite produces.
            case SWITCH_DEVICE_SWITCH_ID: {
                cursor = db.query(
                        "bulbs,switch_devices",
                        projection,
                        "switch_id=? AND bulb_id=switch_device_device_id",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        null);
            }
            break;

            // For "logs/5000/20" the path segments are ["logs","5000","20"]; the second-to-last
            // gives "user_log_timestamp<5000", and the last becomes the LIMIT argument, so at most
            // 20 rows are returned, newest first.
            case USER_LOG_TIMESTAMP: {
                cursor = db.query(
                        "logs",
                        projection,
                        "user_log_timestamp<?",
                        new String[] { uri.getPathSegments().get(uri.getPathSegments().size() - 2) },
                        null, null,
                        "user_log_timestamp DESC",
                        uri.getLastPathSegment());
            }
            break;

            case USER_SECURE_USER_ID: {
                cursor = db.query(
                        "user_secure",
                        projection,
                        "user_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            // The LIMIT is carried inside the order string, so any caller sortOrder is replaced.
            // Only rows whose suggestion_removed equals "0" come back, capped at the ten highest
            // ids.
            case SUGGESTION_USER_ID: {
                sortOrder = "suggestion_id DESC LIMIT 10";
                cursor = db.query(
                        "suggestions",
                        projection,
                        "user_id=? AND suggestion_removed=?",
                        new String[]{uri.getLastPathSegment(), "0"},
                        null, null,
                        sortOrder);
            }
            break;

            case SUGGESTION_CONTENT_ID: {
                cursor = db.query(
                        "suggestion_contents",
                        projection,
                        "suggestion_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;
            // For "suggestions/user/7/from/120" the segments are
            // ["suggestions","user","7","from","120"]. Index size-3 gives user 7, and the last
            // gives "suggestion_id<120". Passing the smallest id of the previous page returns the
            // next ten older suggestions.
            case SUGGESTION_USER_ID_FROM: {
                sortOrder = "suggestion_id DESC LIMIT 10";
                cursor = db.query(
                        "suggestions",
                        projection,
                        "user_id=? AND " +
                                "suggestion_removed=? AND " +
                                "suggestion_id<?",
                        new String[]{
                                uri.getPathSegments().get(uri.getPathSegments().size() - 3),
                                "0",
                                uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder);
            }
            break;

            case SCENARIO_IN_WIDGET_USER_ID: {
                cursor = db.query(
                        "scenario_in_widget",
                        projection,
                        "user_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case INFRARED_SENSOR_USER_ID: {
                cursor = db.query(
                        "infrared_sensors",
                        projection,
                        "user_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null, null,
                        sortOrder);
            }
            break;

            case INFRARED_SENSOR_ID: {
                cursor = db.query(
                        "infrared_sensors",
                        projection,
                        "infrared_sensor_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder);
            }
            break;

            case VANKE_ECO_TOWER_ID:{
                cursor = db.query(
                        "vanke_eco_towers",
                        projection,
                        "vet_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );

            }
            break;

            case FENVAVEL_CAMERA_USER_ID: {
                cursor = db.query("fenvavel_camera", projection, "user_id=?",
                        new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
            }
            break;

            // For "fenvavel_camera/user/3/scene_id/8", get(2) is "3" and the last segment is "8",
            // so the row must match both the user and the scene.
            case FENVAVEL_CAMERA_ID: {
                cursor = db.query("fenvavel_camera", projection, "user_id=? AND scene_id=?",
                        new String[]{uri.getPathSegments().get(2), uri.getLastPathSegment()}, null, null, sortOrder);
            }
            break;

            // Reached for NO_MATCH and for every matched code without a case, such as the plain
            // "bulbs" or "zones" collections.
            default: {
                throw new IllegalArgumentException("Unknown uri:" + uri.toString());
            }
        }
        return cursor;
    }

    /**
     * Shorthand that always ends the fragment with a comma, for use on every column except the
     * last one of a SELECT list.
     */
    private static final String xAsY(String table, String column, String alias) {
        return xAsY(table, column, alias, true);
    }

    /**
     * Builds one "table.column AS alias" fragment. For example, ("d","door_sensor_name","name")
     * gives "d.door_sensor_name AS name,". With a null column, the table argument is emitted
     * alone, which lets a literal such as " NULL " or "'D0'" be aliased. The capacity of 24 is
     * only an initial buffer size.
     */
    private static final String xAsY(String table, String column, String alias, boolean comma) {
        StringBuilder statement = new StringBuilder(24);
        statement.append(table);

        // A null column means the first argument is an expression or a table to alias, so no dot
        // is added.
        if (column != null) {
            statement.append(".").append(column);
        }

        statement.append(" AS ").append(alias);

        // Pass false for the last column before FROM and for the aliased table in the FROM clause,
        // where a trailing comma would break the SQL.
        if (comma) {
            statement.append(",");
        }
        return statement.toString();
    }

    /**
     * Qualifies a column with a table alias, for example ("b","user_id") gives "b.user_id", for
     * WHERE clauses.
     */
    private static final String fullName(String table, String column) {
        return table + "." + column;
    }

    /**
     * Two-argument form that requests the collapsed single door-sensor summary row instead of one
     * row per sensor.
     */
    private Cursor queryUsersDevices(SQLiteDatabase db, String userId) {
        return queryUsersDevices(db, userId, false);
    }

    /**
     * Stacks nine SELECTs with UNION ALL: door sensors, ungrouped bulbs, grouped bulbs, wall
     * switches, switches, infrared sensors, generic modules, routers and vanke eco towers. Each
     * emits the same nine aliased columns in the same order (name, connectivity, identifier,
     * turned_on, bulb_group, id, vid, pid, alert_status), as UNION ALL requires. Columns a device
     * lacks are filled with NULL. The result columns take their names from the first SELECT.
     */
    private Cursor queryUsersDevices(SQLiteDatabase db, String userId, boolean includeAllDoorSensor) {
        StringBuilder sql = new StringBuilder(1256);
        // true lists every door sensor of the user with its own id and alert status, and this
        // door-sensor SELECT also fixes the column names of the whole union.
        if (includeAllDoorSensor) {
            sql.append("SELECT ")
               .append(xAsY("d", "door_sensor_name", "name"))
               .append(xAsY("d", "door_sensor_connectivity", "connectivity"))
               .append(xAsY("d", "door_sensor_identifier", "identifier"))
               .append(xAsY(" NULL ", null, "turned_on"))
               .append(xAsY(" NULL ", null, "bulb_group"))
               .append(xAsY("d", "door_sensor_id", "id"))
               .append(xAsY(" NULL ", null, "vid"))
               .append(xAsY(" NULL ", null, "pid"))
               .append(xAsY("d", "door_sensor_alert_status", "alert_status", false))
               .append(" FROM ").append(xAsY("door_sensors", null, "d", false))
               .append(" WHERE ").append(fullName("d", "user_id")).append("==").append(userId);
        } else {
            // false emits at most one door-sensor row with identifier 'D0' and the highest
            // alert_status among the user's sensors. An aggregate without GROUP BY returns one row
            // even when the user has no sensors, with max giving NULL. The outer "alert_status NOT
            // NULL" drops that row, so such users get no door-sensor row at all. In the bulb
            // SELECTs that follow, bulbs with group 0 also need channel 0, grouped bulbs report
            // their group id in bulb_group, and a bulb with group 0 and a non-zero channel appears
            // in neither.
            sql.append("SELECT * FROM ")
               .append("(")
               .append("SELECT ")
               .append(xAsY(" NULL ", null, "name"))
               .append(xAsY(" NULL ", null, "connectivity"))
               .append(xAsY("\'D0\'", null, "identifier"))
               .append(xAsY(" NULL ", null, "turned_on"))
               .append(xAsY(" NULL ", null, "bulb_group"))
               .append(xAsY(" NULL ", null, "id"))
               .append(xAsY(" NULL ", null, "vid"))
               .append(xAsY(" NULL ", null, "pid"))
               .append("max(")
               .append(fullName("d", "door_sensor_alert_status"))
               .append(") AS ").append("alert_status")
               .append(" FROM ").append(xAsY("door_sensors", null, "d", false))
               .append(" WHERE ").append(fullName("d", "user_id")).append("==").append(userId)
               .append(")").append(" WHERE ").append("alert_status").append(" NOT NULL");
        }

        // select users' bulbs without group
        sql.append(" UNION ALL ")
           .append("SELECT ")
           .append(xAsY("b", "bulb_name", "name"))
           .append(xAsY("b", "bulb_connectivity", "connectivity"))
           .append(xAsY("b", "bulb_identifier", "identifier"))
           .append(xAsY("b", "bulb_turned_on", "turned_on"))
           .append(xAsY(" NULL ", null, "bulb_group"))
           .append(xAsY("b", "bulb_id", "id"))
           .append(xAsY(" NULL ", null, "vid"))
           .append(xAsY(" NULL ", null, "pid"))
           .append(xAsY(" NULL ", null, "alert_status", false))
           .append(" FROM ").append(xAsY("bulbs", null, "b", false))
           .append(" WHERE ").append(fullName("b", "user_id")).append("==").append(userId)
           .append(" AND ").append(fullName("b", "bulb_group_id")).append(" =0")
           .append(" AND ").append(fullName("b", "bulb_channel")).append(" =0");

        // select users' bulbs with group. different from above with group id.
        sql.append(" UNION ALL ")
           .append("SELECT ")
           .append(xAsY("b", "bulb_name", "name"))
           .append(xAsY("b", "bulb_connectivity", "connectivity"))
           .append(xAsY("b", "bulb_identifier", "identifier"))
           .append(xAsY("b", "bulb_turned_on", "turned_on"))
           .append(xAsY("b", "bulb_group_id", "bulb_group"))
           .append(xAsY("b", "bulb_id", "id"))
           .append(xAsY(" NULL ", null, "vid"))
           .append(xAsY(" NULL ", null, "pid"))
           .append(xAsY(" NULL ", null, "alert_status", false))
           .append(" FROM ").append(xAsY("bulbs", null, "b", false))
           .append(" WHERE ").append(fullName("b", "user_id")).append("==").append(userId)
           .append(" AND ").append(fullName("b", "bulb_group_id")).append(" <>0");

        // select users' wallSwitch
        sql.append(" UNION ALL ")
           .append("SELECT ")
           .append(xAsY("ws", "wall_switch_name", "name"))
           .append(xAsY("ws", "wall_switch_connectivity", "connectivity"))
           .append(xAsY("ws", "wall_switch_identifier", "identifier"))
           .append(xAsY("ws", "wall_switch_turned_on", "turned_on"))
           .append(xAsY(" NULL ", null, "bulb_group"))
           .append(xAsY("ws", "wall_switch_id", "id"))
           .append(xAsY(" NULL ", null, "vid"))
           .append(xAsY(" NULL ", null, "pid"))
           .append(xAsY(" NULL ", null, "alert_status", false))
           .append(" FROM ").append(xAsY("wall_switches", null, "ws", false))
           .append(" WHERE ").append(fullName("ws", "user_id")).append("==").append(userId);

        // select users' switches
        sql.append(" UNION ALL ")
           .append("SELECT ")
           .append(xAsY("s", "switch_name", "name"))
           .append(xAsY("s", "switch_connectivity", "connectivity"))
           .append(xAsY("s", "switch_identifier", "identifier"))
           .append(xAsY(" NULL ", null, "turned_on"))
           .append(xAsY(" NULL ", null, "bulb_group"))
           .append(xAsY("s", "switch_id", "id"))
           .append(xAsY(" NULL ", null, "vid"))
           .append(xAsY(" NULL ", null, "pid"))
           .append(xAsY(" NULL ", null, "alert_status", false))
           .append(" FROM ").append(xAsY("switches", null, "s", false))
           .append(" WHERE ").append(fullName("s", "user_id")).append("==").append(userId);

        // select users IR Sensors
        sql.append(" UNION ALL ")
           .append("SELECT ")
           .append(xAsY("i", "infrared_sensor_name", "name"))
           .append(xAsY("i", "infrared_sensor_connectivity", "connectivity"))
           .append(xAsY("i", "infrared_sensor_identifier", "identifier"))
           .append(xAsY(" NULL ", null, "turned_on"))
           .append(xAsY(" NULL ", null, "bulb_group"))
           .append(xAsY("i", "infrared_sensor_id", "id"))
           .append(xAsY(" NULL ", null, "vid"))
           .append(xAsY(" NULL ", null, "pid"))
           .append(xAsY(" NULL ", null, "alert_status", false))
           .append(" FROM ").append(xAsY("infrared_sensors", null, "i", false))
           .append(" WHERE ").append(fullName("i", "user_id")).append("==").append(userId);

        // select users' generic modules
        sql.append(" UNION ALL ")
           .append("SELECT ")
           .append(xAsY("g", "generic_module_name", "name"))
           .append(xAsY("g", "generic_module_connectivity", "connectivity"))
           .append(xAsY("g", "generic_module_identifier", "identifier"))
           .append(xAsY(" NULL ", null, "turned_on"))
           .append(xAsY(" NULL ", null, "bulb_group"))
           .append(xAsY("g", "generic_module_id", "id"))
           .append(xAsY("g", "generic_module_vid", "vid"))
           .append(xAsY("g", "generic_module_pid", "pid"))
           .append(xAsY(" NULL ", null, "alert_status", false))
           .append(" FROM ").append(xAsY("generic_module", null, "g", false))
           .append(" WHERE ").append(fullName("g", "user_id")).append("==").append(userId);

        // select users' routers
        sql.append(" UNION ALL ")
           .append("SELECT ")
           .append(xAsY("r", "router_name", "name"))
           .append(xAsY("r", "router_connectivity", "connectivity"))
           .append(xAsY("r", "router_identifier", "identifier"))
           .append(xAsY(" NULL ", null, "turned_on"))
           .append(xAsY(" NULL ", null, "bulb_group"))
           .append(xAsY("r", "router_id", "id"))
           .append(xAsY(" NULL ", null, "vid"))
           .append(xAsY(" NULL ", null, "pid"))
           .append(xAsY(" NULL ", null, "alert_status", false))
           .append(" FROM ").append(xAsY("routers", null, "r", false))
           .append(" WHERE ").append(fullName("r", "user_id")).append("==").append(userId);

        //select vanke_eco_towers
        sql.append(" UNION ALL ")
                .append("SELECT ")
                .append(xAsY("v", "vet_name", "name"))
                .append(xAsY("v", "vet_connectivity", "connectivity"))
                .append(xAsY("v", "vet_identifier", "identifier"))
                .append(xAsY("v", "vet_turned_on", "turned_on"))
                .append(xAsY(" NULL ", null, "bulb_group"))
                .append(xAsY("v", "vet_id", "id"))
                .append(xAsY(" NULL ", null, "vid"))
                .append(xAsY(" NULL ", null, "pid"))
                .append(xAsY(" NULL ", null, "alert_status", false))
                .append(" FROM ").append(xAsY("vanke_eco_towers", null, "v", false))
                .append(" WHERE ").append(fullName("v", "user_id")).append("==").append(userId);

        // userId is written into the SQL text rather than bound, so no selection arguments are
        // passed. The shown callers supply the path segment that the '#' pattern limited to
        // digits.
        return db.rawQuery(sql.toString(), null);
    }

    /**
     * Lists, in one cursor with columns id, name, identifier, connectivity, channels, channelNo,
     * vid and pid, the things a scenario can target. These are bulbs not attached to a wall
     * switch, wall switch channels, and generic modules whose vid and pid pair is in the supported
     * set.
     */
    private static Cursor queryDevicesCanBeUsedInScenario(SQLiteDatabase db, final long userId) {
        // The numeric user id is formatted into a clause that each of the three builders adds to
        // its WHERE. Since it comes from a long, it can only contain digits and a sign.
        final String WHERE_USER_ID = "user_id=" + String.valueOf(userId);

        // Each key is the exact column string requested in buildQuery, and its value is the SQL
        // emitted for it. The keys and the requested array must match one to one, or the builder
        // rejects the unknown column. The NULL entries map to themselves so the bulb rows line up
        // with the channel and vid/pid columns of the other two SELECTs.
        HashMap<String, String> bulbColumnMap = new HashMap<>();
        bulbColumnMap.put("bulbs.bulb_id", "bulbs.bulb_id AS id");
        bulbColumnMap.put("bulbs.bulb_name", "bulbs.bulb_name AS name");
        bulbColumnMap.put("bulbs.bulb_identifier", "bulbs.bulb_identifier AS identifier");
        bulbColumnMap.put("bulbs.bulb_connectivity", "bulbs.bulb_connectivity AS connectivity");
        bulbColumnMap.put("NULL AS channels", "NULL AS channels");
        bulbColumnMap.put("NULL AS channelNo", "NULL AS channelNo");
        bulbColumnMap.put("NULL AS vid", "NULL AS vid");
        bulbColumnMap.put("NULL AS pid", "NULL AS pid");
        SQLiteQueryBuilder queryBulbBuilder = new SQLiteQueryBuilder();
        queryBulbBuilder.setTables("bulbs");
        queryBulbBuilder.setDistinct(true);
        queryBulbBuilder.appendWhere(WHERE_USER_ID);
        queryBulbBuilder.setProjectionMap(bulbColumnMap);
        // setDistinct makes this SELECT DISTINCT. The user clause from appendWhere and the
        // selection here are ANDed, so only the user's bulbs with bulb_wall_switch_id=0 are
        // listed; bulbs attached to a wall switch are reached through the channel rows instead.
        String queryBulbs = queryBulbBuilder.buildQuery(
                new String[]{
                        "bulbs.bulb_id",
                        "bulbs.bulb_name",
                        "bulbs.bulb_identifier",
                        "bulbs.bulb_connectivity",
                        "NULL AS channels",
                        "NULL AS channelNo",
                        "NULL AS vid",
                        "NULL AS pid"
                },
                "bulb_wall_switch_id=0", null, null, null, null, null);

        // Maps channel and parent switch columns onto the same eight aliases. The channel row
        // provides id, name and channel number, and the parent wall switch provides identifier,
        // connectivity and channel count.
        HashMap<String, String> wscColumnMap = new HashMap<>();
        wscColumnMap.put("wall_switch_channels.wall_switch_channel_id", "wall_switch_channels.wall_switch_channel_id AS id");
        wscColumnMap.put("wall_switch_channels.wall_switch_channel_name", "wall_switch_channels.wall_switch_channel_name AS name");
        wscColumnMap.put("wall_switches.wall_switch_identifier", "wall_switches.wall_switch_identifier AS identifier");
        wscColumnMap.put("wall_switches.wall_switch_connectivity", "wall_switches.wall_switch_connectivity AS connectivity");
        wscColumnMap.put("wall_switches.wall_switch_channels_count", "wall_switches.wall_switch_channels_count AS channels");
        wscColumnMap.put("wall_switch_channels.wall_switch_channel_channel", "wall_switch_channels.wall_switch_channel_channel AS channelNo");
        wscColumnMap.put("NULL AS vid","NULL AS vid");
        wscColumnMap.put("NULL AS pid","NULL AS pid");
        SQLiteQueryBuilder queryWallSwitchBuilder = new SQLiteQueryBuilder();
        // The LEFT OUTER JOIN keeps a channel even when no wall switch row has its wall_switch_id,
        // in which case the switch-side columns come back NULL.
        queryWallSwitchBuilder.setTables("wall_switch_channels LEFT OUTER JOIN wall_switches ON (wall_switch_channels.wall_switch_id=wall_switches.wall_switch_id)");
        queryWallSwitchBuilder.setDistinct(true);
        queryWallSwitchBuilder.appendWhere(WHERE_USER_ID);
        queryWallSwitchBuilder.setProjectionMap(wscColumnMap);
        String queryWallSwitchChannels = queryWallSwitchBuilder.buildQuery(
                new String[]{
                        "wall_switch_channels.wall_switch_channel_id",
                        "wall_switch_channels.wall_switch_channel_name",
                        "wall_switches.wall_switch_identifier",
                        "wall_switches.wall_switch_connectivity",
                        "wall_switches.wall_switch_channels_count",
                        "wall_switch_channels.wall_switch_channel_channel",
                        "NULL AS vid",
                        "NULL AS pid",
                }, null, null, null, null, null, null);

        //query curtains
        HashMap<String, String> curtainColumnMap = new HashMap<>();
        // Generic modules are the only source that fills vid and pid, which lets a consumer tell
        // module types apart; channels and channelNo stay NULL.
        curtainColumnMap.put("generic_module.generic_module_id",
                "generic_module.generic_module_id AS id");
        curtainColumnMap.put("generic_module.generic_module_name",
                "generic_module.generic_module_name AS name");
        curtainColumnMap.put("generic_module.generic_module_identifier",
                "generic_module.generic_module_identifier AS identifier");
        curtainColumnMap.put("generic_module.generic_module_connectivity",
                "generic_module.generic_module_connectivity AS connectivity");
        curtainColumnMap.put("NULL AS channels", "NULL AS channels");
        curtainColumnMap.put("NULL AS channelNo", "NULL AS channelNo");
        curtainColumnMap.put("generic_module.generic_module_vid",
                "generic_module.generic_module_vid AS vid");
        curtainColumnMap.put("generic_module.generic_module_pid",
                "generic_module.generic_module_pid AS pid");

        SQLiteQueryBuilder queryCurtainBuilder = new SQLiteQueryBuilder();
        queryCurtainBuilder.setTables("generic_module");
        queryCurtainBuilder.setDistinct(true);
        queryCurtainBuilder.appendWhere(WHERE_USER_ID);
        queryCurtainBuilder.setProjectionMap(curtainColumnMap);


        // EnumSet iterates in the enum's declaration order, so the OR clause below lists the
        // supported types in that order regardless of the order written here.
        EnumSet<GenericModule.SupportedGenericModule> supportedGm = EnumSet.of(
                GenericModule.SupportedGenericModule.KaiGaoCurtain,
                GenericModule.SupportedGenericModule.BaiLeFuFan,
                GenericModule.SupportedGenericModule.BaiLeFuWaterHeater,
                GenericModule.SupportedGenericModule.BaiLeFuAirPurifier,
                GenericModule.SupportedGenericModule.BaiLeFuAirPurifierV2,
                GenericModule.SupportedGenericModule.BaiLeFuHeater,
                GenericModule.SupportedGenericModule.BaiLeFuDryer
        );

        // Builds one parenthesized OR of (vid AND pid) pairs. With three entries it reads "((vid=a
        // AND pid=b) OR (vid=c AND pid=d) OR (vid=e AND pid=f))", where the letters stand for each
        // type's getVid and getPid values.
        StringBuilder supportGmSelection = new StringBuilder("(");
        int index = 0;
        for(GenericModule.SupportedGenericModule gm : supportedGm){
            supportGmSelection.append("(");
            supportGmSelection
                    .append("generic_module.generic_module_vid")
                    .append("=")
                    .append(String.valueOf(gm.getVid()));
            supportGmSelection.append(" AND ");
            supportGmSelection
                    .append("generic_module.generic_module_pid")
                    .append("=")
                    .append(String.valueOf(gm.getPid()));
            supportGmSelection.append(")");

            // " OR " is appended after every pair except the last. index counts the pairs already
            // followed by an OR and stops rising at size-1, so no trailing OR is left.
            if (index < supportedGm.size() - 1){
                ++index;
                supportGmSelection.append(" OR ");
            }
        }
        // The outer parentheses keep the OR chain together when the builder ANDs it with the user
        // clause from appendWhere.
        supportGmSelection.append(")");

        // The projection strings must equal the curtainColumnMap keys exactly, including the two
        // NULL literals, for the map lookup to succeed.
        String queryCurtains = queryCurtainBuilder.buildQuery(
                new String[] {
                        "generic_module.generic_module_id",
                        "generic_module.generic_module_name",
                        "generic_module.generic_module_identifier",
                        "generic_module.generic_module_connectivity",
                        "NULL AS channels",
                        "NULL AS channelNo",
                        "generic_module.generic_module_vid",
                        "generic_module.generic_module_pid"
                },
                supportGmSelection.toString(), null, null, null, null, null);

        SQLiteQueryBuilder unionQuery = new SQLiteQueryBuilder();
        // The three SELECTs are joined with UNION, which needs the same column count in each, as
        // all three use eight aligned aliases. UNION also removes duplicate rows across the parts.
        // No ordering or limit is added, so row order is up to SQLite.
        String sql = unionQuery.buildUnionQuery(new String[]{queryBulbs, queryWallSwitchChannels, queryCurtains}, null, null);
        return db.rawQuery(sql, null);
    }

    /**
     * Returns every column of each channel of the wall switch named by the identifier, plus the
     * name of the scenario that channel points to.
     */
    private static Cursor queryWallSwitchChannelWithScenario(SQLiteDatabase db, String wallSwitchIdentifier) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // The LEFT OUTER JOIN keeps channels whose scenario_id matches no scenario, and their
        // scenario_name is NULL.
        builder.setTables("wall_switch_channels LEFT OUTER JOIN scenarios ON wall_switch_channels.scenario_id=scenarios.scenario_id");
        // The identifier is bound as an argument, and rows are ordered by channel number
        // ascending, SQLite's default direction.
        return builder.query(
                db,
                new String[]{
                        "wall_switch_channels.*",
                        "scenarios.scenario_name",
                },
                "wall_switch_channels.wall_switch_identifier=?",
                new String[]{wallSwitchIdentifier}, null, null,
                "wall_switch_channels.wall_switch_channel_channel");

    }
}
