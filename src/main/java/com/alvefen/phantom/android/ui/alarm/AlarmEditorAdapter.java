/*
 * Builds the alarm editor's rows for one alarm type and shows each row's title with a value read
 * from the activity's alarm. The constructor fixes which rows appear and in what order. getView
 * calls valueOf, which reads activity.alarm each time a row is drawn, so callers change the alarm
 * and then call notifyDataSetChanged to refresh the list. Scenario names are not looked up here.
 * setScenario caches id-to-name pairs, and a scenario row whose id has no cached name shows the
 * "no scenario" text until a name is supplied.
 */
package com.alvefen.phantom.android.ui.alarm;

import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.enums.AlarmEditorItem;
import com.alvefen.phantom.android.enums.AlarmType;
import com.alvefen.phantom.android.util.RepeatCodec;
import com.alvefen.phantom.android.util.RingtonePrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the alarm editor for its alarm type, each with the editor's alarm's current value.
 */
class AlarmEditorAdapter extends BaseAdapter {

    private final AlarmEditorActivity activity;
    private final List<AlarmEditorItem> items = new ArrayList<>();
    /**
     * Scenario names keyed by scenario id. Entries are added only through setScenario and never
     * removed; putting the same id again replaces its name.
     */
    private final LongSparseArray<String> scenarioNames = new LongSparseArray<>();

    AlarmEditorAdapter(AlarmEditorActivity activity, AlarmType alarmType) {
        this.activity = activity;
        // A type with no case here leaves items empty, so getCount returns zero and the list shows
        // nothing.
        switch (alarmType) {
            case Alarm:
                add(AlarmEditorItem.Repeat, AlarmEditorItem.Scenario, AlarmEditorItem.Tag);
                break;
            case Timer:
                add(AlarmEditorItem.Scenario, AlarmEditorItem.Tag);
                break;
            case BedtimeAlarm:
                add(AlarmEditorItem.Repeat, AlarmEditorItem.PrepareSleepScenario, AlarmEditorItem.SleepScenario);
                break;
            case WakeUpAlarm:
                add(AlarmEditorItem.Repeat, AlarmEditorItem.Ringtone, AlarmEditorItem.Scenario);
                break;
        }
    }

    private void add(AlarmEditorItem... rows) {
        for (AlarmEditorItem row : rows) {
            items.add(row);
        }
    }

    /**
     * Only updates the cache and does not redraw; the caller must call notifyDataSetChanged
     * afterwards.
     */
    void setScenario(long scenarioId, String name) {
        scenarioNames.put(scenarioId, name);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AlarmEditorItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which stays stable because the row list never changes
        // after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_2 supplies the text1 and text2 views filled below; a recycled
        // convertView already has them.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        AlarmEditorItem item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitleResId());
        ((TextView) view.findViewById(android.R.id.text2)).setText(valueOf(item));
        return view;
    }

    private String valueOf(AlarmEditorItem item) {
        switch (item) {
            case Repeat:
                return repeatText();
            case Ringtone:
                return activity.getString(RingtonePrefs.getRingtone(activity).getNameResId());
            case Tag:
                return activity.alarm.tag != null ? activity.alarm.tag : "";
            case PrepareSleepScenario:
                return scenarioName(activity.alarm.scenario_id_aux);
            // Of the rows the constructor adds, Scenario and SleepScenario land here and read
            // scenario_id, while only PrepareSleepScenario reads scenario_id_aux.
            default:
                return scenarioName(activity.alarm.scenario_id);
        }
    }

    private String repeatText() {
        // A null repeat counts as 0. Each flag's index selects the weekday name at the same index,
        // so the string array needs at least days.length entries.
        boolean[] days = RepeatCodec.decode(activity.alarm.repeat != null ? activity.alarm.repeat : 0);
        String[] names = activity.getResources().getStringArray(R.array.repeat_weekday_entries);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                // The separator goes only before the second and later names. For example, with
                // flags set at indices 0 and 2 the text becomes names[0] + ", " + names[2].
                text.append(text.length() == 0 ? "" : ", ").append(names[i]);
            }
        }
        // When no day is set, the builder is empty and the "never" text is shown instead of a
        // blank.
        return text.length() == 0 ? activity.getString(R.string.alarm_repeat_never) : text.toString();
    }

    private String scenarioName(Long scenarioId) {
        // A null id and an id with no cached name both end in the "no scenario" text.
        String name = scenarioId != null ? scenarioNames.get(scenarioId) : null;
        return name != null ? name : activity.getString(R.string.alarm_no_scenario);
    }
}
