/*
 * Edits an Alarm, either a fresh one or one passed in the launching intent. A time picker sets the
 * time, and a list of AlarmEditorItem rows opens other screens for the other fields. Each of those
 * screens is started for a result with its own request code, and onActivityResult writes the
 * returned value into the shared alarm field and refreshes the adapter. For existing alarms, a
 * cursor loader fetches the linked scenarios and a ResolveCursorTask converts them. Saving
 * validates the scenarios and time, then returns the alarm to the caller as the activity result.
 */
package com.alvefen.phantom.android.ui.alarm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alvefen.phantom.android.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.Alarm;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.provider.Scenarios;
import com.alvefen.phantom.android.enums.AlarmEditorItem;
import com.alvefen.phantom.android.enums.AlarmType;
import com.alvefen.phantom.android.enums.Ringtone;
import com.alvefen.phantom.android.ui.common.ScenarioChooserActivity;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.RingtonePrefs;

import java.util.ArrayList;
import java.util.EnumSet;

public class AlarmEditorActivity extends android.support.v7.app.AppCompatActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    private static final int scenarioLoaderId = CommonUtils.getUniqueInteger();

    /**
     * The alarm may be null, which the editor treats as a request to create a new alarm of the
     * given type.
     */
    public static Intent createIntent(Context context, Alarm alarm, AlarmType alarmType) {
        Intent intent = new Intent(context, AlarmEditorActivity.class);
        intent.putExtra("alarm", alarm);
        intent.putExtra("alarmType", alarmType);
        return intent;
    }

    public static Intent createAlarmIntent(Context context) {
        return createIntent(context, null, AlarmType.Alarm);
    }

    public static Intent createTimerIntent(Context context) {
        return createIntent(context, null, AlarmType.Timer);
    }

    private boolean isNewAlarm;

    Alarm alarm;

    private static final int repeatRequestCode = CommonUtils.getUniqueInteger();
    private static final int ringtoneRequestCode = CommonUtils.getUniqueInteger();
    private static final int prepareSleepScenarioRequestCode = CommonUtils.getUniqueInteger();
    private static final int sleepScenarioRequestCode = CommonUtils.getUniqueInteger();
    private static final int scenarioRequestCode = CommonUtils.getUniqueInteger();

    private TimePicker timePicker;
    private ListView listView;
    AlarmEditorAdapter itemAdapter;

    private TagDialogFragment tagDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips view setup when the activity is already finishing after super.onCreate.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_alarm_editor);

        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        listView = (ListView) findViewById(R.id.list_view);

        Intent intent = getIntent();
        alarm = intent.getParcelableExtra("alarm");

        AlarmType alarmType = (AlarmType) intent.getSerializableExtra("alarmType");
        // Taken from the intent before the saved-state copy replaces the alarm, so a recreated
        // editor for a new alarm keeps treating it as new while keeping its edits.
        isNewAlarm = (alarm == null);
        if (savedInstanceState != null) {
            alarm = savedInstanceState.getParcelable("alarm");
        }

        boolean needScenario = false;

        if (isNewAlarm) {
            // Only builds a blank alarm when no saved-state copy was restored; repeat starts at 0.
            if (alarm == null) {
                alarm = new Alarm();
                alarm.repeat = 0;
            }

            // New alarms are set up only for the Alarm and Timer types, with klass 1 and 2
            // respectively. A timer starts at 0:00.
            switch (alarmType) {
                case Alarm:
                    alarm.klass = 1;
                    setTitle(R.string.title_new_alarm);
                    break;

                case Timer:
                    alarm.klass = 2;
                    setTitle(R.string.title_new_timer);
                    timePicker.setCurrentHour(0);
                    timePicker.setCurrentMinute(0);
                    break;
            }
        } else {
            switch (alarmType) {
                case Alarm:
                    setTitle(R.string.title_edit_alarm);
                    // A stored time of 450 minutes, for example, shows as 7 and 30 on the picker.
                    needScenario = (alarm.scenario_id != null);
                    timePicker.setCurrentHour(alarm.getTime() / 60);
                    timePicker.setCurrentMinute(alarm.getTime() % 60);
                    break;

                case Timer:
                    setTitle(R.string.title_edit_timer);
                    needScenario = (alarm.scenario_id != null);
                    timePicker.setCurrentHour(alarm.getRelativeTime() / 60);
                    timePicker.setCurrentMinute(alarm.getRelativeTime() % 60);
                    break;

                case BedtimeAlarm:
                    setTitle(R.string.title_edit_bedtime_alarm);
                    // A bedtime alarm needs both the main and the aux scenario set before they are
                    // loaded.
                    needScenario = (alarm.scenario_id != null && alarm.scenario_id_aux != null);
                    timePicker.setCurrentHour(alarm.getTime() / 60);
                    timePicker.setCurrentMinute(alarm.getTime() % 60);
                    break;

                case WakeUpAlarm:
                    setTitle(R.string.title_edit_wakeup_alarm);
                    needScenario = (alarm.scenario_id != null);
                    timePicker.setCurrentHour(alarm.getTime() / 60);
                    timePicker.setCurrentMinute(alarm.getTime() % 60);
                    break;
            }

            if (needScenario) {
                // The loader runs only for existing alarms with linked scenarios, so the adapter
                // can show their names.
                getSupportLoaderManager().initLoader(scenarioLoaderId, null, this);
            }
        }

        itemAdapter = new AlarmEditorAdapter(this, alarmType);
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the edited alarm so onCreate can restore it over the intent's copy after
        // recreation.
        outState.putParcelable("alarm", alarm);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AlarmEditorItem alarmEditorItem = (AlarmEditorItem) adapterView.getAdapter().getItem(position);
        switch (alarmEditorItem) {
            // The three scenario rows open the same chooser and differ only by request code, which
            // tells onActivityResult which alarm field to fill.
            case SleepScenario:
                startActivityForResult(
                        ScenarioChooserActivity.setArguments(this, -2, null, true, false, false),
                        sleepScenarioRequestCode);
                break;

            case Repeat:
                Intent repeatIntent = new Intent(this, SetAlarmRepeatActivity.class);
                // The current mask is passed only when it is set, letting the repeat screen use
                // its own default otherwise.
                if (alarm.repeat != null) {
                    repeatIntent.putExtra(SetAlarmRepeatActivity.EXTRA_REPEAT, alarm.repeat);
                }
                startActivityForResult(repeatIntent, repeatRequestCode);
                break;
            case Ringtone:
                Intent ringtoneIntent = new Intent(this, SelectWakeUpAlarmRingtoneActivity.class);
                Ringtone ringtone = RingtonePrefs.getRingtone(this);
                // Only these two ringtones are offered, and the current choice comes from the
                // shared preferences rather than from the alarm.
                ringtoneIntent.putExtra("ringtoneList",
                        EnumSet.of(Ringtone.Beach, Ringtone.Morning));
                ringtoneIntent.putExtra("ringtone", ringtone);
                startActivityForResult(ringtoneIntent, ringtoneRequestCode);
                break;
            case Tag:
                // The dialog and its listener are created once; its tag is refreshed from the
                // alarm on every open.
                if (tagDialog == null) {
                    tagDialog = new TagDialogFragment();
                    tagDialog.setOnTagSelectedListener(new TagSelectedListener(this));
                }
                tagDialog.setTag(alarm.tag);
                tagDialog.show(getSupportFragmentManager(), "SetTagDialogFragment");
                break;
            case PrepareSleepScenario:
                startActivityForResult(
                        ScenarioChooserActivity.setArguments(this, -2, null, true, false, false),
                        prepareSleepScenarioRequestCode);
                break;
            case Scenario:
                startActivityForResult(
                        ScenarioChooserActivity.setArguments(this, -2, null, true, false, false),
                        scenarioRequestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == repeatRequestCode) {
            if (resultCode == RESULT_OK) {
                // Falls back to 0 if the repeat screen returns no extra, and the list is redrawn
                // only when the value changed.
                int repeat = data.getIntExtra(SetAlarmRepeatActivity.EXTRA_REPEAT, 0);
                if (alarm.repeat == null || alarm.repeat != repeat) {
                    alarm.repeat = repeat;
                    itemAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == ringtoneRequestCode) {
            if (resultCode == RESULT_OK) {
                Ringtone ringtone = (Ringtone) data.getSerializableExtra("ringtone");
                // The ringtone is stored in preferences rather than in the alarm, so the choice
                // applies outside this editor too.
                if (!RingtonePrefs.getRingtone(this).equals(ringtone)) {
                    RingtonePrefs.setRingtone(this, ringtone);
                    itemAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == prepareSleepScenarioRequestCode) {
            if (resultCode == RESULT_OK) {
                ArrayList<Scenario> scenarioList = data.getParcelableArrayListExtra("scenarios");
                // Only the first chosen scenario is used; an empty list leaves the aux scenario as
                // it was.
                if (scenarioList.size() != 0) {
                    Scenario scenario = scenarioList.remove(0);
                    if (alarm.scenario_id_aux == null || alarm.scenario_id_aux != scenario.id) {
                        alarm.scenario_id_aux = scenario.id;
                        itemAdapter.setScenario(scenario.id, scenario.name);
                        itemAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == sleepScenarioRequestCode ||
                requestCode == scenarioRequestCode) {
            if (resultCode == RESULT_OK) {
                ArrayList<Scenario> scenarioList = data.getParcelableArrayListExtra("scenarios");
                if (scenarioList.size() != 0) {
                    Scenario scenario = scenarioList.remove(0);
                    // Fills the main scenario for both the sleep and the plain scenario rows.
                    if (alarm.scenario_id == null || alarm.scenario_id != scenario.id) {
                        alarm.scenario_id = scenario.id;
                        itemAdapter.setScenario(scenario.id, scenario.name);
                        itemAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.menu_save:
                result = true;
                // alarm type 3 needs both scenarios
                if (alarm.scenario_id == null ||
                        (alarm.getAlarmType() == 3 && alarm.scenario_id_aux == null)) {
                    Toast.makeText(this, R.string.error_please_select_scenario, Toast.LENGTH_SHORT).show();
                } else {
                    // Set before the timer check, so a rejected zero timer still leaves the
                    // in-memory alarm turned on.
                    alarm.turned_on = true;
                    int hour = timePicker.getCurrentHour();
                    int minute = timePicker.getCurrentMinute();
                    if (alarm.getAlarmType() == 2) {
                        // A timer stores its duration, so 1 hour 30 minutes becomes 90. A total of
                        // 0 shows an error and breaks out without setting a result.
                        alarm.relative_time_in_minute = hour * 60 + minute;
                        if (alarm.getRelativeTime() == 0) {
                            Toast.makeText(this, R.string.error_time_must_not_be_zero, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } else {
                        // Other alarm types store the time of day in minutes, so 07:30 becomes
                        // 450.
                        alarm.time_in_minute = hour * 60 + minute;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("alarm", alarm);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Returns null for any other loader id. Type 3 alarms fetch both scenarios through a
        // single URI.
        if (scenarioLoaderId == id) {
            if (alarm.getAlarmType() == 3) {
                loader = new CursorLoader(
                        this,
                        Scenarios.buildGetScenariosUri(alarm.scenario_id, alarm.scenario_id_aux),
                        null, null, null, null);
            } else {
                loader = new CursorLoader(
                        this,
                        Scenarios.buildGetScenarioUri(alarm.scenario_id),
                        null, null, null, null);
            }
        }
        return loader;
    }

    /**
     * Callback that the resolve task reports the converted Scenario objects to, wrapping this
     * activity.
     */
    private final ModelUtils.OnCursorResolved<Scenario> scenarioResolvedCallback =
            new ScenarioResolvedListener(this);

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == scenarioLoaderId) {
            // A new task is built for each delivered cursor, since the loader can deliver more
            // than once.
            ModelUtils.ResolveCursorTask<Scenario> resolveCursorTask =
                    new ModelUtils.ResolveCursorTask<Scenario>(scenarioResolvedCallback, Scenario.class);
            resolveCursorTask.execute(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
