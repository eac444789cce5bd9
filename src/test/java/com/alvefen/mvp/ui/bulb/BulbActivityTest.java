/*
 * Exercises the bulb screen two ways: opened directly by id from a host Activity, and opened from
 * its row on MainActivity's device tab, found through WallSwitchActivityTest's helpers. Each
 * control is moved on screen, and the test then waits until the matching field of the bulbs row
 * with id 101 changes. The rename test keeps MainActivity alive while the bulb screen is open, so
 * it can check afterwards that the tab picked up the new name.
 */
package com.alvefen.mvp.ui.bulb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.mvp.ui.wallswitch.detail.WallSwitchActivityTest;
import com.alvefen.phantom.R;
import com.xw.repo.XEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Bulb screen, rename from a device screen (the device tab shows it) and the bulb's icon on the device tab,
 * against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BulbActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /**
     * Signs in, starts the screen for bulb 101, and returns it once the flipper view is visible.
     */
    private BulbActivity open() {
        Context context = RuntimeEnvironment.getApplication();
        cloud.signIn(context, "13800000001");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        BulbActivity.start(host, 101L);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        BulbActivity activity = Robolectric.buildActivity(BulbActivity.class, intent).setup().get();
        CloudStandIn.waitFor(() -> activity.findViewById(R.id.flipper_bulb).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void brightnessColourAndDelayedOffReachTheCloud() {
        BulbActivity activity = open();
        SeekBar brightness = activity.findViewById(R.id.bar_brightness);
        assertEquals(50, brightness.getProgress());
        brightness.setProgress(80);
        // setProgress alone does not invoke onStopTrackingTouch, so the test calls it directly, as
        // the end of a drag would. Progress 80 is expected in the cloud as brightness 0.8.
        activity.onStopTrackingTouch(brightness);
        CloudStandIn.waitFor(() -> cloud.find("bulbs", "id", 101).get("brightness").getAsFloat() == 0.8f);
        SeekBar hue = activity.findViewById(R.id.bar_hue);
        hue.setProgress(10);
        activity.onStopTrackingTouch(hue);
        CloudStandIn.waitFor(() -> cloud.find("bulbs", "id", 101).get("hue").getAsFloat() == 0.1f);
        // Brightness is read again after the hue change to show that sending hue left the earlier
        // 0.8 in place.
        assertEquals(0.8f, cloud.find("bulbs", "id", 101).get("brightness").getAsFloat(), 0.001f);

        activity.findViewById(R.id.btn_bulb_delay_close).performClick();
        SeekBar delay = activity.findViewById(R.id.bar_delay_time);
        delay.setProgress(15);
        activity.onStopTrackingTouch(delay);
        // The delay is confirmed through the dialog's positive button; 15 on the bar is then
        // expected as delay_minutes 15.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CloudStandIn.waitFor(() -> cloud.find("bulbs", "id", 101).get("delay_minutes").getAsInt() == 15);
    }

    /** The device tab, showing the bulb. */
    private MainActivity deviceTab() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        WallSwitchActivityTest.listed(cloud, "bulbs", 101);
        // The storage permission is granted before MainActivity is built, so it is already held
        // when the screen starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CloudStandIn.waitFor(() -> WallSwitchActivityTest.row(main.getWindow().getDecorView(), "Desk lamp") != null);
        return main;
    }

    @Test
    public void iconOnTheDeviceTabSwitchesTheBulb() {
        MainActivity main = deviceTab();
        ImageView icon = WallSwitchActivityTest.row(main.getWindow().getDecorView(), "Desk lamp")
                .findViewById(R.id.img_device_icon);
        // The icon's drawable level follows the on state: 0 while the bulb is off, and 1 after the
        // click has turned it on in the cloud.
        assertEquals(0, icon.getDrawable().getLevel());
        icon.performClick();
        CloudStandIn.waitFor(() -> cloud.find("bulbs", "id", 101).get("turned_on").getAsBoolean());
        CloudStandIn.waitFor(() -> ((ImageView) WallSwitchActivityTest.row(main.getWindow().getDecorView(), "Desk lamp")
                .findViewById(R.id.img_device_icon)).getDrawable().getLevel() == 1);
    }

    @Test
    public void renameFromTheBarSavesTheNewName() {
        MainActivity main = deviceTab();
        WallSwitchActivityTest.row(main.getWindow().getDecorView(), "Desk lamp").performClick();
        BulbActivity activity = Robolectric.buildActivity(BulbActivity.class, Shadows.shadowOf(main).getNextStartedActivity())
                .setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        CloudStandIn.waitFor(() -> "Desk lamp".equals(title.getText().toString()));
        // With no support action bar, the title and the Rename action live in the screen's own
        // layout views.
        assertNull(activity.getSupportActionBar()); // the screen's own bar is the only one
        assertEquals("Rename", ((TextView) activity.findViewById(R.id.tv_setting)).getText().toString());
        activity.findViewById(R.id.tv_setting).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((XEditText) dialog.findViewById(R.id.et_name)).setText("Reading lamp");
        dialog.findViewById(R.id.btn_ok).performClick();
        CloudStandIn.waitFor(() -> "Reading lamp".equals(title.getText().toString()));
        assertEquals("Reading lamp", cloud.find("bulbs", "id", 101).get("name").getAsString());
        // The rename is expected to send exactly one PUT to the device path for this identifier.
        assertTrue(cloud.requests("PUT /api/devices/B00101.json").size() == 1);
        // the device tab shows the new name without a pull
        CloudStandIn.waitFor(() -> WallSwitchActivityTest.row(main.getWindow().getDecorView(), "Reading lamp") != null);
    }
}
