package com.alvefen.phantom.android.enums;

/**
 * The kinds of alarm the editor handles; Alarm.klass holds the number (Alarm 1, Timer 2, BedtimeAlarm 3 with
 * two scenarios, WakeUpAlarm 4).
 */
public enum AlarmType {
    Alarm, Timer, BedtimeAlarm, WakeUpAlarm
}
