/*
 * Drives the switch configuration screen's three pager pages, for devices, recipes and scenarios,
 * and the scenario sort screen, following each edit button into the picker it opens. Every test
 * except the sort test opens the screen through open, which signs in and waits for the switch's
 * GET request before idling the main looper. Pickers are built from the intent the previous screen
 * recorded. Results are checked on the cloud's snps rows and on what the configuration screen then
 * shows. Drags and zone taps reach the lists through ItemTouchHelper's private callback and
 * through touch events dispatched to the list.
 */
package com.alvefen.phantom.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.models.Device;
import com.alvefen.phantom.models.Scenario;
import com.alvefen.phantom.models.recipes.Recipe;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SnpConfigScreensTest {

    /**
     * Each test instance gets its own CloudStandIn.
     */
    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /** Switch config -> scenario tab edit -> zone -> two scenes confirmed: the switch is in scenario mode. */
    @Test
    public void scenarioModePicksScenesOfAZone() {
        SnpConfigActivity config = open("s7", "客厅开关");
        ((ViewPager) config.findViewById(R.id.pager)).setCurrentItem(2);
        // Idling lets the page change and its views settle before the edit button is clicked.
        ShadowLooper.idleMainLooper();
        clickEdit(config);

        Intent zonesIntent = Shadows.shadowOf(config).getNextStartedActivity();
        ZoneSelectActivity zones = Robolectric.buildActivity(ZoneSelectActivity.class, zonesIntent).setup().get();
        RecyclerView zoneList = zones.findViewById(R.id.recyclerView_zone_select);
        CloudStandIn.waitFor(() -> zoneList.getAdapter() != null);
        RecipeScreensTest.layout(zoneList);
        // The zone row is reached through down and up touch events sent to the list, not through
        // performClick on the row.
        tap(zoneList, zoneList.getChildAt(0));

        Intent scenesIntent = Shadows.shadowOf(zones).getNextStartedActivity();
        ScenarioSelectActivity scenes = Robolectric.buildActivity(ScenarioSelectActivity.class, scenesIntent).setup().get();
        RecyclerView sceneList = scenes.findViewById(R.id.recycler_scenario_select);
        RecipeScreensTest.layout(sceneList);
        sceneList.getChildAt(0).findViewById(R.id.checkBox_scenario).performClick();
        sceneList.getChildAt(1).findViewById(R.id.checkBox_scenario).performClick();
        // The title counts the checked scenes against the limit: two of four.
        assertEquals("选择情景 - (2/4)", scenes.getTitle().toString());
        Shadows.shadowOf(scenes).clickMenuItem(R.id.menu_confirm);
        // The switch is saved before the picker finishes, so finishing is the signal to read the
        // cloud.
        CloudStandIn.waitFor(scenes::isFinishing);

        JsonObject snp = cloud.find("snps", "id", 7);
        // Choosing scenes puts switch 7 in mode 3, with scenes 31 and 32 in the order they were
        // checked.
        assertEquals(3, snp.get("mode").getAsInt());
        assertEquals("[31, 32]", String.valueOf(java.util.Arrays.asList(
                snp.getAsJsonArray("scenarios").get(0).getAsJsonObject().get("id").getAsInt(),
                snp.getAsJsonArray("scenarios").get(1).getAsJsonObject().get("id").getAsInt())));
        RecyclerView shown = config.findViewById(R.id.scenario_list);
        RecipeScreensTest.layout(shown);
        // The configuration screen's scenario rows are bare TextViews, so child 0 is cast
        // directly.
        assertEquals("看电影", ((TextView) shown.getChildAt(0)).getText().toString());
    }

    /** Switch in recipe mode -> recipe tab edit: the switch recipes are listed with its own marked; a row opens it. */
    @Test
    public void recipeModeListsSwitchRecipesWithItsOwnMarked() {
        SnpConfigActivity config = open("s8", "卧室开关");
        ((ViewPager) config.findViewById(R.id.pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ((View) config.findViewById(R.id.recipes).getParent()).findViewById(R.id.edit).performClick();

        Intent listIntent = Shadows.shadowOf(config).getNextStartedActivity();
        SnpRecipeListActivity recipes = Robolectric.buildActivity(SnpRecipeListActivity.class, listIntent).setup().get();
        RecyclerView list = recipes.findViewById(R.id.recipes);
        // Two switch recipes are listed for switch 8.
        CloudStandIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        View marked = RoomAndScenePickersTest.rowAt(list, 1);
        assertEquals("按键关灯", ((TextView) marked.findViewById(R.id.recipe_title)).getText().toString());
        // The switch's own recipe carries one badge view, and the other recipe carries none.
        assertEquals(1, ((ViewGroup) marked.findViewById(R.id.badge_layout)).getChildCount());
        View other = RoomAndScenePickersTest.rowAt(list, 0);
        assertEquals(0, ((ViewGroup) other.findViewById(R.id.badge_layout)).getChildCount());

        other.performClick();
        Intent opened = Shadows.shadowOf(recipes).getNextStartedActivity();
        assertEquals(RecipeActivity.class.getName(), opened.getComponent().getClassName());
        // The unmarked row opens RecipeActivity for recipe 41.
        assertEquals(41, ((Recipe) opened.getParcelableExtra("recipe")).id);
    }

    /** Device tab edit on a switch in recipe mode: one bulb checked and confirmed puts it in simple mode with that bulb. */
    @Test
    public void simpleModeSavesTheCheckedBulb() {
        SnpConfigActivity config = open("s8", "卧室开关");
        ((ViewPager) config.findViewById(R.id.pager)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        RecyclerView devices = config.findViewById(R.id.snp_devices);
        ((View) devices.getParent()).findViewById(R.id.edit).performClick();
        // The edit button on the device page opens an AlertDialog with a list of bulbs.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // Clicks the item at position 1, which checks the second bulb.
        items.performItemClick(items.getChildAt(1), 1, items.getItemIdAtPosition(1));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button.
        ShadowLooper.idleMainLooper();

        CloudStandIn.waitFor(() -> devices.getAdapter().getItemCount() == 1);
        JsonObject snp = cloud.find("snps", "id", 8);
        // Saving one checked bulb puts switch 8 in mode 1, with bulb 82 as its only bulb.
        assertEquals(1, snp.get("mode").getAsInt());
        assertEquals(82, snp.getAsJsonArray("bulbs").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(View.VISIBLE, devices.getVisibility());
    }

    /** Sorting a switch's scenes: the third dragged to the top and confirmed; the switch keeps the new order. */
    @Test
    public void scenarioSortSendsTheDraggedOrder() throws Exception {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // A plain activity serves as the caller of the static starter, which records the intent to
        // open.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The scenes start in the order 31, 33, 32.
        ScenarioSortActivity.startActivity(host, 7, new Scenario[]{scene(31, "看电影"), scene(33, "睡眠"), scene(32, "会客")});
        ScenarioSortActivity sort = Robolectric.buildActivity(ScenarioSortActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        // The sort list has no id and is found as the first child of the content view.
        RecyclerView list = (RecyclerView) ((ViewGroup) sort.findViewById(android.R.id.content)).getChildAt(0);
        RecipeScreensTest.layout(list);
        // Moving position 2 to position 0 turns 31, 33, 32 into 32, 31, 33, which is the order
        // asserted below.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // The list's ItemTouchHelper is its first item decoration.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        ((ItemTouchHelper.Callback) callback.get(helper)).onMove(list,
                list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(0));
        Shadows.shadowOf(sort).clickMenuItem(R.id.menu_confirm);

        // The new order is sent before the screen finishes, so the cloud is read only after
        // finishing.
        CloudStandIn.waitFor(sort::isFinishing);
        JsonArray kept = cloud.find("snps", "id", 7).getAsJsonArray("scenarios");
        assertEquals(32, kept.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(31, kept.get(1).getAsJsonObject().get("id").getAsInt());
        assertEquals(33, kept.get(2).getAsJsonObject().get("id").getAsInt());
    }

    /**
     * All scenes share one zone name.
     */
    private static Scenario scene(int id, String name) {
        Scenario scenario = new Scenario();
        scenario.id = id;
        scenario.name = name;
        scenario.zone_name = "客厅";
        return scenario;
    }

    /** The switch's config screen as the device lists open it, once its switch has loaded. */
    private SnpConfigActivity open(String identifier, String name) {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        Device device = new Device();
        device.device_identifier = identifier;
        device.name = name;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnpConfigActivity.class);
        // Passes the device the way the device lists do, under the "device" extra.
        intent.putExtra("device", device);
        SnpConfigActivity config = Robolectric.buildActivity(SnpConfigActivity.class, intent).setup().get();
        // The switch id is the identifier without its first character, so "s7" is fetched as
        // /api/v4/switches/7.
        CloudStandIn.waitFor(() -> !cloud.requests("GET /api/v4/switches/" + identifier.substring(1)).isEmpty());
        // Idling lets the switch's answer reach the pages before the test uses them.
        ShadowLooper.idleMainLooper();
        return config;
    }

    /**
     * The edit button sits under the same parent as the scenario list.
     */
    private static void clickEdit(SnpConfigActivity config) {
        View list = config.findViewById(R.id.scenario_list);
        ((View) list.getParent()).findViewById(R.id.edit).performClick();
    }

    private static void tap(RecyclerView list, View child) {
        // The touch point is one pixel inside the row's top-left corner.
        float x = child.getLeft() + 1, y = child.getTop() + 1;
        long t = SystemClock.uptimeMillis();
        // Both events share one down time, and the up event follows 10 ms later, a short tap at a
        // single point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
