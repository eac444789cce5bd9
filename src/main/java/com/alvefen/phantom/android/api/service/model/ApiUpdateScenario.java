/*
 * Request body for editing a scenario's name and content items. It has no zone_id, and the array
 * is kept by reference.
 */
package com.alvefen.phantom.android.api.service.model;

import com.alvefen.phantom.android.api.model.ScenarioContent;

public class ApiUpdateScenario {
    public String name;
    public ScenarioContent[] scenario_content_items_attributes;

    public ApiUpdateScenario(String name, ScenarioContent[] items) {
        this.name = name;
        this.scenario_content_items_attributes = items;
    }
}
