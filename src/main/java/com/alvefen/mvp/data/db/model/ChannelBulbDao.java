/*
 * Stores ChannelBulb objects in the CHANNEL_BULB table through greenDAO's AbstractDao, keyed by
 * the Long id in "_id". Every column is nullable, so each bind step skips null fields and each
 * read step maps SQL NULL back to null, keeping a missing value distinct from 0 or false.
 * Properties, createTable, both bindValues and both readEntity share one column order. After an
 * insert, updateKeyAfterInsert writes the row id SQLite assigned back into the entity.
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
 * DAO for table "CHANNEL_BULB".
 */
public class ChannelBulbDao extends AbstractDao<ChannelBulb, Long> {

    public static final String TABLENAME = "CHANNEL_BULB";

    /**
     * Properties of entity ChannelBulb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is the column's cursor offset and n + 1 its bind index, so Turned_on, ordinal
         * 4, is bound at 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bulb_identifier = new Property(1, String.class, "bulb_identifier", false, "BULB_IDENTIFIER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Channel = new Property(3, Integer.class, "channel", false, "CHANNEL");
        public final static Property Turned_on = new Property(4, Boolean.class, "turned_on", false, "TURNED_ON");
    }


    public ChannelBulbDao(DaoConfig config) {
        super(config);
    }

    public ChannelBulbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left as it is instead of making the
        // statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans have no SQL type here: TURNED_ON is an INTEGER holding 1 or 0, or NULL when
        // unknown.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_BULB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"BULB_IDENTIFIER\" TEXT," + // 1: bulb_identifier
                "\"NAME\" TEXT," + // 2: name
                "\"CHANNEL\" INTEGER," + // 3: channel
                "\"TURNED_ON\" INTEGER );"); // 4: turned_on
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_BULB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChannelBulb entity) {
        // Clearing matters because the statement is reused; without it a null field would keep the
        // previous bulb's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bulb_identifier = entity.getBulb_identifier();
        if (bulb_identifier != null) {
            stmt.bindString(2, bulb_identifier);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer channel = entity.getChannel();
        if (channel != null) {
            stmt.bindLong(4, channel);
        }
 
        Boolean turned_on = entity.getTurned_on();
        if (turned_on != null) {
            // true is stored as 1 and false as 0, while null leaves TURNED_ON as NULL.
            stmt.bindLong(5, turned_on ? 1L: 0L);
        }
    }

    /**
     * This is the same binding as the DatabaseStatement overload, for a plain Android
     * SQLiteStatement; the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChannelBulb entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bulb_identifier = entity.getBulb_identifier();
        if (bulb_identifier != null) {
            stmt.bindString(2, bulb_identifier);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer channel = entity.getChannel();
        if (channel != null) {
            stmt.bindLong(4, channel);
        }
 
        Boolean turned_on = entity.getTurned_on();
        if (turned_on != null) {
            stmt.bindLong(5, turned_on ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChannelBulb readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, because getInt or getShort on NULL would give 0
        // and turn a missing value into 0 or false.
        ChannelBulb entity = new ChannelBulb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bulb_identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // channel
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // turned_on
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChannelBulb entity, int offset) {
        // Refills an existing ChannelBulb in place with the same mapping, overwriting every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBulb_identifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChannel(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTurned_on(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChannelBulb entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id; for example, the first bulb stored
        // without an id in an empty table gets 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChannelBulb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChannelBulb entity) {
        // Needs a non-null entity; a null id means the bulb has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
