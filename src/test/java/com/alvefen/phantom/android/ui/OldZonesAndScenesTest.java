/*
 * Exercises the older zone grid, the scene list and scene editor, the scene wizard and the alarm
 * editor against the cloud rule's tables. setUp registers the content provider, signs in and
 * creates the OldApiServiceRunner. Tests then build screens, click rows found by their text, and
 * call api.deliver() inside CloudStandIn.waitFor loops until the expected rows appear. A child
 * screen's result is passed back by hand with receiveResult, using the result code and intent read
 * from the child's shadow. Helpers at the end lay a RecyclerView out at a fixed size, gather every
 * TextView text under a row, and click a row by one of its texts.
 */
package com.alvefen.phantom.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.Alarm;
import com.alvefen.phantom.android.api.provider.PhantomProvider;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.enums.AlarmType;
import com.alvefen.phantom.android.enums.Ringtone;
import com.alvefen.phantom.android.ui.alarm.AlarmEditorActivity;
import com.alvefen.phantom.android.ui.alarm.SelectWakeUpAlarmRingtoneActivity;
import com.alvefen.phantom.android.ui.alarm.SetAlarmRepeatActivity;
import com.alvefen.phantom.android.ui.common.ScenarioChooserActivity;
import com.alvefen.phantom.android.util.RingtonePrefs;
import com.alvefen.phantom.android.ui.zone.EditOrNewScenarioActivity;
import com.alvefen.phantom.android.ui.zone.NewOrEditZoneActivity;
import com.alvefen.phantom.android.ui.zone.ScenarioCreatorActivity;
import com.alvefen.phantom.android.ui.zone.ScenarioListActivity;
import com.alvefen.phantom.android.ui.zone.ZonesFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The old zones tab and its scene screens, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldZonesAndScenesTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /**
     * Made in setUp after sign-in and shared by every wait loop in a test. deliver() returns a
     * boolean, and each && condition after it is only evaluated when that boolean is true.
     */
    private OldApiServiceRunner api;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PhantomProvider.class, "com.alvefen.phantom.android.provider");
        // Signing in comes after the provider is registered, and the runner is made last, once
        // both are in place.
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        api = new OldApiServiceRunner();
    }

    @Test
    public void newZoneWithTwoBulbsShowsInZonesAndOnTheCloud() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ZonesFragment zones = new ZonesFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, zones).commitNow();
        RecyclerView grid = host.get().findViewById(R.id.recycler_zones);
        // Because && short-circuits, the grid's texts are only read on polls where deliver()
        // reports true.
        CloudStandIn.waitFor(() -> api.deliver() && texts(grid).contains("Bedroom"));

        // the add tile is the last one
        View add = layout(grid).getChildAt(grid.getAdapter().getItemCount() - 1);
        add.performClick();
        // The zone editor is started for a result, so it is taken from the result queue rather
        // than from getNextStartedActivity.
        ShadowActivity.IntentForResult started = shadowOf(host.get()).getNextStartedActivityForResult();
        assertEquals(NewOrEditZoneActivity.class.getName(), started.intent.getComponent().getClassName());

        ActivityController<NewOrEditZoneActivity> editor = Robolectric.buildActivity(NewOrEditZoneActivity.class,
                started.intent).setup();
        RecyclerView bulbs = editor.get().findViewById(R.id.recycler_bulb_chooser);
        // Bulb rows arrive only after delivery. Both named rows are clicked once laid out, and the
        // typed name and save come after.
        CloudStandIn.waitFor(() -> api.deliver() && texts(bulbs).contains("Ceiling"));
        click(bulbs, "Desk lamp");
        click(bulbs, "Ceiling");
        ((EditText) editor.get().findViewById(R.id.text_zone_name)).setText("Study");
        editor.get().findViewById(R.id.btn_save_zone).performClick();
        // Saving closes the editor only after delivery, so the loop waits for isFinishing before
        // the result code is read.
        CloudStandIn.waitFor(() -> api.deliver() && editor.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());

        JsonObject study = cloud.find("areas", "name", "Study");
        // Compared as exact JSON text, so the order of the identifiers matters as well as which
        // two were saved.
        assertEquals("[\"B11\",\"B12\"]", study.get("device_identifiers").toString());

        // Hands the editor's OK result back to the host by hand. The grid is then expected to list
        // Study once further deliveries have run.
        shadowOf(host.get()).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        CloudStandIn.waitFor(() -> api.deliver() && texts(grid).contains("Study"));
    }

    /** A zone tile rebound to another zone, as the grid does while scrolling, shows that zone's state. */
    @Test
    public void reboundZoneTileShowsItsOwnZonesState() {
        // A third zone is written straight into the cloud's areas table, before any screen or
        // fetch loads the zones.
        JsonObject study = new JsonObject();
        study.addProperty("id", 3);
        study.addProperty("name", "Study");
        study.addProperty("is_home", false);
        study.add("device_identifiers", new com.google.gson.JsonArray());
        study.getAsJsonArray("device_identifiers").add("B12"); // Ceiling, off; Bedroom's Hall light is on
        cloud.table("areas").add(study);
        android.content.Context app = RuntimeEnvironment.getApplication();
        long user = com.alvefen.phantom.android.util.PrefUtils.loadUserId(app);
        // Bulbs and zones are fetched directly. The loop then waits until the provider returns
        // exactly one row at the bulb URI built from 13, so the bulb states are stored before the
        // grid is built.
        com.alvefen.phantom.android.api.PhantomApi.Bulb.getBulbs(app, user);
        com.alvefen.phantom.android.api.PhantomApi.Zone.getZones(app, true, user); // the grid refreshes once a run
        CloudStandIn.waitFor(() -> {
            api.deliver();
            try (android.database.Cursor bulb = app.getContentResolver().query(
                    com.alvefen.phantom.android.api.provider.Bulbs.buildGetBulbUri(13), null, null, null, null)) {
                return bulb.getCount() == 1;
            }
        });
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ZonesFragment())
                .commitNow();
        RecyclerView grid = host.get().findViewById(R.id.recycler_zones);
        // Waits until both tiles show their own indicators, Bedroom on and Study off, so the
        // rebind below starts from a known on tile.
        CloudStandIn.waitFor(() -> api.deliver() && texts(grid).contains("Study")
                && indicator(tile(grid, "Bedroom")) == R.drawable.zone_indicator_on
                && indicator(tile(grid, "Study")) == R.drawable.zone_indicator_off);

        RecyclerView.ViewHolder bedroom = grid.getChildViewHolder(tile(grid, "Bedroom"));
        // Binds Bedroom's holder to Study's adapter position, as recycling would. The tile must
        // then take Study's off indicator rather than keep Bedroom's on indicator.
        adapter(grid).onBindViewHolder(bedroom, grid.getChildViewHolder(tile(grid, "Study")).getAdapterPosition());
        assertEquals(R.drawable.zone_indicator_off, indicator(bedroom.itemView));

        // a pushed change of a wall switch whose channels aren't stored yet is passed over
        PushMsg.WallSwitchChanged wallSwitch = new PushMsg.WallSwitchChanged();
        wallSwitch.device_identifier = "S51";
        wallSwitch.status = new boolean[] {true};
        wallSwitch.change_mask = 1;
        // Nothing is asserted after this broadcast. The test only requires that handling it while
        // the main looper idles does not throw.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("WallSwitchesChanged").putExtra("wallSwitchChanged", wallSwitch));
        ShadowLooper.idleMainLooper();
    }

    /** A bulb row rebound to another bulb, as the list does while scrolling, leaves the first bulb's setting as it was. */
    @Test
    public void reboundSceneRowKeepsItsBulbsBrightness() {
        com.alvefen.phantom.android.api.model.Zone bedroom = new com.alvefen.phantom.android.api.model.Zone();
        bedroom.id = 2L;
        bedroom.name = "Bedroom";
        // The bulbs are at brightness 0.2 and 0.9. After the rebind below, the first saved item
        // must still read 0.2.
        bedroom.bulbs = new ArrayList<>(Arrays.asList(bulb(11, 0.2f), bulb(12, 0.9f)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditOrNewScenarioActivity.class);
        intent.putExtra("zone", bedroom);
        EditOrNewScenarioActivity editor = Robolectric.buildActivity(EditOrNewScenarioActivity.class, intent)
                .setup().get();
        RecyclerView rows = layout(editor.findViewById(R.id.recycler_scenario_device));

        // Rebinds the holder at position 0 with position 1's bulb, so that row's view now shows
        // the 0.9 bulb while the bulb data stays as built.
        adapter(rows).onBindViewHolder(rows.findViewHolderForAdapterPosition(0), 1);
        ((EditText) editor.findViewById(R.id.text_scenario_name)).setText("Dim");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        CloudStandIn.waitFor(() -> api.deliver() && editor.isFinishing());
        JsonObject first = cloud.find("scenes", "name", "Dim").getAsJsonArray("scenario_content_items").get(0)
                .getAsJsonObject();
        // The 0.01 tolerance covers the float 0.2f being read back as a double.
        assertEquals(0.2, first.get("brightness").getAsDouble(), 0.01);
    }

    /** Job 27: a new alarm repeats on the days picked and runs a scene picked from its zone. */
    @Test
    public void newAlarmRepeatsOnPickedDaysAndRunsThePickedScene() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        ActivityController<AlarmEditorActivity> editor = Robolectric.buildActivity(AlarmEditorActivity.class,
                AlarmEditorActivity.createAlarmIntent(app)).setup();
        ListView rows = editor.get().findViewById(R.id.list_view);
        // texts(ListView) gives two strings per row, title then value. So these six strings are
        // three rows, and row i's value sits at index 2i+1.
        assertEquals(Arrays.asList("重复", "不重复", "情景", "未设置", "标签", ""), texts(rows));

        // Row 0 opens the repeat picker for a result.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult repeat = shadowOf(editor.get()).getNextStartedActivityForResult();
        SetAlarmRepeatActivity days = Robolectric.buildActivity(SetAlarmRepeatActivity.class, repeat.intent).setup().get();
        ListView week = days.findViewById(R.id.repeat_list);
        ShadowLooper.idleMainLooper();
        // Week rows 0 and 4 are picked. The saved result is then passed back to the editor by
        // hand.
        week.performItemClick(week.getChildAt(0), 0, 0);
        week.performItemClick(week.getChildAt(4), 4, 4);
        days.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_repeat));
        shadowOf(editor.get()).receiveResult(repeat.intent, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        // Index 1 is row 0's value, which now names both picked days.
        assertEquals("Every Monday, Every Friday", texts(rows).get(1));

        // Row 1, whose texts sit at indexes 2 and 3, opens the scene chooser.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult chooser = shadowOf(editor.get()).getNextStartedActivityForResult();
        ScenarioChooserActivity scenes = Robolectric.buildActivity(ScenarioChooserActivity.class, chooser.intent)
                .setup().get();
        RecyclerView zones = scenes.findViewById(R.id.recycler_zone);
        // The zone list fills after delivery. Clicking Bedroom loads its scenes into the second
        // list, which is polled the same way.
        CloudStandIn.waitFor(() -> api.deliver() && texts(zones).contains("Bedroom"));
        click(zones, "Bedroom");
        ShadowLooper.idleMainLooper();
        RecyclerView scenarios = scenes.findViewById(R.id.recycler_scenario);
        CloudStandIn.waitFor(() -> api.deliver() && texts(scenarios).contains("Evening"));
        ((CheckBox) layout(scenarios).getChildAt(1).findViewById(R.id.cb_scenario)).performClick(); // Sleep, Evening
        scenes.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_save));
        shadowOf(editor.get()).receiveResult(chooser.intent, shadowOf(scenes).getResultCode(), shadowOf(scenes).getResultIntent());
        // Index 3 is row 1's value, which is now the picked scene's name.
        assertEquals("Evening", texts(rows).get(3));

        editor.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());
        Alarm alarm = shadowOf(editor.get()).getResultIntent().getParcelableExtra("alarm");
        // Picked rows 0 and 4 become bits 0 and 4: 1 | 1 << 4 = 1 + 16 = 17.
        assertEquals(1 | 1 << 4, alarm.repeat.intValue());
        // The saved alarm must carry 5, the id of the scene checked in the chooser.
        assertEquals(5L, alarm.scenario_id.longValue());
    }

    /** Job 27: a wake-up alarm shows its scene and keeps the ringtone picked for it. */
    @Test
    public void wakeUpAlarmKeepsThePickedRingtone() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Scenes are fetched for 2, the id the other tests give Bedroom. The loop waits until the
        // scene with id 5 is stored, before the editor opens.
        com.alvefen.phantom.android.api.PhantomApi.Scenario.getScenarios(app,
                com.alvefen.phantom.android.util.PrefUtils.loadUserId(app), 2);
        CloudStandIn.waitFor(() -> {
            api.deliver();
            try (android.database.Cursor scene = app.getContentResolver().query(
                    com.alvefen.phantom.android.api.provider.Scenarios.buildGetScenarioUri(5), null, null, null, null)) {
                return scene.getCount() == 1;
            }
        });
        Alarm wakeUp = new Alarm();
        wakeUp.klass = 4;
        // 7 * 60 + 30 = 450.
        wakeUp.time_in_minute = 7 * 60 + 30;
        wakeUp.scenario_id = 5L;
        ActivityController<AlarmEditorActivity> editor = Robolectric.buildActivity(AlarmEditorActivity.class,
                AlarmEditorActivity.createIntent(app, wakeUp, AlarmType.WakeUpAlarm)).setup();
        ListView rows = editor.get().findViewById(R.id.list_view);
        // The wake-up editor's rows settle only while the main looper runs, so each poll idles it.
        // Here row 1 opens the ringtone picker and row 2 shows the scene's name.
        CloudStandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return texts(rows).equals(Arrays.asList("重复", "不重复", "铃声", "海滩", "情景", "Evening"));
        });

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult started = shadowOf(editor.get()).getNextStartedActivityForResult();
        SelectWakeUpAlarmRingtoneActivity ringtones = Robolectric.buildActivity(SelectWakeUpAlarmRingtoneActivity.class,
                started.intent).setup().get();
        ListView list = ringtones.findViewById(R.id.ringtone_list);
        ShadowLooper.idleMainLooper();
        // Ringtone row 1 is picked and saved. Once the result is passed back, row 1's value at
        // index 3 changes and RingtonePrefs must return Ringtone.Morning.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ringtones.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_ringtone));
        shadowOf(editor.get()).receiveResult(started.intent, shadowOf(ringtones).getResultCode(),
                shadowOf(ringtones).getResultIntent());
        assertEquals("清晨", texts(rows).get(3));
        assertEquals(Ringtone.Morning, RingtonePrefs.getRingtone(app));
    }

    /**
     * Job 19: a zone's scene list shows the cloud's scenes; one opens in the editor with its name, and is deleted.
     * One with a curtain, which the editor can't show, closes with the failure rather than showing it empty.
     */
    @Test
    public void zoneSceneListOpensASceneInTheEditor() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // An item of a type the editor can't show is appended to scene 4 only, so every other
        // scene still opens.
        JsonObject curtain = new JsonObject();
        curtain.addProperty("id", 9);
        curtain.addProperty("scenario_id", 4);
        curtain.addProperty("type", "ScenarioContentItems::Curtain");
        cloud.find("scenes", "id", 4).getAsJsonArray("scenario_content_items").add(curtain);
        com.alvefen.phantom.android.api.model.Zone bedroom = new com.alvefen.phantom.android.api.model.Zone();
        bedroom.id = 2L;
        bedroom.name = "Bedroom";
        Intent intent = new Intent(app, ScenarioListActivity.class);
        intent.putExtra("zone", bedroom);
        ScenarioListActivity list = Robolectric.buildActivity(ScenarioListActivity.class, intent).setup().get();
        RecyclerView scenes = list.findViewById(R.id.recycler_scenario);
        CloudStandIn.waitFor(() -> {
            api.deliver();
            ShadowLooper.idleMainLooper();
            // Polled until the list is exactly Sleep, Evening and then the new-scene row, in that
            // order.
            return texts(scenes).equals(Arrays.asList("Sleep", "Evening", app.getString(R.string.text_new_scenario)));
        });

        // Child 1 is Evening. The click goes to the row's R.id.text_scenario view, and the editor
        // is expected to start for a result.
        layout(scenes).getChildAt(1).findViewById(R.id.text_scenario).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(EditOrNewScenarioActivity.class.getName(), started.intent.getComponent().getClassName());
        EditOrNewScenarioActivity editor = Robolectric.buildActivity(EditOrNewScenarioActivity.class, started.intent)
                .setup().get();
        assertEquals("Evening", ((EditText) editor.findViewById(R.id.text_scenario_name)).getText().toString());

        // Deleting asks for confirmation, and the dialog's positive button confirms it. The loop
        // then waits until scene 5, which is Evening, is gone from the cloud.
        editor.findViewById(R.id.btn_delete_scenario).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CloudStandIn.waitFor(() -> api.deliver() && cloud.find("scenes", "id", 5) == null);

        // Child 0 is Sleep, scene 4, which holds the curtain item. Its editor must finish on its
        // own, and the latest toast must be the loading-failed text.
        layout(scenes).getChildAt(0).findViewById(R.id.text_scenario).performClick();
        EditOrNewScenarioActivity sleep = Robolectric.buildActivity(EditOrNewScenarioActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        CloudStandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return sleep.isFinishing();
        });
        assertEquals(app.getString(R.string.toast_loading_scenario_data_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Job 20: the new-scene row of the whole-home list opens the scene wizard; a name leads to picking devices. */
    @Test
    public void sceneWizardNamedSceneGoesOnToPickDevices() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        com.alvefen.phantom.android.api.model.Zone home = new com.alvefen.phantom.android.api.model.Zone();
        // Zone id 0 opens the whole-home scene list.
        home.id = 0L;
        Intent intent = new Intent(app, ScenarioListActivity.class);
        intent.putExtra("zone", home);
        ScenarioListActivity list = Robolectric.buildActivity(ScenarioListActivity.class, intent).setup().get();
        RecyclerView scenes = list.findViewById(R.id.recycler_scenario);
        CloudStandIn.waitFor(() -> api.deliver() && texts(scenes).contains(app.getString(R.string.text_new_scenario)));
        layout(scenes).getChildAt(scenes.getChildCount() - 1).findViewById(R.id.text_scenario).performClick(); // new, last
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        ScenarioCreatorActivity wizard = Robolectric.buildActivity(ScenarioCreatorActivity.class, started.intent)
                .setup().get();

        // Each wizard step is a group. Child 0 is the word to tap, and in the name step child 1 is
        // the text field.
        android.view.ViewGroup name = wizard.findViewById(R.id.scenario_creator_name_step);
        assertEquals("Name", ((TextView) name.getChildAt(0)).getText().toString()); // the step's word to tap
        name.getChildAt(0).performClick();
        EditText field = (EditText) name.getChildAt(1);
        field.setText("Night");
        // IME_ACTION_DONE commits the typed name. The device step's child 0 must then start the
        // device selector for a result.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        android.view.ViewGroup devices = wizard.findViewById(R.id.scenario_creator_select_device_step);
        devices.getChildAt(0).performClick();
        assertEquals(com.alvefen.phantom.android.ui.common.ScenarioDeviceSelectorActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A suggested scene opens in the wizard with its device; renamed and saved, the cloud numbers its device. */
    @Test
    public void suggestedSceneIsSavedWithItsDevice() throws Exception {
        ScenarioCreatorActivity wizard = openSuggestion();
        android.view.ViewGroup name = wizard.findViewById(R.id.scenario_creator_name_step);
        name.getChildAt(0).performClick();
        EditText field = (EditText) name.getChildAt(1);
        field.setText("Movie night");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // Saving sends the renamed scene. The loop waits for delivery and for the wizard to finish
        // before the cloud is read.
        wizard.findViewById(R.id.scenario_creator_save).performClick();

        CloudStandIn.waitFor(() -> api.deliver() && wizard.isFinishing());
        JsonObject item = cloud.find("scenes", "name", "Movie night").getAsJsonArray("scenario_content_items")
                .get(0).getAsJsonObject();
        assertEquals(2, item.get("id").getAsLong()); // after the one item the seeded scenes hold
    }

    /** Job 20: a suggested scene saved as offered, under its own name, goes to the cloud. */
    @Test
    public void suggestedSceneIsSavedAsOffered() throws Exception {
        ScenarioCreatorActivity wizard = openSuggestion();
        wizard.findViewById(R.id.scenario_creator_save).performClick();
        CloudStandIn.waitFor(() -> api.deliver() && wizard.isFinishing());
        // Saved without renaming, the scene must be stored under the name it had in the link.
        org.junit.Assert.assertNotNull(cloud.find("scenes", "name", "Movie"));
    }

    /** The scene wizard opened on a suggestion's link: a scene "Movie" that turns Desk lamp off. */
    private static ScenarioCreatorActivity openSuggestion() throws Exception {
        String suggestion = "{\"scenario\":{\"name\":\"Movie\",\"scenario_content_items\":[{\"type\":"
                + "\"ScenarioContentItems::Bulb\",\"bulb_id\":11,\"turned_on\":false}]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScenarioCreatorActivity.class)
                .setData(android.net.Uri.parse("phantom://scenario?params=" + android.util.Base64.encodeToString(
                        suggestion.getBytes("UTF-8"), android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP)));
        return Robolectric.buildActivity(ScenarioCreatorActivity.class, intent).setup().get();
    }

    /**
     * The unchecked cast lets tests call onBindViewHolder with holders taken from the list, since
     * getAdapter() returns a wildcard type.
     */
    @SuppressWarnings("unchecked")
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> adapter(RecyclerView list) {
        return list.getAdapter();
    }

    /**
     * Each bulb is on, has hue 0.5 and is named from its id. For example, bulb(11, 0.2f) is "Bulb
     * 11" at brightness 0.2.
     */
    private static com.alvefen.phantom.android.api.model.Bulb bulb(long id, float brightness) {
        com.alvefen.phantom.android.api.model.Bulb bulb = new com.alvefen.phantom.android.api.model.Bulb();
        bulb.id = id;
        bulb.name = "Bulb " + id;
        bulb.turned_on = true;
        bulb.brightness = brightness;
        bulb.hue = 0.5f;
        return bulb;
    }

    /** The tile of the zone with this name. */
    private static View tile(RecyclerView grid, String name) {
        // Lays the grid out first so the tiles are attached children. A missing name ends in an
        // AssertionError naming it, never a null.
        layout(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.text_zone_name)).getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in the grid");
    }

    /** The drawable resource a zone tile's on/off indicator shows, or 0. */
    private static int indicator(View tile) {
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) tile.findViewById(R.id.img_indicator))
                .getDrawable();
        // getCreatedFromResId gives the resource the drawable was loaded from, which callers
        // compare with R.drawable ids.
        return shown == null ? 0 : shadowOf(shown).getCreatedFromResId();
    }

    /** The titles and values of a list's rows as its adapter shows them. */
    private static List<String> texts(ListView list) {
        // Each row's view is built fresh from the adapter with no view to reuse. Rows are
        // therefore read whether or not the list itself has laid them out.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    private static RecyclerView layout(RecyclerView list) {
        // An exact 1080 by 10000 size laid out at the origin. A RecyclerView attaches the rows
        // that fit in that height before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    /**
     * Reads only the children attached after layout, in child order. A row the 10000-pixel height
     * leaves unattached is not included.
     */
    static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A TextView, which includes EditText, Button and CheckBox, adds its text and is not
        // searched further. Views that are neither a TextView nor a group add nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Clicks the first laid-out row that has any text exactly equal to the given text.
     * List.contains matches whole strings, not parts of them.
     */
    static void click(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }
}
