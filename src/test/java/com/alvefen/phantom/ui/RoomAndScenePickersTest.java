/*
 * Exercises the room picker, the room device picker, the scene action and condition pickers, and
 * the execute-scene picker. Each is built from the intent its caller would send and checked
 * through the result it sets. A screen that starts a sub-picker for a result is driven in two
 * steps: the recorded intent builds the sub-picker, and its result code and intent are then fed
 * back with receiveResult. Bulbs reach PhantomProvider through the old data layer, and setUp
 * registers that provider before signing in. Rows are found by their text through row, texts and
 * rowAt, which scroll to each adapter position and lay it out with RecipeScreensTest.layout.
 */
package com.alvefen.phantom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.provider.Devices;
import com.alvefen.phantom.android.api.provider.PhantomProvider;
import com.alvefen.phantom.android.ui.OldApiServiceRunner;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.ui.rooms.Room;
import com.alvefen.phantom.ui.rooms.RoomSelectActivity;
import com.alvefen.phantom.ui.rooms.SelectDeviceActivity;
import com.alvefen.phantom.ui.scenario.AddSceneAction;
import com.alvefen.phantom.ui.scenario.AddSceneEvent;
import com.alvefen.phantom.ui.scenario.ConditionConfigActivity;
import com.alvefen.phantom.ui.scenario.Scene;
import com.alvefen.phantom.ui.scenario.SceneAction;
import com.alvefen.phantom.ui.scenario.SceneSelectActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The older room pickers and scene-part pickers, started by the intents their callers build. */
@RunWith(RobolectricTestRunner.class)
public class RoomAndScenePickersTest {

    /**
     * JUnit creates a new instance per test, so each test has its own CloudStandIn.
     */
    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /**
     * Set in setUp and used as the context for every intent and provider call.
     */
    private Context app;

    @Before
    public void setUp() {
        // Registers the provider under this authority so content-resolver queries made by Devices
        // and the old API reach it.
        Robolectric.setupContentProvider(PhantomProvider.class, "com.alvefen.phantom.android.provider");
        app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
    }

    /** The room picker lists the cloud's rooms (not the whole home) and returns the tapped one. */
    @Test
    public void roomPickerListsTheCloudRoomsAndReturnsTheTappedOne() {
        RoomSelectActivity activity = Robolectric.buildActivity(RoomSelectActivity.class,
                new Intent(app, RoomSelectActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_room);
        // The adapter is checked for null before its count so that polling does not fail before
        // the list is filled.
        CloudStandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecipeScreensTest.layout(list);
        View bedroom = row(list, R.id.name, "Bedroom");
        // The whole-home entry must not appear among the rows.
        assertTrue(texts(list, R.id.name).indexOf("Home") < 0);

        bedroom.performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Tapping a row finishes the picker with RESULT_OK and the tapped Room, here id 2.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, ((Room) shadow.getResultIntent().getParcelableExtra("extra_room")).id);
    }

    /** Adding devices to a room: "select all", one tapped off again, and the room comes back with the rest. */
    @Test
    public void roomDevicePickerSelectsAllThenDropsTheTappedOne() {
        // The device picker reads bulbs from the provider, so they must be stored before it
        // starts.
        loadBulbs();
        Room room = new Room();
        room.id = 2;
        room.name = "Bedroom";
        // Only B11 is in the room.
        room.device_identifiers = new ArrayList<>(Arrays.asList("B11"));
        Intent intent = new Intent(app, SelectDeviceActivity.class);
        intent.putExtra("extra_room", room);
        SelectDeviceActivity activity = Robolectric.buildActivity(SelectDeviceActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_device);
        RecipeScreensTest.layout(list);
        // Desk lamp starts selected, and only B11 is in the room, so Desk lamp is B11's row.
        assertTrue(row(list, R.id.name, "Desk lamp").findViewById(R.id.icon_select).isSelected());

        // tv_setting acts as "select all" on this screen.
        activity.findViewById(R.id.tv_setting).performClick();
        row(list, R.id.name, "Desk lamp").performClick();
        button(activity, "确定").performClick();

        Room result = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("extra_room");
        // Three bulbs are all selected and Desk lamp (B11) is tapped off, which leaves {B12, B13};
        // comparing as sets ignores order.
        assertEquals(new HashSet<>(Arrays.asList("B12", "B13")), new HashSet<>(result.device_identifiers));
    }

    /** A scene action: a bulb from the provider, "关闭" in the condition screen, returned as that bulb's action. */
    @Test
    public void sceneActionPickerTurnsABulbOff() {
        loadBulbs();
        Intent intent = new Intent(app, AddSceneAction.class);
        // An empty list of already chosen actions is passed.
        intent.putParcelableArrayListExtra("extra_selected_actions", new ArrayList<SceneAction>());
        AddSceneAction activity = Robolectric.buildActivity(AddSceneAction.class, intent).setup().get();
        RecyclerView devices = activity.findViewById(R.id.recycler_view);
        RecipeScreensTest.layout(devices);
        row(devices, R.id.name, "Ceiling").performClick();

        // Tapping a device starts ConditionConfigActivity for a result, and its recorded intent
        // builds that screen.
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        ConditionConfigActivity config = Robolectric.buildActivity(ConditionConfigActivity.class, picker).setup().get();
        // Idling runs the work the config screen posted during setup before its list is read.
        ShadowLooper.idleMainLooper();
        RecyclerView items = config.findViewById(R.id.rcv_item);
        RecipeScreensTest.layout(items);
        row(items, R.id.text_view, "关闭").performClick();
        // Passes the config screen's result back, as the framework would, so AddSceneAction can
        // build its own result.
        Shadows.shadowOf(activity).receiveResult(picker, Shadows.shadowOf(config).getResultCode(),
                Shadows.shadowOf(config).getResultIntent());

        SceneAction action = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("extra_action");
        assertEquals("B12", action.detail_group);
        // The action's title is the device name followed by the chosen action's label.
        assertEquals("Ceiling关灯", action.title);
        assertEquals("0", action.info.value);
    }

    /** A scene condition: the timer at 8:30, returned as a timer condition. */
    @Test
    public void sceneConditionPickerReturnsATimer() {
        AddSceneEvent activity = Robolectric.buildActivity(AddSceneEvent.class, new Intent(app, AddSceneEvent.class))
                .setup().get();
        activity.findViewById(R.id.timer).performClick();

        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        ConditionConfigActivity config = Robolectric.buildActivity(ConditionConfigActivity.class, picker).setup().get();
        ShadowLooper.idleMainLooper();
        TimePicker time = config.findViewById(R.id.time_picker);
        time.setCurrentHour(8);
        time.setCurrentMinute(30);
        // On this screen tv_setting confirms the chosen time.
        config.findViewById(R.id.tv_setting).performClick();
        Shadows.shadowOf(activity).receiveResult(picker, Shadows.shadowOf(config).getResultCode(),
                Shadows.shadowOf(config).getResultIntent());

        SceneAction condition = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("extra_condition");
        // 8:30 as minutes: 8 × 60 + 30 = 510.
        assertEquals("510", condition.info.value);
        // The expected title ends with a trailing space.
        assertEquals("定时:8:30 ", condition.title);
    }

    /** Picking execute scenes: the cloud's execute scenes are listed; one is added to the one given, up to the max. */
    @Test
    public void executeScenePickerAddsUpToTheMax() {
        Intent intent = new Intent(app, SceneSelectActivity.class);
        Scene given = new Scene();
        given.id = 31;
        given.name = "晚安";
        intent.putParcelableArrayListExtra("extra_scene", new ArrayList<>(Arrays.asList(given)));
        // With one scene given and a max of two, one more scene can be added.
        intent.putExtra("extra_select_max", 2);
        SceneSelectActivity activity = Robolectric.buildActivity(SceneSelectActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        CloudStandIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        RecipeScreensTest.layout(list);
        // The given scene is listed first, and the other execute scene follows it.
        assertEquals(Arrays.asList("晚安", "离家"), texts(list, R.id.name));

        row(list, R.id.name, "离家").performClick();
        button(activity, "Save").performClick();

        List<Scene> chosen = Shadows.shadowOf(activity).getResultIntent().getParcelableArrayListExtra("extra_scene");
        // The given scene stays at index 0 and the added scene 32 is at index 1.
        assertEquals(2, chosen.size());
        assertEquals(32, chosen.get(1).id);
    }

    /** The user's bulbs as the old data layer stores them (GET /api/bulbs.json into the provider). */
    private void loadBulbs() {
        // The runner is created before the request is issued.
        OldApiServiceRunner api = new OldApiServiceRunner();
        PhantomApi.Bulb.getBulbs(app, PrefUtils.loadUserId(app));
        // deliver() is polled together with the count, so the poll keeps delivering until the
        // provider holds all three bulbs; when deliver returns false, the count is not checked.
        CloudStandIn.waitFor(() -> api.deliver() && Devices.getAllDevice(app).length == 3);
    }

    /**
     * findViewsWithText matches views whose text contains the string, ignoring case, and the first
     * match is taken; if there is no match, get(0) throws.
     */
    private static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The row showing text; rows may be as tall as the list, so each is scrolled to. */
    private static View row(RecyclerView list, int textId, String text) {
        // Loops over adapter positions, not child views, because rows off screen are not children.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                return row;
            }
        }
        // The failure message lists every row's text to show what was there instead.
        throw new AssertionError("no row " + text + " in " + texts(list, textId));
    }

    /**
     * Collects each position's text in adapter order.
     */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) rowAt(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * scrollToPosition and a new layout bring the row on screen; without them
     * findViewHolderForAdapterPosition returns null and the call to itemView fails.
     */
    static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        RecipeScreensTest.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
