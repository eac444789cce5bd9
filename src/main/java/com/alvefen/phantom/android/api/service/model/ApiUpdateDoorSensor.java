/*
 * Request body for a door sensor: two scenario ids, the in_defence_system flag and a name, each
 * copied as passed to the constructor.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUpdateDoorSensor {
    public long scenario_id1;
    public long scenario_id2;
    public boolean in_defence_system;
    public String name;

    public ApiUpdateDoorSensor(long scenarioId1, long scenarioId2, boolean inDefenceSystem, String name) {
        this.scenario_id1 = scenarioId1;
        this.scenario_id2 = scenarioId2;
        this.in_defence_system = inDefenceSystem;
        this.name = name;
    }
}
