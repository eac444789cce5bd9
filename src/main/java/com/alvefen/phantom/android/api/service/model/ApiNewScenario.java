/*
 * Request body for a new scenario: its name, its zone_id, and the ScenarioContent array, which is
 * kept by reference rather than copied.
 */
package com.alvefen.phantom.android.api.service.model;

import com.alvefen.phantom.android.api.model.ScenarioContent;

public class ApiNewScenario {
    public String name;
    public ScenarioContent[] scenario_content_items_attributes;
    public long zone_id;

    public ApiNewScenario(String name, ScenarioContent[] items, long zoneId) {
        this.name = name;
        this.scenario_content_items_attributes = items;
        this.zone_id = zoneId;
    }
}
