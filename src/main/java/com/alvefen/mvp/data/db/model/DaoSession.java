/*
 * Holds one DAO per entity table for a single session, built from the configuration map that
 * DaoMaster fills. The constructor clones each shared DaoConfig and gives the copy its own
 * identity scope, so caches are not shared between sessions. It then builds the DAOs on those
 * copies and registers each one under its entity class. clear empties all five caches, and the
 * getters return the same DAO instances for the session's lifetime.
 */
package com.alvefen.mvp.data.db.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig channelBulbDaoConfig;
    private final DaoConfig sceneDaoConfig;
    private final DaoConfig areaDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig scenarioContentItemDaoConfig;

    private final ChannelBulbDao channelBulbDao;
    private final SceneDao sceneDao;
    private final AreaDao areaDao;
    private final DeviceDao deviceDao;
    private final ScenarioContentItemDao scenarioContentItemDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope off the config held by DaoMaster. get
        // returns null, and this line throws, if the DAO class was not registered there.
        channelBulbDaoConfig = daoConfigMap.get(ChannelBulbDao.class).clone();
        channelBulbDaoConfig.initIdentityScope(type);

        sceneDaoConfig = daoConfigMap.get(SceneDao.class).clone();
        sceneDaoConfig.initIdentityScope(type);

        areaDaoConfig = daoConfigMap.get(AreaDao.class).clone();
        areaDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        scenarioContentItemDaoConfig = daoConfigMap.get(ScenarioContentItemDao.class).clone();
        scenarioContentItemDaoConfig.initIdentityScope(type);

        channelBulbDao = new ChannelBulbDao(channelBulbDaoConfig, this);
        sceneDao = new SceneDao(sceneDaoConfig, this);
        areaDao = new AreaDao(areaDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        scenarioContentItemDao = new ScenarioContentItemDao(scenarioContentItemDaoConfig, this);

        // Maps each entity class to its DAO so the base session's entity-level calls can find the
        // DAO from the object's class.
        registerDao(ChannelBulb.class, channelBulbDao);
        registerDao(Scene.class, sceneDao);
        registerDao(Area.class, areaDao);
        registerDao(Device.class, deviceDao);
        registerDao(ScenarioContentItem.class, scenarioContentItemDao);
    }
    
    /**
     * Only cached objects are dropped; rows in the database are untouched, and later loads build
     * fresh objects.
     */
    public void clear() {
        channelBulbDaoConfig.clearIdentityScope();
        sceneDaoConfig.clearIdentityScope();
        areaDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        scenarioContentItemDaoConfig.clearIdentityScope();
    }

    public ChannelBulbDao getChannelBulbDao() {
        return channelBulbDao;
    }

    public SceneDao getSceneDao() {
        return sceneDao;
    }

    public AreaDao getAreaDao() {
        return areaDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public ScenarioContentItemDao getScenarioContentItemDao() {
        return scenarioContentItemDao;
    }

}
