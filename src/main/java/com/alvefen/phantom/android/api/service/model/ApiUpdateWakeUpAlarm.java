/*
 * Request body for a wake-up alarm: time, repeat, an on flag and one scenario id. All are
 * primitives, so none can be null.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUpdateWakeUpAlarm {
    public int time_in_minute;
    public int repeat;
    public boolean turned_on;
    public long scenario_id;

    public ApiUpdateWakeUpAlarm(int timeInMinute, int repeat, boolean turnOn, long scenarioId) {
        this.time_in_minute = timeInMinute;
        this.repeat = repeat;
        this.turned_on = turnOn;
        this.scenario_id = scenarioId;
    }
}
