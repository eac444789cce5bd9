/*
 * Reaches the wall-switch detail screen as a user does: open() signs in, puts wall switch 201 on
 * the device list, waits for its row on the main activity, taps it and builds WallSwitchActivity
 * from the intent that tap started. Each test then taps channel or key rows and reads cloud record
 * 201 back to see the change arrive. The static helpers keep no state of their own; the cloud rule
 * is all the steps share.
 */
package com.alvefen.mvp.ui.wallswitch.detail;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.phantom.R;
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

/**
 * Wall-switch screen, opened from its row on the device tab: a channel switched, a key's long-press bulbs set, the
 * switch and a key renamed.
 */
@RunWith(RobolectricTestRunner.class)
public class WallSwitchActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /** The wall switch's screen, opened from its row on the device tab. */
    private WallSwitchActivity open() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        listed(cloud, "wall_switches", 201);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The row appears only after setup returns, so it is polled; row() measures and lays out
        // the whole window again on each poll, so newly bound rows can be found.
        CloudStandIn.waitFor(() -> row(main.getWindow().getDecorView(), "Hall switch") != null);
        row(main.getWindow().getDecorView(), "Hall switch").performClick();
        // Robolectric records the started intent rather than launching it, so the activity is
        // built from that intent and gets whatever extras the row's click put in.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(WallSwitchActivity.class, intent).setup().get();
    }

    /** Picks a row of the bar's menu: 0 rename, 1 advanced settings. */
    public static void menu(android.app.Activity activity, int item) {
        activity.findViewById(R.id.tv_setting).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycler_view);
        // Popup content is not laid out on its own here, so the list is measured and laid out to
        // create its child rows; item must be below the number of rows created, or getChildAt
        // returns null and the click throws.
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        menu.getChildAt(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void channelAndLongPressBulbsReachTheCloud() {
        WallSwitchActivity activity = open();
        RecyclerView channels = activity.findViewById(R.id.recycler_channels);
        CloudStandIn.waitFor(() -> channels.getAdapter().getItemCount() == 2);
        channels.measure(0, 0);
        channels.layout(0, 0, 480, 800);
        channels.getChildAt(0).performClick();
        // Tapping channel 0 should set turned_on on channel_bulbs[0] of record 201, so that flag
        // is polled until it is true.
        CloudStandIn.waitFor(() -> cloud.find("wall_switches", "id", 201).getAsJsonArray("channel_bulbs")
                .get(0).getAsJsonObject().get("turned_on").getAsBoolean());

        menu(activity, 1);
        RecyclerView keys = activity.findViewById(R.id.container).findViewById(R.id.recycler_view);
        keys.measure(0, 0);
        keys.layout(0, 0, 480, 800);
        // Tapping the second key opens an AlertDialog of bulbs; its item 0 is picked and the
        // positive button confirms the choice.
        keys.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // triggable_bulb_ids holds one id array per key, so index 1 is the second key: it must end
        // up with exactly one id, and that id is 11.
        CloudStandIn.waitFor(() -> cloud.find("wall_switches", "id", 201).getAsJsonArray("triggable_bulb_ids")
                .get(1).getAsJsonArray().size() == 1);
        assertEquals(11, cloud.find("wall_switches", "id", 201).getAsJsonArray("triggable_bulb_ids")
                .get(1).getAsJsonArray().get(0).getAsLong());
        // Laying out again rebinds the visible rows, so row 1's bulbs label shows the saved choice
        // before it is read.
        keys.layout(0, 0, 480, 800);
        assertEquals("Ceiling light", ((TextView) keys.getChildAt(1).findViewById(R.id.bulbs)).getText().toString());
    }

    @Test
    public void renamePageRenamesTheSwitchAndItsKeys() {
        WallSwitchActivity activity = open();
        CloudStandIn.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler_channels)).getAdapter().getItemCount() == 2);
        menu(activity, 0);
        RecyclerView keys = activity.findViewById(R.id.container).findViewById(R.id.recycler_view);
        keys.measure(0, 0);
        keys.layout(0, 0, 480, 800);
        ((TextView) activity.findViewById(R.id.et_name)).setText("Hall");
        ((TextView) keys.getChildAt(1).findViewById(R.id.name)).setText("Lamp");
        activity.findViewById(R.id.tv_setting).performClick();
        // On the rename page the same tv_setting view submits; key 1's new name lands in
        // channel_bulbs[1].name, and once it does the switch name is checked too.
        CloudStandIn.waitFor(() -> "Lamp".equals(cloud.find("wall_switches", "id", 201).getAsJsonArray("channel_bulbs")
                .get(1).getAsJsonObject().get("name").getAsString()));
        assertEquals("Hall", cloud.find("wall_switches", "id", 201).get("name").getAsString());
    }

    /** Puts the device on the user's device list, which the device tab shows. */
    public static void listed(CloudStandIn cloud, String table, long id) {
        JsonObject device = cloud.find(table, "id", id);
        JsonObject row = new JsonObject();
        // Only these fields are copied into the device-list row, and any the record lacks are left
        // out rather than set to null.
        for (String key : new String[]{"id", "name", "device_identifier", "api_path", "connectivity", "turned_on", "vid", "pid"}) {
            if (device.has(key)) {
                row.add(key, device.get(key));
            }
        }
        cloud.table("devices").add(row);
    }

    /** The device-list row that shows this name, laid out as on a phone. */
    public static View row(View root, String name) {
        // Measuring at exactly 1080 by 1920 makes the RecyclerView bind only the rows that fit, so
        // a row further down is not created and not found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, name);
    }

    /**
     * Depth first in child order, returning the first match or null. A match is a TextView with id
     * text_device_name whose text equals name exactly; from it the walk climbs to the view whose
     * parent is a RecyclerView, the item view that takes the click. Groups that are not VISIBLE
     * are skipped with all their children.
     */
    private static View find(View root, String name) {
        if (root instanceof TextView && name.equals(((TextView) root).getText().toString())
                && root.getId() == R.id.text_device_name) {
            View row = root;
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
