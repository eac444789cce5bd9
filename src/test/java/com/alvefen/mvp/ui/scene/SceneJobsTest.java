/*
 * Three Robolectric tests drive the scene screens against the CloudStandIn rule, which the @Before
 * method signs in. Each screen is reached by starting it and then taking the next started activity
 * through AreaJobsTest.next. One test builds a scene from picked devices and a brightness and
 * reopens it for editing. One reorders, deletes and renames scenes from the edit list, and one
 * picks a scene and reads it back from the result intent. Assertions read the rule's tables and
 * request log as well as the screens.
 */
package com.alvefen.mvp.ui.scene;

import static com.alvefen.mvp.ui.area.AreaJobsTest.next;
import static com.alvefen.mvp.ui.area.AreaJobsTest.row;
import static com.alvefen.mvp.ui.area.AreaJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.ui.device.select.SelectDeviceActivity;
import com.alvefen.mvp.ui.device.setstatus.SetDeviceStatusActivity;
import com.alvefen.mvp.ui.scene.add.AddSceneActivity;
import com.alvefen.mvp.ui.scene.edit.EditScenesActivity;
import com.alvefen.mvp.ui.scene.select.SelectSceneActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.helper.ItemTouchHelperAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Add a scene, reorder and delete scenes, pick a scene, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private Context context;

    @Before
    public void signIn() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // The host from AreaJobsTest is the context every start call below launches from.
        context = com.alvefen.mvp.ui.area.AreaJobsTest.host();
    }

    @Test
    public void addASceneWithTwoDevicesAndABrightness() {
        AddSceneActivity.start(context, null, 1L);
        AddSceneActivity add = next(AddSceneActivity.class);
        // Waiting for exactly one GET of the areas makes sure the screen has loaded before its
        // name field is filled in.
        CloudStandIn.waitFor(() -> cloud.requests("GET /api/areas").size() == 1);
        ((EditText) add.findViewById(R.id.et_name)).setText("Dinner");

        add.findViewById(R.id.card_select_device).performClick();
        SelectDeviceActivity select = next(SelectDeviceActivity.class);
        // Three device rows must show; the first two are tapped, and the first of them becomes the
        // item with bulb 11 in the saved scene.
        CloudStandIn.waitFor(() -> rows(select, R.id.recycler_view) == 3);
        row(select, R.id.recycler_view, 0).performClick();
        row(select, R.id.recycler_view, 1).performClick();
        // tv_setting confirms the pick; the status screen opened next must then list two rows, one
        // for each picked device.
        select.findViewById(R.id.tv_setting).performClick();

        add.findViewById(R.id.card_set_device_status).performClick();
        SetDeviceStatusActivity status = next(SetDeviceStatusActivity.class);
        CloudStandIn.waitFor(() -> rows(status, R.id.recycler_view) == 2);
        SeekBar brightness = row(status, R.id.recycler_view, 1).findViewById(R.id.pb_brightness);
        // This is two fifths of the bar's range; with a max of 100 the progress is 40, which the
        // scene stores as brightness 0.4 on the second item, as asserted below.
        brightness.setProgress(brightness.getMax() * 2 / 5);
        status.findViewById(R.id.tv_setting).performClick();
        // iv_icon_set_data being selected shows that the add screen got the statuses back from the
        // status screen.
        assertTrue(add.findViewById(R.id.iv_icon_set_data).isSelected());

        // Saving is done once the screen is finishing; only then is the scene looked up in the
        // cloud by its name Dinner.
        add.findViewById(R.id.tv_setting).performClick();
        CloudStandIn.waitFor(add::isFinishing);
        JsonObject scene = cloud.find("scenes", "name", "Dinner");
        assertEquals(1, scene.get("area_id").getAsLong());
        JsonArray items = scene.getAsJsonArray("scenario_content_items");
        assertEquals(2, items.size());
        assertEquals(11, items.get(0).getAsJsonObject().get("bulb_id").getAsLong());
        assertEquals(0.4f, items.get(1).getAsJsonObject().get("brightness").getAsFloat(), 0.001f);

        // opened to edit, its rows name their devices
        AddSceneActivity.start(context, scene.get("id").getAsLong(), 1L);
        AddSceneActivity edit = next(AddSceneActivity.class);
        // Reopened with the new scene's id and area 1, the screen loads the two saved items and
        // names the first one after its device.
        CloudStandIn.waitFor(() -> rows(edit, R.id.recycler_view) == 2);
        assertEquals("Ceiling light", ((TextView) row(edit, R.id.recycler_view, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void reorderAndDeleteScenes() {
        EditScenesActivity.start(context, "Home", 1L);
        ActivityController<EditScenesActivity> shown = Robolectric.buildActivity(EditScenesActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        EditScenesActivity edit = shown.get();
        // Three scenes must show before the move. onItemMove(0, 1) swaps the first two, which the
        // cloud must record as scene 1 at position 1 and scene 2 at position 0.
        CloudStandIn.waitFor(() -> rows(edit, R.id.recycler_view) == 3);
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        ((ItemTouchHelperAdapter) list.getAdapter()).onItemMove(0, 1);
        CloudStandIn.waitFor(() -> cloud.find("scenes", "id", 1).get("position").getAsInt() == 1);
        assertEquals(0, cloud.find("scenes", "id", 2).get("position").getAsInt());

        // After the move, row 0 holds scene 2. tv_setting is tapped before that row is picked and
        // tv_delete removes it, leaving two rows.
        edit.findViewById(R.id.tv_setting).performClick();
        row(edit, R.id.recycler_view, 0).performClick();
        edit.findViewById(R.id.tv_delete).performClick();
        CloudStandIn.waitFor(() -> rows(edit, R.id.recycler_view) == 2);
        assertEquals(null, cloud.find("scenes", "id", 2));
        // the row that took the deleted one's place is not shown as picked
        assertFalse(row(edit, R.id.recycler_view, 0).findViewById(R.id.iv_select).isSelected());

        // a tap opens the scene; renamed there, it shows renamed back on the list
        edit.findViewById(R.id.tv_setting).performClick();
        row(edit, R.id.recycler_view, 0).performClick();
        AddSceneActivity scene = next(AddSceneActivity.class);
        // The list is paused and stopped while the scene screen is in front, and restarted and
        // resumed afterwards, so it goes through the same lifecycle as when the user comes back.
        // The new name must then show on row 0.
        shown.pause().stop();
        EditText name = scene.findViewById(R.id.et_name);
        // Waiting for Morning shows that the tapped row opened that scene and that its data loaded
        // before the name is replaced.
        CloudStandIn.waitFor(() -> name.getText().toString().equals("Morning"));
        name.setText("Breakfast");
        scene.findViewById(R.id.tv_setting).performClick();
        CloudStandIn.waitFor(scene::isFinishing);
        shown.restart().resume();
        CloudStandIn.waitFor(() -> ((TextView) row(edit, R.id.recycler_view, 0).findViewById(R.id.tv_name))
                .getText().toString().equals("Breakfast"));
    }

    @Test
    public void pickASceneForAnotherScreen() {
        // The request code is 0 and the last argument is null; the result is read off the select
        // activity's shadow instead of being delivered to context.
        SelectSceneActivity.startForResult((Activity) context, 0, null);
        SelectSceneActivity select = next(SelectSceneActivity.class);
        // rows: Home, Morning, Reading, Night, Bedroom, Sleep, Evening
        CloudStandIn.waitFor(() -> rows(select, R.id.recycler_view) == 7);
        // By the row order above, index 5 is Sleep, listed under the Bedroom row at index 4. The
        // result's scene carries both names, which gives Bedroom-Sleep.
        row(select, R.id.recycler_view, 5).performClick();
        select.findViewById(R.id.tv_setting).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(select).getResultCode());
        Intent result = Shadows.shadowOf(select).getResultIntent();
        Scene scene = SelectSceneActivity.getSceneFromResult(result);
        assertEquals("Bedroom-Sleep", scene.areaName + "-" + scene.getName());
    }
}
