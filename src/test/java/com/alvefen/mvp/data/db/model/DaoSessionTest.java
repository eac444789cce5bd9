package com.alvefen.mvp.data.db.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The GreenDAO session opens a database, and each DAO writes its entity and reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    @Test
    public void entitiesRoundTrip() {
        DaoSession session = DaoMaster.newDevSession(RuntimeEnvironment.getApplication(), "dao-test.db");

        session.getAreaDao().insertOrReplace(new Area(5L, "卧室", false));
        session.getAreaDao().insertOrReplace(new Area(1L, "全部", true));
        session.clear();
        Area area = session.getAreaDao().load(5L);
        assertEquals("卧室", area.getName());
        assertFalse(area.getIsHome());
        assertTrue(session.getAreaDao().queryBuilder()
                .where(AreaDao.Properties.IsHome.eq(true)).unique().getIsHome());

        session.getSceneDao().insertOrReplace(new Scene(7L, "回家", 3, 5L));
        session.clear();
        List<Scene> scenes = session.getSceneDao().queryBuilder()
                .where(SceneDao.Properties.Area_id.eq(5L)).list();
        assertEquals(1, scenes.size());
        assertEquals(3, scenes.get(0).getIcon());

        Device bulb = new Device();
        bulb.setDevice_identifier("B-0001");
        bulb.setId(3L);
        bulb.setName("台灯");
        bulb.setTurned_on(true);
        bulb.setBrightness(0.5f);
        Device curtain = new Device();
        curtain.setDevice_identifier("C-0001");
        curtain.setId(3L);
        curtain.setPercent(40);
        session.getDeviceDao().insertOrReplaceInTx(bulb, curtain);
        session.clear();
        // Devices of different kinds may share an id; the identifier keeps them apart.
        assertEquals(2, session.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.Id.eq(3L)).count());
        Device loaded = session.getDeviceDao().load("B-0001");
        assertEquals("台灯", loaded.getName());
        assertTrue(loaded.getTurned_on());
        assertEquals(0.5f, loaded.getBrightness(), 0.001f);
        assertNull(loaded.getIs_open());
        assertEquals(40, session.getDeviceDao().load("C-0001").getPercent());

        ScenarioContentItem item = new ScenarioContentItem();
        item.scenario_id = 7L;
        item.bulb_id = 3L;
        item.turned_on = true;
        item.brightness = 0.8f;
        session.getScenarioContentItemDao().insert(item);
        assertTrue(item.getId() != null);
        session.clear();
        ScenarioContentItem loadedItem = session.getScenarioContentItemDao().queryBuilder()
                .where(ScenarioContentItemDao.Properties.Scenario_id.eq(7L)).unique();
        assertEquals(Long.valueOf(3L), loadedItem.getBulb_id());
        assertEquals(0.8f, loadedItem.getBrightness(), 0.001f);

        session.getChannelBulbDao().insertOrReplace(new ChannelBulb(9L, "B-0001", "台灯", 2, false));
        session.clear();
        assertEquals(Integer.valueOf(2), session.getChannelBulbDao().load(9L).getChannel());

        session.getSceneDao().deleteByKey(7L);
        session.getDeviceDao().deleteByKey("C-0001");
        assertEquals(0, session.getSceneDao().count());
        assertEquals(1, session.getDeviceDao().count());
        session.getDatabase().close();
    }
}
