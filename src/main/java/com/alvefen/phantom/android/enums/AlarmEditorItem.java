package com.alvefen.phantom.android.enums;

import com.alvefen.phantom.R;

/**
 * A row of the alarm editor's list (AlarmEditorAdapter), each with its title.
 */
public enum AlarmEditorItem {
    Repeat(R.string.alarm_item_repeat),
    Ringtone(R.string.alarm_item_ringtone),
    Tag(R.string.alarm_item_tag),
    PrepareSleepScenario(R.string.alarm_item_prepare_sleep_scenario),
    SleepScenario(R.string.alarm_item_sleep_scenario),
    Scenario(R.string.alarm_item_scenario);

    private final int titleResId;

    AlarmEditorItem(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
