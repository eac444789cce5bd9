package com.alvefen.mvp.util;

import com.alvefen.mvp.data.db.model.DaoMaster;
import com.alvefen.mvp.data.db.model.DaoSession;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.db.model.ScenarioContentItem;
import com.alvefen.mvp.data.db.model.ScenarioContentItemDao;
import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.phantom.PhantomApp;

import java.util.List;

/**
 * Scenes as the device screens see them (issue 4 wrote findLinkedScene for DeviceUtil.isLinked).
 */
public class SceneIcons {

    /** Scene icons by a scene's icon index (the same art as the older scenario screens). */
    public static final int[] ICONS = com.alvefen.phantom.ui.scenario.Scene.ICONS;

    /**
     * The first stored scene with a content item for this device (bulbs by bulb id, generic
     * modules by module id), or null.
     */
    public static Scene findLinkedScene(Device device) {
        DeviceUtil.Type type = DeviceUtil.typeFromIdentifier(device.getDevice_identifier());
        DaoSession session = DaoMaster.newDevSession(PhantomApp.getInstance(), "phantom_mvp.db");
        List<ScenarioContentItem> items;
        if (type == DeviceUtil.Type.Bulb || type == DeviceUtil.Type.Nova) {
            items = session.getScenarioContentItemDao().queryBuilder()
                    .where(ScenarioContentItemDao.Properties.Bulb_id.eq(device.getId())).limit(1).list();
        } else if (type == DeviceUtil.Type.GenericModule) {
            items = session.getScenarioContentItemDao().queryBuilder()
                    .where(ScenarioContentItemDao.Properties.Generic_module_id.eq(device.getId())).limit(1).list();
        } else {
            return null;
        }
        return items.isEmpty() ? null : session.getSceneDao().load(items.get(0).getScenario_id());
    }
}
