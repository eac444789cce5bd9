/*
 * Drives the older scene tab, scene list editor, scene editor and device grid the way their
 * callers start them, against the seeded records of the CloudStandIn rule. Each test signs in
 * first, then either hosts a fragment in a bare activity or builds an activity from the intent its
 * caller started. Started intents and results are passed between screens by hand with Robolectric
 * shadows. Loads and saves run asynchronously, so checks after a network step go through
 * CloudStandIn.waitFor and read back through cloud.find or the visible lists.
 */
package com.alvefen.phantom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.ui.fragments.DeviceGridFragment;
import com.alvefen.phantom.ui.fragments.ScenarioFragment;
import com.alvefen.phantom.ui.scenario.AddSceneActivity;
import com.alvefen.phantom.ui.scenario.EditScenarioActivity;
import com.alvefen.phantom.ui.scenario.Scene;
import com.alvefen.phantom.ui.scenario.SceneAction;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The older tabs (scenes, device grid), the scene list editor and scene editor, each started as its caller does. */
@RunWith(RobolectricTestRunner.class)
public class OldSceneTabTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Before
    public void setUp() {
        // Every test here needs a signed-in user, so the sign-in runs before each one.
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
    }

    /** The tab's "edit" opens the list editor on the cloud's scenes; an execute scene deleted there leaves the cloud and the list. */
    @Test
    public void editorDeletesAnExecuteSceneFromTheTabsLists() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ScenarioFragment tab = new ScenarioFragment();
        // commitNow attaches the tab synchronously, so its views can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView tasks = host.findViewById(R.id.rcv_task);
        // The tab's execute list starts with two scenes; the rest of the test expects them to be
        // 31 and 32.
        CloudStandIn.waitFor(() -> tasks.getAdapter().getItemCount() == 2);

        host.findViewById(R.id.add).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.recycler_view);
        // The popup's third row is the edit entry; the assert below confirms it started
        // EditScenarioActivity for a result.
        RoomAndScenePickersTest.rowAt(items, 2).performClick();
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(EditScenarioActivity.class.getName(), edit.intent.getComponent().getClassName());

        EditScenarioActivity editor = Robolectric.buildActivity(EditScenarioActivity.class, edit.intent).setup().get();
        // The editor first shows a list with one scene; its execute list is reached only after the
        // tab_task click.
        assertEquals(1, list(editor).getAdapter().getItemCount());
        editor.findViewById(R.id.tab_task).performClick();
        // Idling the main looper lets the fragment switch finish, so list() finds the execute
        // fragment as the visible one.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView executes = list(editor);
        RoomAndScenePickersTest.rowAt(executes, 0).performClick();
        ShadowActivity.IntentForResult open = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AddSceneActivity.class.getName(), open.intent.getComponent().getClassName());

        AddSceneActivity scene = Robolectric.buildActivity(AddSceneActivity.class, open.intent).setup().get();
        scene.findViewById(R.id.tv_delete).performClick();
        // The delete is asynchronous, so the test waits for the screen to finish before looking
        // for scene 31 in the cloud.
        CloudStandIn.waitFor(scene::isFinishing);
        assertNull(cloud.find("kind_scenes", "id", 31));
        // Nothing reaches the editor unless the scene's result is fed back by hand; that result
        // makes its execute list drop the row, 2 rows becoming 1.
        Shadows.shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, Shadows.shadowOf(scene).getResultIntent());
        assertEquals(1, executes.getAdapter().getItemCount());

        editor.onBackPressed();
        // Back press returns the remaining execute scenes under extra_scene_execute: only scene 32
        // is left once 31 was deleted.
        List<Scene> left = Shadows.shadowOf(editor).getResultIntent().getParcelableArrayListExtra("extra_scene_execute");
        assertEquals(1, left.size());
        assertEquals(32, left.get(0).id);
    }

    /** A new execute scene, opened as the tab's add menu opens it, is created in the cloud. */
    @Test
    public void newExecuteSceneIsCreated() {
        // Mode 1 opens the scene screen as an execute scene, which hides the condition button
        // checked below.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddSceneActivity.class).putExtra("extra_mode", 1);
        AddSceneActivity scene = Robolectric.buildActivity(AddSceneActivity.class, add).setup().get();
        assertFalse(scene.findViewById(R.id.btn_add_condition).isShown()); // an execute scene takes no condition
        ((EditText) scene.findViewById(R.id.et_name)).setText("Away");
        scene.findViewById(R.id.btn_add_task).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(scene).getNextStartedActivityForResult();
        // The action picker is never run; its answer, a notify action, is delivered straight to
        // the scene screen as an OK result.
        Shadows.shadowOf(scene).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_action", SceneAction.getNotifyAction("Welcome", "通知:Welcome")));
        // tv_setting saves; the test waits for the screen to finish, then looks the record up by
        // name and expects kind execute.
        scene.findViewById(R.id.tv_setting).performClick();
        CloudStandIn.waitFor(scene::isFinishing);
        assertEquals("execute", cloud.find("kind_scenes", "name", "Away").get("kind").getAsString());
    }

    /** A linkage scene's switch that the cloud refuses (the scene was deleted on another phone) turns back, with a word. */
    @Test
    public void sceneSwitchRefusedByTheCloudTurnsBack() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScenarioFragment()).commitNow();
        RecyclerView linkages = host.findViewById(R.id.rcv_scenario);
        // The linkage list must show scene 33 before it is removed from the cloud, so the row
        // still exists while the cloud no longer knows the scene.
        CloudStandIn.waitFor(() -> linkages.getAdapter().getItemCount() == 1);
        cloud.table("kind_scenes").remove(cloud.find("kind_scenes", "id", 33));

        CompoundButton turn = RoomAndScenePickersTest.rowAt(linkages, 0).findViewById(R.id.turn);
        turn.performClick();
        // The refusal shows only as a toast, so the test waits for that text; after it the switch
        // must be unchecked again.
        CloudStandIn.waitFor(() -> "请求提交失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(turn.isChecked());
    }

    /** A linkage scene's condition, tapped and picked again, is replaced: the scene is saved with the one new condition. */
    @Test
    public void linkageConditionPickedAgainReplacesTheOld() {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddSceneActivity.class).putExtra("extra_mode", 0);
        AddSceneActivity scene = Robolectric.buildActivity(AddSceneActivity.class, add).setup().get();
        ((EditText) scene.findViewById(R.id.et_name)).setText("Evening");
        scene.findViewById(R.id.btn_add_condition).performClick();
        pick(scene, "extra_condition", SceneAction.getGpsLeaveAction());
        // Tapping the existing condition row starts the condition picker again; the next pick
        // answers it.
        RoomAndScenePickersTest.rowAt(scene.findViewById(R.id.rcv_condition), 0).performClick();
        pick(scene, "extra_condition", SceneAction.getGpsBackAction());
        scene.findViewById(R.id.btn_add_task).performClick();
        pick(scene, "extra_action", SceneAction.getNotifyAction("Welcome", "通知:Welcome"));

        scene.findViewById(R.id.tv_setting).performClick();
        CloudStandIn.waitFor(scene::isFinishing);
        com.google.gson.JsonArray events = cloud.find("kind_scenes", "name", "Evening").getAsJsonArray("events");
        // One event, not two: the second pick replaced the first instead of being added beside it,
        // and the title is the back action's.
        assertEquals(1, events.size());
        assertEquals("回家时", events.get(0).getAsJsonObject().get("title").getAsString());
    }

    /** Answers the picker that the scene screen started last with the given pick. */
    private static void pick(AddSceneActivity scene, String extra, SceneAction picked) {
        // Takes the most recent for-result start, so it must follow the click that opened the
        // picker; with none started, picker is null and the next line fails.
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(scene).getNextStartedActivityForResult();
        Shadows.shadowOf(scene).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(extra, picked));
    }

    /** The device grid prototype shows the cloud's devices, one tile each. */
    @Test
    public void deviceGridShowsTheCloudsDevices() {
        // Host rather than a plain activity, since the grid reads its JSON adapters from
        // BaseActivity.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DeviceGridFragment()).commitNow();
        RecyclerView grid = host.findViewById(R.id.device_grid);
        CloudStandIn.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("Bed light", ((TextView) RoomAndScenePickersTest.rowAt(grid, 2).findViewById(R.id.device_name)).getText().toString());
    }

    /** Leaving the grid while its devices are still loading drops their late reply; back on the grid they show. */
    @Test
    public void deviceGridLeftWhileLoadingShowsTheDevicesOnReturn() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DeviceGridFragment()).commitNow();
        TextView empty = host.findViewById(R.id.empty);
        // Runs main-looper tasks one at a time, at most 50, until the empty view shows the
        // refreshing text, so the first load has started but its reply has not yet been handled.
        for (int i = 0; i < 50 && !"正在刷新设备".equals(empty.getText().toString()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask(); // up to the posted first load, no further
        }
        // Replacing the grid with a blank fragment on the back stack destroys its view while the
        // request is in flight; executePendingTransactions applies it at once, since commit only
        // queues it.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new android.support.v4.app.Fragment())
                .addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Waits until the app's OkHttp client has no running calls and the main looper is idle, so
        // the late reply has arrived and been handled before the grid returns.
        CloudStandIn.waitFor(() -> com.alvefen.phantom.PhantomApp.getOkHttpClient().getDispatcher().getRunningCallCount() == 0
                && Shadows.shadowOf(Looper.getMainLooper()).isIdle());

        // Popping the back stack gives the grid a new view, so the RecyclerView is looked up again
        // and must fill with the three devices.
        host.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView grid = host.findViewById(R.id.device_grid);
        CloudStandIn.waitFor(() -> grid.getAdapter().getItemCount() == 3);
    }

    /** The grid reads its JSON adapters from the old screens' base activity, as the tab it was written for would give them. */
    public static class Host extends BaseActivity {
    }

    /** The visible fragment's scene list. */
    private static RecyclerView list(EditScenarioActivity editor) {
        // Returns the recycler_view of the first visible fragment in the editor's manager order;
        // if none is visible, an AssertionError fails the test.
        for (android.support.v4.app.Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no visible list");
    }
}
