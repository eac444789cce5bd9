/*
 * Maps Scene entities to rows of the SCENE table for greenDAO's AbstractDao, using the same scheme
 * as the content-item DAO: Properties ordinals, createTable columns, bind indices (ordinal plus
 * one) and cursor positions (offset plus ordinal) must agree. Only id, name, icon and area_id are
 * columns; a scene's content items and area name are not stored here. ApiManager fills this table
 * from the cloud's area list and reads it back by Area_id to list each area's scenes.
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
 * DAO for table "SCENE".
 */
public class SceneDao extends AbstractDao<Scene, Long> {

    public static final String TABLENAME = "SCENE";

    /**
     * Properties of entity Scene.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(2, int.class, "icon", false, "ICON");
        /**
         * Links a scene to its area. ApiManager.saveAreas sets it from the parent area before
         * inserting, and loadAreas filters on it.
         */
        public final static Property Area_id = new Property(3, Long.class, "area_id", false, "AREA_ID");
    }


    public SceneDao(DaoConfig config) {
        super(config);
    }

    public SceneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ICON is NOT NULL because icon is a primitive int; NAME and AREA_ID may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ICON\" INTEGER NOT NULL," + // 2: icon
                "\"AREA_ID\" INTEGER );"); // 3: area_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Scene entity) {
        // Clearing first makes skipped null fields bind as SQL NULL, rather than keep a previous
        // scene's values on a reused statement.
        stmt.clearBindings();
 
        // A null id leaves the key NULL, so SQLite picks the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getIcon());
 
        Long area_id = entity.getArea_id();
        if (area_id != null) {
            stmt.bindLong(4, area_id);
        }
    }

    /**
     * Must stay identical to the DatabaseStatement overload above, so both statement types write
     * the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Scene entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getIcon());
 
        Long area_id = entity.getArea_id();
        if (area_id != null) {
            stmt.bindLong(4, area_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Scene readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so a scene can also be read from a joined
        // cursor. The Scene constructor takes them in the same order and leaves the content items
        // and area name unset.
        Scene entity = new Scene( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // area_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Scene entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.getInt(offset + 2));
        entity.setArea_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Scene entity, long rowId) {
        // Copies the rowid into the scene, so after a batch insert such as saveAreas'
        // insertOrReplaceInTx each scene holds its row's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Scene entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Scene entity) {
        // entity must be non-null here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
