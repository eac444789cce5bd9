/*
 * Creates, wipes and upgrades the app's SQLite database, building each CREATE TABLE statement by
 * reflection from the annotated public fields of the model classes. onCreate creates every table
 * first and then adds AFTER DELETE triggers, which delete child rows when a parent row is deleted.
 * onUpgrade drops every table named by a String constant in Tables and every trigger in Triggers,
 * then calls onCreate again, so any version change discards all stored rows. deleteDb uses the
 * same Tables constants to empty each table while keeping the schema.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.model.DoorSensor;
import com.alvefen.phantom.android.api.model.EcoTower;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.GenericModuleData;
import com.alvefen.phantom.android.api.model.GenericModuleMode;
import com.alvefen.phantom.android.api.model.InfraredSensor;
import com.alvefen.phantom.android.api.model.Router;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.ScenarioContent;
import com.alvefen.phantom.android.api.model.ScenarioInWidget;
import com.alvefen.phantom.android.api.model.Suggestion;
import com.alvefen.phantom.android.api.model.SuggestionContent;
import com.alvefen.phantom.android.api.model.Switch;
import com.alvefen.phantom.android.api.model.SwitchDevice;
import com.alvefen.phantom.android.api.model.User;
import com.alvefen.phantom.android.api.model.UserLog;
import com.alvefen.phantom.android.api.model.UserSecure;
import com.alvefen.phantom.android.api.model.VankeEcoTower;
import com.alvefen.phantom.android.api.model.WallSwitch;
import com.alvefen.phantom.android.api.model.WallSwitchChannel;
import com.alvefen.phantom.android.api.model.WallSwitchChannelDevice;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.model.ZoneDevice;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PhantomDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "phantom";

    /**
     * Any change to this number makes SQLiteOpenHelper call onUpgrade on existing installs, and
     * onUpgrade wipes and recreates everything rather than migrating.
     */
    private static final int VERSION = 33;

    private final Context context;

    public PhantomDatabase(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    /**
     * Empties every table named by a String field of Tables but leaves the tables and triggers in
     * place. getWritableDatabase may itself create or upgrade the database first.
     */
    public void deleteDb() {
        SQLiteDatabase db = getWritableDatabase();
        Class tablesClass = Tables.class;
        // Reflection returns fields in no guaranteed order, so tables are emptied in an
        // unspecified order; rows that a trigger deletes while its parent table is emptied are
        // simply gone before their own table is reached.
        Field[] tables = tablesClass.getDeclaredFields();
        for (int i = 0; i < tables.length; i++) {
            // Only String-typed fields are table names; get(null) reads them as static constants.
            if (tables[i].getType() == String.class) {
                try {
                    // A failure on one table is swallowed so the remaining tables are still
                    // emptied.
                    db.execSQL("DELETE FROM " + tables[i].get(null).toString());
                } catch (Exception e) {
                    // Ignore the exception
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each model class needs a Table annotation and at least one field carrying both Column
        // and ColumnDef, or makeCreateTableSql throws and onCreate fails.
        db.execSQL(makeCreateTableSql(User.class));
        db.execSQL(makeCreateTableSql(Bulb.class));
        db.execSQL(makeCreateTableSql(Scenario.class));
        db.execSQL(makeCreateTableSql(ScenarioContent.class));
        db.execSQL(makeCreateTableSql(Router.class));
        db.execSQL(makeCreateTableSql(Switch.class));
        db.execSQL(makeCreateTableSql(SwitchDevice.class));
        db.execSQL(makeCreateTableSql(DoorSensor.class));
        db.execSQL(makeCreateTableSql(Zone.class));
        db.execSQL(makeCreateTableSql(ZoneDevice.class));
        db.execSQL(makeCreateTableSql(EcoTower.class));
        db.execSQL(makeCreateTableSql(UserLog.class));
        db.execSQL(makeCreateTableSql(UserSecure.class));
        db.execSQL(makeCreateTableSql(GenericModule.class));
        db.execSQL(makeCreateTableSql(GenericModuleMode.class));
        db.execSQL(makeCreateTableSql(GenericModuleData.class));
        db.execSQL(makeCreateTableSql(WallSwitch.class));
        db.execSQL(makeCreateTableSql(WallSwitchChannel.class));
        db.execSQL(makeCreateTableSql(WallSwitchChannelDevice.class));
        db.execSQL(makeCreateTableSql(Suggestion.class));
        db.execSQL(makeCreateTableSql(SuggestionContent.class));
        db.execSQL(makeCreateTableSql(ScenarioInWidget.class));
        db.execSQL(makeCreateTableSql(InfraredSensor.class));
        db.execSQL(makeCreateTableSql(VankeEcoTower.class));
        db.execSQL(makeCreateTableSql(com.alvefen.phantom.ui.fenvavel.FenvavelCamera.class));
        db.execSQL(com.alvefen.phantom.android.api.provider.newpro.DBReactApp.getCreateSql());
        // Triggers are created last because each one is declared ON a table that must already
        // exist.
        createTriggers(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are never read: every upgrade drops everything and rebuilds
        // from scratch.
        Class tablesClass = Tables.class;
        Field[] tables = tablesClass.getDeclaredFields();
        for (int i = 0; i < tables.length; i++) {
            if (tables[i].getType() == String.class) {
                try {
                    // DROP TABLE IF EXISTS plus the swallowed exception lets this run even when a
                    // table was never created in the old schema.
                    db.execSQL(makeDropTableSql(tables[i].get(null).toString()));
                } catch (Exception e) {
                    // Ignore the exception
                }
            }
        }
        Class triggersClass = Triggers.class;
        Field[] triggers = triggersClass.getDeclaredFields();
        for (int i = 0; i < triggers.length; i++) {
            if (triggers[i].getType() == String.class) {
                try {
                    // Trigger names come from the String constants in Triggers, so a trigger added
                    // in createTriggers needs a matching constant there or it is not dropped here.
                    db.execSQL(makeDropTriggerSql(triggers[i].get(null).toString()));
                } catch (Exception e) {
                    // Ignore the exception
                }
            }
        }
        // Recreates the current schema on the now-empty database.
        onCreate(db);
    }

    /**
     * Emulates cascading deletes. Each map goes from child table to the child column holding the
     * parent key, and the last argument names the parent's key column in the deleted row. Because
     * a trigger's DELETE statements can themselves fire other triggers, deleting a user removes
     * its scenarios and, through delete_scenario, their scenario_contents; wall switches cascade
     * two levels, down to channel devices.
     */
    private void createTriggers(SQLiteDatabase db) {
        // Triggers for deleting user
        HashMap<String, String> deleteUserTrigger = new HashMap<>();
        deleteUserTrigger.put("bulbs", "user_id");
        deleteUserTrigger.put("scenarios", "user_id");
        deleteUserTrigger.put("routers", "user_id");
        deleteUserTrigger.put("switches", "user_id");
        deleteUserTrigger.put("door_sensors", "user_id");
        deleteUserTrigger.put("wall_switches", "user_id");
        deleteUserTrigger.put("zones", "user_id");
        deleteUserTrigger.put("eco_towers", "user_id");
        deleteUserTrigger.put("generic_module", "user_id");
        deleteUserTrigger.put("logs", "user_id");
        deleteUserTrigger.put("suggestions", "user_id");
        deleteUserTrigger.put("scenario_in_widget", "user_id");
        deleteUserTrigger.put("user_secure", "user_id");
        deleteUserTrigger.put("infrared_sensors", "user_id");
        deleteUserTrigger.put("vanke_eco_towers", "user_id");
        deleteUserTrigger.put("fenvavel_camera", "user_id");
        db.execSQL(makeDeleteTrigger(Triggers.DELETE_USER, "users", deleteUserTrigger,
                "user_id"));

        // Triggers for deleting scenario
        HashMap<String, String> deleteScenarioTrigger = new HashMap<>();
        deleteScenarioTrigger.put("scenario_contents", "scenario_id");
        db.execSQL(makeDeleteTrigger(Triggers.DELETE_SCENARIO, "scenarios",
                deleteScenarioTrigger, "scenario_id"));

        // Triggers for deleting zone
        HashMap<String, String> deleteZoneTrigger = new HashMap<>();
        // Here the child column name differs from the parent key: the generated statement is
        // DELETE FROM zone_devices WHERE zone_devices.zone_device_zone_id=old.zone_id.
        deleteZoneTrigger.put("zone_devices", "zone_device_zone_id");
        db.execSQL(makeDeleteTrigger(Triggers.DELETE_ZONE, "zones", deleteZoneTrigger,
                "zone_id"));

        // Triggers for deleting switch
        HashMap<String, String> deleteSwitchTrigger = new HashMap<>();
        deleteSwitchTrigger.put("switch_devices", "switch_id");
        db.execSQL(makeDeleteTrigger(Triggers.DELETE_SWITCH, "switches",
                deleteSwitchTrigger, "switch_id"));

        // Triggers for deleting wall switch
        HashMap<String, String> deleteWallSwitchTrigger = new HashMap<>();
        deleteWallSwitchTrigger.put("wall_switch_channels", "wall_switch_id");
        db.execSQL(makeDeleteTrigger(Triggers.DELETE_WALL_SWITCH, "wall_switches",
                deleteWallSwitchTrigger, "wall_switch_id"));

        // Triggers for deleting wall switch channel
        HashMap<String, String> deleteWallSwitchChannelTrigger = new HashMap<>();
        deleteWallSwitchChannelTrigger.put("wall_switch_channel_devices",
                "wall_switch_channel_id");
        db.execSQL(makeDeleteTrigger(Triggers.DELETE_WALL_SWITCH_CHANNEL,
                "wall_switch_channels", deleteWallSwitchChannelTrigger,
                "wall_switch_channel_id"));

        // Triggers for deleting suggestion
        HashMap<String, String> deleteSuggestionTrigger = new HashMap<>();
        deleteSuggestionTrigger.put("suggestion_contents",
                "suggestion_id");
        db.execSQL(makeDeleteTrigger(Triggers.DELETE_SUGGESTION, "suggestions",
                deleteSuggestionTrigger, "suggestion_id"));

        // Triggers for deleting generic_module
        HashMap<String, String> deleteGenericModuleTrigger = new HashMap<>();
        deleteGenericModuleTrigger.put("generic_module_mode",
                "generic_module_id");
        deleteGenericModuleTrigger.put("generic_module_data",
                "generic_module_id");
        db.execSQL(makeDeleteTrigger(Triggers.DELETE_GENERIC_MODULE, "generic_module",
                deleteGenericModuleTrigger, "generic_module_id"));
    }

    /**
     * Builds "CREATE TABLE name(col def,...,UNIQUE (...) ON CONFLICT x)". For example, public
     * fields a and b, each with ColumnDef "TEXT" and Unique("REPLACE"), give CREATE TABLE t(a
     * TEXT,b TEXT,UNIQUE (a,b) ON CONFLICT REPLACE).
     */
    private static String makeCreateTableSql(Class model) {
        if (!model.isAnnotationPresent(Table.class)) {
            throw new IllegalArgumentException("This model class has no table name");
        }
        boolean hasColumns = false;

        Table table = (Table) model.getAnnotation(Table.class);
        StringBuilder sql = new StringBuilder(256);
        sql.append("CREATE TABLE ").append(table.value()).append("(");
        // getFields returns only public fields, including inherited ones, so a non-public
        // annotated field never becomes a column.
        Field[] fields = model.getFields();

        HashMap<String, HashSet<String>> uniqueMap = new HashMap<>();
        for (int i = 0; i < fields.length; i++) {
            // A field needs both annotations. Column alone or ColumnDef alone is skipped without
            // error.
            if (fields[i].isAnnotationPresent(Column.class)
                    && fields[i].isAnnotationPresent(ColumnDef.class)) {
                hasColumns = true;
                Column c = (Column) fields[i].getAnnotation(Column.class);
                ColumnDef cd = (ColumnDef) fields[i].getAnnotation(ColumnDef.class);
                String columnName = c.value();
                String columnDef = cd.value();
                sql.append(columnName).append(" ").append(columnDef).append(",");

                // Columns whose Unique annotations share a conflict clause are grouped into one
                // composite UNIQUE constraint; different clauses produce separate constraints.
                if (fields[i].isAnnotationPresent(Unique.class)) {
                    Unique unique = (Unique) fields[i].getAnnotation(Unique.class);
                    String conflict = unique.value();
                    HashSet<String> uniqueColumns = uniqueMap.get(conflict);
                    if (uniqueColumns == null) {
                        uniqueColumns = new HashSet<>();
                        uniqueMap.put(conflict, uniqueColumns);
                    }
                    uniqueColumns.add(columnName);
                }
            }
        }

        if (!hasColumns) {
            throw new IllegalArgumentException("This model class does not contains columns");
        }

        if (uniqueMap.size() != 0) {
            for (Map.Entry<String, HashSet<String>> entry : uniqueMap.entrySet()) {
                String conflict = entry.getKey();
                HashSet<String> columns = entry.getValue();
                sql.append("UNIQUE (");
                // HashSet iteration order decides the column order inside the constraint, which
                // does not change what the constraint enforces.
                for (String column : columns) {
                    sql.append(column).append(",");
                }
                // Removes the comma after the last column of this constraint.
                sql.deleteCharAt(sql.length() - 1);
                sql.append(") ON CONFLICT ").append(conflict).append(",");
            }
        }

        // Every column and constraint ends with a comma, so the last one is removed before the
        // closing parenthesis.
        sql.deleteCharAt(sql.length() - 1);
        sql.append(")");
        return sql.toString();
    }

    /**
     * Produces one AFTER DELETE trigger on refTable whose body has one DELETE per child table. For
     * delete_scenario this is: CREATE TRIGGER delete_scenario AFTER DELETE ON scenarios BEGIN
     * DELETE FROM scenario_contents WHERE scenario_contents.scenario_id=old.scenario_id;END; A
     * null or empty map throws, because a trigger with an empty body is not valid SQL.
     */
    private static String makeDeleteTrigger(String triggerName, String refTable,
                                            Map<String, String> tableColumns, String refColumn) {
        if (tableColumns == null || tableColumns.size() == 0) {
            throw new IllegalArgumentException();
        }
        StringBuilder sql = new StringBuilder(256);
        sql.append("CREATE TRIGGER ").append(triggerName)
                .append(" AFTER DELETE ON ").append(refTable).append(" BEGIN ");
        for (Map.Entry<String, String> entry : tableColumns.entrySet()) {
            sql.append(makeDeleteFromSql(entry.getKey(), entry.getValue(), refColumn));
        }
        sql.append("END;");
        return sql.toString();
    }

    /**
     * old. refers to the row being deleted from the parent table; each statement ends with the
     * semicolon that a trigger body requires.
     */
    private static String makeDeleteFromSql(String toBeDeletedTable, String targetColumn, String refColumn) {
        StringBuilder sql = new StringBuilder(64);
        sql.append("DELETE FROM ").append(toBeDeletedTable)
                .append(" WHERE ").append(toBeDeletedTable).append(".")
                .append(targetColumn).append("=old.").append(refColumn).append(";");
        return sql.toString();
    }

    private static String makeDropTableSql(String table) {
        StringBuilder sql = new StringBuilder(32);
        sql.append("DROP TABLE IF EXISTS ").append(table);
        return sql.toString();
    }

    private static String makeDropTriggerSql(String trigger) {
        StringBuilder sql = new StringBuilder(32);
        sql.append("DROP TRIGGER IF EXISTS ").append(trigger);
        return sql.toString();
    }

    /**
     * Triggers to be maintained
     */
    interface Triggers {
        /**
         * Each name must match the name passed to makeDeleteTrigger so that onUpgrade can drop
         * that trigger.
         */
        String DELETE_USER = "delete_user";
        String DELETE_SCENARIO = "delete_scenario";
        String DELETE_ZONE = "delete_zone";
        String DELETE_SWITCH = "delete_switch";
        String DELETE_WALL_SWITCH = "delete_wall_switch";
        String DELETE_WALL_SWITCH_CHANNEL = "delete_wall_switch_channel";
        String DELETE_SUGGESTION = "delete_suggestion";
        String DELETE_GENERIC_MODULE = "delete_generic_module";
    }

}
