package com.alvefen.mvp.util;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.db.model.ScenarioContentItem;
import com.alvefen.mvp.data.db.model.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene icons by a scene's icon index (the same art as the older scenario screens), and the scene a device is
 * part of among the areas the scene tab loaded last.
 */
public class SceneIcons {

    public static final int[] ICONS = com.alvefen.phantom.ui.scenario.Scene.ICONS;

    private static List<Area> areas = new ArrayList<>();

    /** The scene tab's areas with their scenes, as last loaded. */
    public static void setAreas(List<Area> loaded) {
        areas = loaded;
    }

    /** The first scene whose content names this device (as a bulb or a generic module), or null. */
    public static Scene findLinkedScene(Device device) {
        for (Area area : areas) {
            if (area.scenes == null) {
                continue;
            }
            for (Scene scene : area.scenes) {
                if (scene.getScenario_content_items() == null) {
                    continue;
                }
                for (ScenarioContentItem item : scene.getScenario_content_items()) {
                    if (device.getId() != null && (device.getId().equals(item.bulb_id)
                            || device.getId().equals(item.generic_module_id))) {
                        return scene;
                    }
                }
            }
        }
        return null;
    }
}
