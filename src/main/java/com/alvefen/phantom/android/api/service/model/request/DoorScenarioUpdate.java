/*
 * Pairs an id with a scenario_id; both fields are set by the constructor.
 */
package com.alvefen.phantom.android.api.service.model.request;

public class DoorScenarioUpdate {

    public long id;
    public long scenario_id;

    public DoorScenarioUpdate(long id, long scenarioId) {
        this.id = id;
        this.scenario_id = scenarioId;
    }
}
