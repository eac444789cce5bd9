/*
 * Sets up the greenDAO schema at version 6 for five entity tables and hands out sessions over it.
 * A DaoMaster is built on an open Database and registers the five DAO classes, which fills
 * daoConfigMap; newSession then passes that map to a DaoSession. The nested OpenHelper creates
 * every table when the database is first made. DevOpenHelper answers a version change by dropping
 * every table and creating it again, so stored rows do not survive an upgrade.
 */
package com.alvefen.mvp.data.db.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 6): knows all DAOs.
 */
@SuppressWarnings("all")
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the helper and the master; raising it sends an existing database with a lower
     * stored version through onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 6;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists fails, which is why
        // OpenHelper.onCreate calls this on a fresh database.
        ChannelBulbDao.createTable(db, ifNotExists);
        SceneDao.createTable(db, ifNotExists);
        AreaDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        ScenarioContentItemDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ChannelBulbDao.dropTable(db, ifExists);
        SceneDao.dropTable(db, ifExists);
        AreaDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        ScenarioContentItemDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opening the writable database is what runs onCreate or onUpgrade, so the tables exist
        // before the master is built.
        DevOpenHelper helper = new DevOpenHelper(context, name);
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each class registered here gets a DaoConfig in daoConfigMap. DaoSession looks up all
        // five by class and clones them, so a DAO left out here makes that lookup fail.
        registerDaoClass(ChannelBulbDao.class);
        registerDaoClass(SceneDao.class);
        registerDaoClass(AreaDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(ScenarioContentItemDao.class);
    }

    
    /**
     * Session scope keeps one object per loaded key for the life of the session.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link OpenHelper#onCreate(Database)} .
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so a table absent from the old schema does not stop the
            // upgrade, then onCreate rebuilds all five tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
