/*
 * Holds an id, an enabled flag, a time and a day, all set by the constructor.
 */
package com.alvefen.phantom.android.api.service.model.request;

public class ScheduleSetting {
    public long id;
    public boolean enable;
    public long time;
    public int day;

    public ScheduleSetting(long id, boolean enable, long time, int day) {
        this.id = id;
        this.enable = enable;
        this.time = time;
        this.day = day;
    }
}
