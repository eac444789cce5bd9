/*
 * Request body for updating an alarm. It has the same nine boxed fields and the same constructor
 * order as ApiNewAlarm, so any of them can be null.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUpdateAlarm {
    public Integer repeat;
    public Integer time_in_minute;
    public Boolean turned_on;
    public Integer klass;
    public Long scenario_id;
    public String tag;
    public Integer relative_time_in_minute;
    public Boolean will_fade;
    public Integer fade_time;

    /**
     * Argument order matters: five Integer parameters sit side by side here, so a swapped pair
     * still compiles.
     */
    public ApiUpdateAlarm(Integer repeat, Integer time_in_minute, Boolean turned_on, Integer klass, Long scenario_id, String tag, Integer relative_time_in_minute, Boolean will_fade, Integer fade_time) {
        this.repeat = repeat;
        this.time_in_minute = time_in_minute;
        this.turned_on = turned_on;
        this.klass = klass;
        this.scenario_id = scenario_id;
        this.tag = tag;
        this.relative_time_in_minute = relative_time_in_minute;
        this.will_fade = will_fade;
        this.fade_time = fade_time;
    }

}
