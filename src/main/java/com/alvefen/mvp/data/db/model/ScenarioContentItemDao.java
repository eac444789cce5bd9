/*
 * Maps ScenarioContentItem entities to rows of the SCENARIO_CONTENT_ITEM table for greenDAO's
 * AbstractDao, which calls these methods while inserting, loading and refreshing. Four places must
 * agree on column order: the ordinals in Properties, the column list in createTable, the bind
 * indices in both bindValues overloads (ordinal plus one) and the cursor positions in readKey and
 * both readEntity methods (offset plus ordinal). Object-typed fields (Long, String) are nullable
 * columns: they are bound only when non-null and read back as null through isNull. Primitive
 * fields are NOT NULL columns, bound and read without a null check. On insert, the row id SQLite
 * assigns is written back into the entity's id.
 */
package com.alvefen.mvp.data.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "SCENARIO_CONTENT_ITEM".
 */
public class ScenarioContentItemDao extends AbstractDao<ScenarioContentItem, Long> {

    /**
     * greenDAO's DaoConfig reads this constant to name the table in the statements it builds, so
     * it must equal the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "SCENARIO_CONTENT_ITEM";

    /**
     * Properties of entity ScenarioContentItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal. It is the cursor offset in readEntity and,
         * plus one, the bind index in bindValues. The true flag marks _id as the primary key, the
         * column greenDAO uses for load and delete by key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Holds the id of the Scene this item belongs to; nullable, like every Long column here.
         */
        public final static Property Scenario_id = new Property(1, Long.class, "scenario_id", false, "SCENARIO_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Device_type = new Property(3, String.class, "device_type", false, "DEVICE_TYPE");
        public final static Property Device_name = new Property(4, String.class, "device_name", false, "DEVICE_NAME");
        /**
         * Stored in an INTEGER column as 1 or 0: bindValues writes that, and readEntity treats any
         * non-zero value as true.
         */
        public final static Property Turned_on = new Property(5, boolean.class, "turned_on", false, "TURNED_ON");
        public final static Property Bulb_id = new Property(6, Long.class, "bulb_id", false, "BULB_ID");
        /**
         * A float in the entity but REAL (double precision) in SQLite. Values are widened when
         * bound and narrowed back by getFloat, so they round-trip at float precision.
         */
        public final static Property Brightness = new Property(7, float.class, "brightness", false, "BRIGHTNESS");
        public final static Property Hue = new Property(8, float.class, "hue", false, "HUE");
        public final static Property Eco_tower_id = new Property(9, Long.class, "eco_tower_id", false, "ECO_TOWER_ID");
        public final static Property Target_temperature = new Property(10, float.class, "target_temperature", false, "TARGET_TEMPERATURE");
        /**
         * A primitive int, so the column is NOT NULL and always bound; an entity whose mode was
         * never set is stored as 0.
         */
        public final static Property Mode = new Property(11, int.class, "mode", false, "MODE");
        public final static Property Generic_module_id = new Property(12, Long.class, "generic_module_id", false, "GENERIC_MODULE_ID");
        public final static Property Info = new Property(13, String.class, "info", false, "INFO");
        public final static Property Stash = new Property(14, String.class, "stash", false, "STASH");
        public final static Property Door_access_id = new Property(15, Long.class, "door_access_id", false, "DOOR_ACCESS_ID");
        /**
         * The last column: ordinal 16, bind index 17 and cursor position offset + 16. A new column
         * must take the next ordinal and be added in the same place in createTable, both
         * bindValues overloads and both readEntity methods.
         */
        public final static Property Virtual = new Property(16, boolean.class, "virtual", false, "VIRTUAL");
    }


    public ScenarioContentItemDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also receives the DaoSession this DAO belongs to and passes it on to AbstractDao.
     */
    public ScenarioContentItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on a database that already has the
        // table; with false, SQLite raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order, matching Properties. NOT NULL is set on exactly the
        // columns backed by primitive fields: turned_on, brightness, hue, target_temperature, mode
        // and virtual.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENARIO_CONTENT_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"SCENARIO_ID\" INTEGER," + // 1: scenario_id
                "\"TYPE\" TEXT," + // 2: type
                "\"DEVICE_TYPE\" TEXT," + // 3: device_type
                "\"DEVICE_NAME\" TEXT," + // 4: device_name
                "\"TURNED_ON\" INTEGER NOT NULL," + // 5: turned_on
                "\"BULB_ID\" INTEGER," + // 6: bulb_id
                "\"BRIGHTNESS\" REAL NOT NULL," + // 7: brightness
                "\"HUE\" REAL NOT NULL," + // 8: hue
                "\"ECO_TOWER_ID\" INTEGER," + // 9: eco_tower_id
                "\"TARGET_TEMPERATURE\" REAL NOT NULL," + // 10: target_temperature
                "\"MODE\" INTEGER NOT NULL," + // 11: mode
                "\"GENERIC_MODULE_ID\" INTEGER," + // 12: generic_module_id
                "\"INFO\" TEXT," + // 13: info
                "\"STASH\" TEXT," + // 14: stash
                "\"DOOR_ACCESS_ID\" INTEGER," + // 15: door_access_id
                "\"VIRTUAL\" INTEGER NOT NULL );"); // 16: virtual
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite raises an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENARIO_CONTENT_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScenarioContentItem entity) {
        // The statement may be reused from a previous entity. Clearing first makes every parameter
        // skipped below for a null field bind as SQL NULL, instead of keeping the earlier entity's
        // value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns a new rowid to the INTEGER
        // PRIMARY KEY on insert; updateKeyAfterInsert then copies it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long scenario_id = entity.getScenario_id();
        if (scenario_id != null) {
            stmt.bindLong(2, scenario_id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String device_type = entity.getDevice_type();
        if (device_type != null) {
            stmt.bindString(4, device_type);
        }
 
        String device_name = entity.getDevice_name();
        if (device_name != null) {
            stmt.bindString(5, device_name);
        }
        // The boolean is stored as 1 or 0; there is no null branch because the field is primitive.
        stmt.bindLong(6, entity.getTurned_on() ? 1L: 0L);
 
        Long bulb_id = entity.getBulb_id();
        if (bulb_id != null) {
            stmt.bindLong(7, bulb_id);
        }
        // Floats are widened to double for the REAL columns; brightness, hue and
        // target_temperature are always bound.
        stmt.bindDouble(8, entity.getBrightness());
        stmt.bindDouble(9, entity.getHue());
 
        Long eco_tower_id = entity.getEco_tower_id();
        if (eco_tower_id != null) {
            stmt.bindLong(10, eco_tower_id);
        }
        stmt.bindDouble(11, entity.getTarget_temperature());
        // mode is widened from int to long for binding.
        stmt.bindLong(12, entity.getMode());
 
        Long generic_module_id = entity.getGeneric_module_id();
        if (generic_module_id != null) {
            stmt.bindLong(13, generic_module_id);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(14, info);
        }
 
        String stash = entity.getStash();
        if (stash != null) {
            stmt.bindString(15, stash);
        }
 
        Long door_access_id = entity.getDoor_access_id();
        if (door_access_id != null) {
            stmt.bindLong(16, door_access_id);
        }
        // Parameter 17 is the last placeholder, matching ordinal 16 of Virtual.
        stmt.bindLong(17, entity.getVirtual() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, here for the platform SQLiteStatement. The
     * two must change together, or rows written through one path would differ from rows written
     * through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScenarioContentItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long scenario_id = entity.getScenario_id();
        if (scenario_id != null) {
            stmt.bindLong(2, scenario_id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String device_type = entity.getDevice_type();
        if (device_type != null) {
            stmt.bindString(4, device_type);
        }
 
        String device_name = entity.getDevice_name();
        if (device_name != null) {
            stmt.bindString(5, device_name);
        }
        stmt.bindLong(6, entity.getTurned_on() ? 1L: 0L);
 
        Long bulb_id = entity.getBulb_id();
        if (bulb_id != null) {
            stmt.bindLong(7, bulb_id);
        }
        stmt.bindDouble(8, entity.getBrightness());
        stmt.bindDouble(9, entity.getHue());
 
        Long eco_tower_id = entity.getEco_tower_id();
        if (eco_tower_id != null) {
            stmt.bindLong(10, eco_tower_id);
        }
        stmt.bindDouble(11, entity.getTarget_temperature());
        stmt.bindLong(12, entity.getMode());
 
        Long generic_module_id = entity.getGeneric_module_id();
        if (generic_module_id != null) {
            stmt.bindLong(13, generic_module_id);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(14, info);
        }
 
        String stash = entity.getStash();
        if (stash != null) {
            stmt.bindString(15, stash);
        }
 
        Long door_access_id = entity.getDoor_access_id();
        if (door_access_id != null) {
            stmt.bindLong(16, door_access_id);
        }
        stmt.bindLong(17, entity.getVirtual() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key column at the entity's offset; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ScenarioContentItem readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query, later
        // when its columns follow another table's in a join. Each value is read at offset plus its
        // ordinal, with isNull guards on the nullable columns only.
        ScenarioContentItem entity = new ScenarioContentItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // scenario_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // device_type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // device_name
            cursor.getShort(offset + 5) != 0, // turned_on
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // bulb_id
            cursor.getFloat(offset + 7), // brightness
            cursor.getFloat(offset + 8), // hue
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // eco_tower_id
            cursor.getFloat(offset + 10), // target_temperature
            cursor.getInt(offset + 11), // mode
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // generic_module_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // info
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // stash
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // door_access_id
            cursor.getShort(offset + 16) != 0 // virtual
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor row, for reloading an entity in
     * place. The order of reads mirrors the constructor call above.
     */
    @Override
    public void readEntity(Cursor cursor, ScenarioContentItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScenario_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDevice_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDevice_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero value reads as true. turned_on and virtual have no isNull check because
        // their columns are NOT NULL.
        entity.setTurned_on(cursor.getShort(offset + 5) != 0);
        entity.setBulb_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setBrightness(cursor.getFloat(offset + 7));
        entity.setHue(cursor.getFloat(offset + 8));
        entity.setEco_tower_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setTarget_temperature(cursor.getFloat(offset + 10));
        entity.setMode(cursor.getInt(offset + 11));
        entity.setGeneric_module_id(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setInfo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStash(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDoor_access_id(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setVirtual(cursor.getShort(offset + 16) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ScenarioContentItem entity, long rowId) {
        // Writes the new row id into the entity, so hasKey is true afterwards and a later update
        // or delete targets that row. For example, an entity inserted with a null id that SQLite
        // stores as rowid 42 ends up with id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ScenarioContentItem entity) {
        // Tolerates null: a null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScenarioContentItem entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null. An entity not yet
        // inserted, whose id is null, has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // With true, AbstractDao's batch inserts such as insertInTx and insertOrReplaceInTx also
        // write the new row ids back into the entities through updateKeyAfterInsert.
        return true;
    }
    
}
