/*
 * Per-mode defense options: timers and times for leaving, returning, sleep and wake, the leave and
 * back toggles, and the device id lists for each mode.
 */
package com.alvefen.phantom.ui.defense;

import java.util.ArrayList;
import java.util.List;

public class DefenseSetting {

    public boolean leave_timer;
    public boolean sleep_timer;
    public int leave_time;
    public int sleep_time;
    public int wake_time;
    public boolean leave_enable;

    public List<String> leave_back_devices = new ArrayList<>();
    public List<String> sleep_wake_devices = new ArrayList<>();

    public boolean back_timer;
    public int back_time;
    public boolean back_disable;//回家解除

    public boolean wake_timer;

    /**
     * Formats minutes as HH:mm. For example, 125 gives "02:05". Hours do not wrap, so 1500 gives
     * "25:00".
     */
    public static String getTime(int minute) {
        String time = "";
        int hours = minute / 60;
        time += String.format("%02d:", hours);
        time += String.format("%02d", minute % 60);
        return time;
    }
}
