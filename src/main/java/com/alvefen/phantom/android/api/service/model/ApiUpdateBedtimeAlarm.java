/*
 * Request body for updating a bedtime alarm. All fields are primitives, so none can be null. It
 * carries two ids, scenario_id and scenario_id_aux.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUpdateBedtimeAlarm {

    public int time_in_minute;
    public int repeat;
    public boolean turned_on;
    public long scenario_id;
    public long scenario_id_aux;

    public ApiUpdateBedtimeAlarm(int timeInMinute, int repeat, boolean turnOn, long scenarioId, long scenarioIdAux) {
        this.time_in_minute = timeInMinute;
        this.repeat = repeat;
        this.turned_on = turnOn;
        this.scenario_id = scenarioId;
        this.scenario_id_aux = scenarioIdAux;
    }

}
