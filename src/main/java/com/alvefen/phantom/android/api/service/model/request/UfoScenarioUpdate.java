/*
 * Holds only a scenario_id, set by the constructor.
 */
package com.alvefen.phantom.android.api.service.model.request;

public class UfoScenarioUpdate {

    public long scenario_id;

    public UfoScenarioUpdate(long scenarioId) {
        this.scenario_id = scenarioId;
    }
}
