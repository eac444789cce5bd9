/*
 * Lists what started a scenario, each paired with a fixed integer code from 1 to 7 that getOrigin
 * returns.
 */
package com.alvefen.phantom.android.data;

public enum ScenarioOrigin {
    UserClick(1),
    WakeUpAlarm(2),
    BedtimeAlarm(3),
    Timer(4),
    Alarm(5),
    LeaveHome(6),
    ComeBackHome(7);

    private final int origin;

    ScenarioOrigin(int origin) {
        this.origin = origin;
    }

    public int getOrigin() {
        return origin;
    }
}
