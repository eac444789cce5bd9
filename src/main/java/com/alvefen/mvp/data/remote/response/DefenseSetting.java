/*
 * Defense configuration for the leave/back and sleep/wake modes: device id lists, timer flags with
 * their minute values, and GPS flags.
 */
package com.alvefen.mvp.data.remote.response;

import java.util.ArrayList;
import java.util.List;

public class DefenseSetting {

    /**
     * Both device lists start empty, so a newly constructed setting has no null list.
     */
    public List<String> leave_back_devices = new ArrayList<>();
    public boolean leave_timer;
    /**
     * 过了多少分钟开启
     */
    public int leave_time;
    public boolean back_timer;
    public int back_time;
    public boolean leave_enable;
    public boolean back_disable;
    public List<String> sleep_wake_devices = new ArrayList<>();
    public boolean sleep_timer;
    public int sleep_time;
    public boolean wake_timer;
    public int wake_time;

    /**
     * Formats a minute count as HH:MM: 75 gives "01:15" and 1500 gives "25:00", since hours do not
     * wrap at 24.
     */
    public static String getTime(int time) {
        String timeString = "";
        timeString += String.format("%02d:", time / 60);
        timeString += String.format("%02d", time % 60);
        return timeString;
    }

}
