/*
 * Stores Device objects in the DEVICE table through greenDAO's AbstractDao, keyed by the String
 * device_identifier rather than by a row id. All twenty-seven columns keep one order across
 * Properties, createTable, both bindValues and both readEntity. Property ordinal n is cursor
 * offset n and bind index n + 1, so any column change must be made in all of them. Only the key
 * and PERCENT are NOT NULL; every other field is a nullable wrapper that is skipped when binding
 * and mapped from SQL NULL back to null when reading. The key is never assigned by SQLite.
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
 * DAO for table "DEVICE".
 */
public class DeviceDao extends AbstractDao<Device, String> {

    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * device_identifier is the primary key, marked by true in the fourth Property argument. Id
         * at ordinal 2 is an ordinary nullable column named ID, so lookups by key must go through
         * Device_identifier.
         */
        public final static Property Device_identifier = new Property(0, String.class, "device_identifier", true, "DEVICE_IDENTIFIER");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property Id = new Property(2, Long.class, "id", false, "ID");
        public final static Property Connectivity = new Property(3, String.class, "connectivity", false, "CONNECTIVITY");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Api_path = new Property(5, String.class, "api_path", false, "API_PATH");
        public final static Property House_id = new Property(6, Long.class, "house_id", false, "HOUSE_ID");
        public final static Property House_name = new Property(7, String.class, "house_name", false, "HOUSE_NAME");
        public final static Property Device_ip = new Property(8, String.class, "device_ip", false, "DEVICE_IP");
        public final static Property Router_id = new Property(9, String.class, "router_id", false, "ROUTER_ID");
        public final static Property Created_at = new Property(10, String.class, "created_at", false, "CREATED_AT");
        public final static Property Updated_at = new Property(11, String.class, "updated_at", false, "UPDATED_AT");
        public final static Property Device_type = new Property(12, String.class, "device_type", false, "DEVICE_TYPE");
        public final static Property Device_type_words = new Property(13, String.class, "device_type_words", false, "DEVICE_TYPE_WORDS");
        public final static Property Turned_on = new Property(14, Boolean.class, "turned_on", false, "TURNED_ON");
        /**
         * Brightness and Hue are Float in Java and REAL in SQL; they are bound with bindDouble and
         * read back with getFloat.
         */
        public final static Property Brightness = new Property(15, Float.class, "brightness", false, "BRIGHTNESS");
        public final static Property Hue = new Property(16, Float.class, "hue", false, "HUE");
        public final static Property Irda_type = new Property(17, String.class, "irda_type", false, "IRDA_TYPE");
        public final static Property Vid = new Property(18, Integer.class, "vid", false, "VID");
        public final static Property Pid = new Property(19, Integer.class, "pid", false, "PID");
        public final static Property Alert_status = new Property(20, Integer.class, "alert_status", false, "ALERT_STATUS");
        public final static Property Alias_bulb_group_id = new Property(21, Long.class, "alias_bulb_group_id", false, "ALIAS_BULB_GROUP_ID");
        public final static Property Is_open = new Property(22, Boolean.class, "is_open", false, "IS_OPEN");
        public final static Property Active = new Property(23, Boolean.class, "active", false, "ACTIVE");
        /**
         * Percent is the only primitive field, an int, so it has no null state and its column is
         * NOT NULL.
         */
        public final static Property Percent = new Property(24, int.class, "percent", false, "PERCENT");
        public final static Property Virtual = new Property(25, Boolean.class, "virtual", false, "VIRTUAL");
        public final static Property Own_device = new Property(26, Boolean.class, "own_device", false, "OWN_DEVICE");
    }


    /**
     * Runs the DAO with no session; the other constructor also hands the DaoSession to the base
     * class.
     */
    public DeviceDao(DaoConfig config) {
        super(config);
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS "DEVICE" and
        // does nothing on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DEVICE_IDENTIFIER is TEXT PRIMARY KEY NOT NULL, so it is not a rowid alias the way an
        // INTEGER PRIMARY KEY is. A device must carry its identifier before it is inserted, and a
        // second insert with the same identifier conflicts with the key's uniqueness.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"DEVICE_IDENTIFIER\" TEXT PRIMARY KEY NOT NULL," + // 0: device_identifier
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"ID\" INTEGER," + // 2: id
                "\"CONNECTIVITY\" TEXT," + // 3: connectivity
                "\"NAME\" TEXT," + // 4: name
                "\"API_PATH\" TEXT," + // 5: api_path
                "\"HOUSE_ID\" INTEGER," + // 6: house_id
                "\"HOUSE_NAME\" TEXT," + // 7: house_name
                "\"DEVICE_IP\" TEXT," + // 8: device_ip
                "\"ROUTER_ID\" TEXT," + // 9: router_id
                "\"CREATED_AT\" TEXT," + // 10: created_at
                "\"UPDATED_AT\" TEXT," + // 11: updated_at
                "\"DEVICE_TYPE\" TEXT," + // 12: device_type
                "\"DEVICE_TYPE_WORDS\" TEXT," + // 13: device_type_words
                "\"TURNED_ON\" INTEGER," + // 14: turned_on
                "\"BRIGHTNESS\" REAL," + // 15: brightness
                "\"HUE\" REAL," + // 16: hue
                "\"IRDA_TYPE\" TEXT," + // 17: irda_type
                "\"VID\" INTEGER," + // 18: vid
                "\"PID\" INTEGER," + // 19: pid
                "\"ALERT_STATUS\" INTEGER," + // 20: alert_status
                "\"ALIAS_BULB_GROUP_ID\" INTEGER," + // 21: alias_bulb_group_id
                "\"IS_OPEN\" INTEGER," + // 22: is_open
                "\"ACTIVE\" INTEGER," + // 23: active
                "\"PERCENT\" INTEGER NOT NULL," + // 24: percent
                "\"VIRTUAL\" INTEGER," + // 25: virtual
                "\"OWN_DEVICE\" INTEGER );"); // 26: own_device
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table removes every stored device with it; ifExists avoids an error when
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // The statement is reused across entities, so clearing it first keeps a null field of this
        // device from inheriting the value bound for the previous one.
        stmt.clearBindings();
 
        // A null identifier stays unbound and reaches the NOT NULL key column as NULL, so the
        // insert fails.
        String device_identifier = entity.getDevice_identifier();
        if (device_identifier != null) {
            stmt.bindString(1, device_identifier);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            // userId, ordinal 1, binds at index 2; a null userId stays NULL.
            stmt.bindLong(2, userId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            // This binds the ordinary ID column at index 3. It is separate from the key at index
            // 1, has no uniqueness constraint, and may be NULL.
            stmt.bindLong(3, id);
        }
 
        String connectivity = entity.getConnectivity();
        if (connectivity != null) {
            stmt.bindString(4, connectivity);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String api_path = entity.getApi_path();
        if (api_path != null) {
            stmt.bindString(6, api_path);
        }
 
        Long house_id = entity.getHouse_id();
        if (house_id != null) {
            // house_id, ordinal 6, binds at 7 as a long.
            stmt.bindLong(7, house_id);
        }
 
        String house_name = entity.getHouse_name();
        if (house_name != null) {
            stmt.bindString(8, house_name);
        }
 
        String device_ip = entity.getDevice_ip();
        if (device_ip != null) {
            stmt.bindString(9, device_ip);
        }
 
        String router_id = entity.getRouter_id();
        if (router_id != null) {
            stmt.bindString(10, router_id);
        }
 
        String created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindString(11, created_at);
        }
 
        String updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindString(12, updated_at);
        }
 
        String device_type = entity.getDevice_type();
        if (device_type != null) {
            stmt.bindString(13, device_type);
        }
 
        String device_type_words = entity.getDevice_type_words();
        if (device_type_words != null) {
            stmt.bindString(14, device_type_words);
        }
 
        Boolean turned_on = entity.getTurned_on();
        if (turned_on != null) {
            // Booleans are stored as INTEGER 1 or 0, so turned_on false binds 0, and null leaves
            // the column NULL.
            stmt.bindLong(15, turned_on ? 1L: 0L);
        }
 
        Float brightness = entity.getBrightness();
        if (brightness != null) {
            // The Float is widened to double for binding. Widening is exact, so a brightness of
            // 0.75f is stored as 0.75 and getFloat reads back the same value.
            stmt.bindDouble(16, brightness);
        }
 
        Float hue = entity.getHue();
        if (hue != null) {
            stmt.bindDouble(17, hue);
        }
 
        String irda_type = entity.getIrda_type();
        if (irda_type != null) {
            stmt.bindString(18, irda_type);
        }
 
        Integer vid = entity.getVid();
        if (vid != null) {
            // The Integer fields vid, pid and alert_status are widened to long for bindLong and
            // read back with getInt, so their values stay within int range.
            stmt.bindLong(19, vid);
        }
 
        Integer pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(20, pid);
        }
 
        Integer alert_status = entity.getAlert_status();
        if (alert_status != null) {
            stmt.bindLong(21, alert_status);
        }
 
        Long alias_bulb_group_id = entity.getAlias_bulb_group_id();
        if (alias_bulb_group_id != null) {
            // alias_bulb_group_id, ordinal 21, binds at 22.
            stmt.bindLong(22, alias_bulb_group_id);
        }
 
        Boolean is_open = entity.getIs_open();
        if (is_open != null) {
            stmt.bindLong(23, is_open ? 1L: 0L);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // active, ordinal 23, binds at 24, directly before the non-null percent at 25.
            stmt.bindLong(24, active ? 1L: 0L);
        }
        // PERCENT is bound with no null check, because getPercent returns a primitive int and the
        // column is NOT NULL.
        stmt.bindLong(25, entity.getPercent());
 
        Boolean virtual = entity.getVirtual();
        if (virtual != null) {
            // virtual, ordinal 25, binds at 26, one past percent.
            stmt.bindLong(26, virtual ? 1L: 0L);
        }
 
        Boolean own_device = entity.getOwn_device();
        if (own_device != null) {
            // own_device, at ordinal 26, takes the last bind index, 27.
            stmt.bindLong(27, own_device ? 1L: 0L);
        }
    }

    /**
     * Repeats the DatabaseStatement binding for a plain Android SQLiteStatement; both overloads
     * must keep the same indexes and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        stmt.clearBindings();
 
        String device_identifier = entity.getDevice_identifier();
        if (device_identifier != null) {
            stmt.bindString(1, device_identifier);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
 
        String connectivity = entity.getConnectivity();
        if (connectivity != null) {
            stmt.bindString(4, connectivity);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String api_path = entity.getApi_path();
        if (api_path != null) {
            stmt.bindString(6, api_path);
        }
 
        Long house_id = entity.getHouse_id();
        if (house_id != null) {
            stmt.bindLong(7, house_id);
        }
 
        String house_name = entity.getHouse_name();
        if (house_name != null) {
            stmt.bindString(8, house_name);
        }
 
        String device_ip = entity.getDevice_ip();
        if (device_ip != null) {
            stmt.bindString(9, device_ip);
        }
 
        String router_id = entity.getRouter_id();
        if (router_id != null) {
            stmt.bindString(10, router_id);
        }
 
        String created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindString(11, created_at);
        }
 
        String updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindString(12, updated_at);
        }
 
        String device_type = entity.getDevice_type();
        if (device_type != null) {
            stmt.bindString(13, device_type);
        }
 
        String device_type_words = entity.getDevice_type_words();
        if (device_type_words != null) {
            stmt.bindString(14, device_type_words);
        }
 
        Boolean turned_on = entity.getTurned_on();
        if (turned_on != null) {
            stmt.bindLong(15, turned_on ? 1L: 0L);
        }
 
        Float brightness = entity.getBrightness();
        if (brightness != null) {
            stmt.bindDouble(16, brightness);
        }
 
        Float hue = entity.getHue();
        if (hue != null) {
            stmt.bindDouble(17, hue);
        }
 
        String irda_type = entity.getIrda_type();
        if (irda_type != null) {
            stmt.bindString(18, irda_type);
        }
 
        Integer vid = entity.getVid();
        if (vid != null) {
            stmt.bindLong(19, vid);
        }
 
        Integer pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(20, pid);
        }
 
        Integer alert_status = entity.getAlert_status();
        if (alert_status != null) {
            stmt.bindLong(21, alert_status);
        }
 
        Long alias_bulb_group_id = entity.getAlias_bulb_group_id();
        if (alias_bulb_group_id != null) {
            stmt.bindLong(22, alias_bulb_group_id);
        }
 
        Boolean is_open = entity.getIs_open();
        if (is_open != null) {
            stmt.bindLong(23, is_open ? 1L: 0L);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(24, active ? 1L: 0L);
        }
        stmt.bindLong(25, entity.getPercent());
 
        Boolean virtual = entity.getVirtual();
        if (virtual != null) {
            stmt.bindLong(26, virtual ? 1L: 0L);
        }
 
        Boolean own_device = entity.getOwn_device();
        if (own_device != null) {
            stmt.bindLong(27, own_device ? 1L: 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a String at offset 0, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so device_type is read at offset
        // + 12. Arguments follow ordinals 0 to 26. Every nullable column is checked with isNull
        // first, because getLong, getInt or getShort on NULL would return 0 and turn a missing
        // value into 0 or false.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // device_identifier
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // connectivity
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // api_path
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // house_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // house_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // device_ip
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // router_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // created_at
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // updated_at
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // device_type
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // device_type_words
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // turned_on
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // brightness
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // hue
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // irda_type
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // vid
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // pid
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // alert_status
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // alias_bulb_group_id
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // is_open
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // active
            cursor.getInt(offset + 24), // percent
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // virtual
            cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0 // own_device
        );
        // A new Device is created on each call to this method.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Refills an existing Device in place with the same mapping as the constructor-based
        // readEntity, so an object already held elsewhere takes the stored values.
        entity.setDevice_identifier(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConnectivity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setApi_path(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHouse_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setHouse_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDevice_ip(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRouter_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreated_at(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUpdated_at(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDevice_type(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDevice_type_words(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Any non-zero stored value reads as true, so a row holding 2 still gives turned_on true.
        entity.setTurned_on(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setBrightness(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setHue(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setIrda_type(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setVid(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setPid(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setAlert_status(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setAlias_bulb_group_id(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setIs_open(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setActive(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        // PERCENT is read without an isNull check because the column is NOT NULL and the field is
        // a primitive int.
        entity.setPercent(cursor.getInt(offset + 24));
        entity.setVirtual(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setOwn_device(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(Device entity, long rowId) {
        // The row id is ignored and nothing is written back, because the key is the identifier the
        // entity already carries. For example, a device inserted with identifier "abc" keeps "abc"
        // as its key, whatever rowId SQLite used internally.
        return entity.getDevice_identifier();
    }
    
    @Override
    public String getKey(Device entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getDevice_identifier();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Device entity) {
        // Needs a non-null entity; a device without an identifier counts as having no key.
        return entity.getDevice_identifier() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
