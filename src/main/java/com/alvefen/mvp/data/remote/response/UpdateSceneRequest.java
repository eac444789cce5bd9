/*
 * Builds a scene update body from a Scene. The name, icon and area id are copied. Each
 * ScenarioContentItem becomes a SceneData entry in the same order, keeping only the bulb and
 * module ids, on state, brightness, hue and mode.
 */
package com.alvefen.mvp.data.remote.response;

import com.annimon.stream.Stream;
import com.alvefen.mvp.data.db.model.ScenarioContentItem;
import com.alvefen.mvp.data.db.model.Scene;

import java.util.ArrayList;
import java.util.List;

public class UpdateSceneRequest {

    public String name;
    public int icon;
    public Long area_id;
    public List<SceneData> scenario_content_items_attributes;

    public UpdateSceneRequest(Scene scene) {
        this.name = scene.getName();
        this.icon = scene.getIcon();
        this.area_id = scene.getArea_id();
        ArrayList<SceneData> scenes = new ArrayList<>();
        // A new list is built on every construction, so later edits to this request's list do not
        // touch the Scene's item list.
        Stream.of(scene.getScenario_content_items()).forEach(item -> scenes.add(new SceneData(item)));
        this.scenario_content_items_attributes = scenes;
    }

    private class SceneData {
        public Long bulb_id;
        public boolean turned_on;
        public Long generic_module_id;
        public float brightness;
        public float hue;
        public int mode;

        public SceneData(ScenarioContentItem item) {
            bulb_id = item.bulb_id;
            generic_module_id = item.generic_module_id;
            brightness = item.brightness;
            hue = item.hue;
            turned_on = item.turned_on;
            mode = item.mode;
        }
    }
}
