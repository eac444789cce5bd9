/*
 * Holds two scenario ids that are set together through the constructor and stay public and
 * mutable.
 */
package com.alvefen.phantom.android.api.service.model;

public class SetInfraredSensorScenario {
    public long scenario_id1;
    public long scenario_id2;

    public SetInfraredSensorScenario(long scenario_id1, long scenario_id2) {
        this.scenario_id1 = scenario_id1;
        this.scenario_id2 = scenario_id2;
    }
}
