package com.alvefen.mvp.ui.doorsensor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.provider.DoorSensors;
import com.alvefen.phantom.android.api.provider.PhantomProvider;
import com.alvefen.phantom.android.ui.OldApiServiceRunner;
import com.alvefen.phantom.android.ui.common.DeviceLogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

import static com.alvefen.mvp.ui.DeviceScreens.openFromDeviceTab;
import static com.alvefen.mvp.ui.DeviceScreens.find;
import static com.alvefen.mvp.ui.DeviceScreens.tapRow;
import static com.alvefen.mvp.ui.DeviceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The door sensor's log tab lists the cloud's events; the row after the last opens the full device log, which
 * lists the sensor's events from the cloud, newest first; an event asks for the camera clip (here: the prompt to
 * bind a camera).
 */
@RunWith(RobolectricTestRunner.class)
public class DoorSensorActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void logTabListsEventsAndOpensTheFullLog() {
        Robolectric.setupContentProvider(PhantomProvider.class, "com.alvefen.phantom.android.provider");
        com.google.gson.JsonObject user = cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        OldApiServiceRunner api = new OldApiServiceRunner();
        for (int i = cloud.table("old_door_sensors").size() - 1; i >= 0; i--) cloud.table("old_door_sensors").remove(i); // this household's door sensors are the device list's (front door)
        // opened from its row on the device tab
        DoorSensorActivity activity = openFromDeviceTab(cloud, "mvp_door_sensors", 631, "Front door",
                DoorSensorActivity.class);
        String allLogs = activity.getString(R.string.text_all_logs);
        CloudStandIn.waitFor(() -> find(activity.getWindow().getDecorView(), allLogs) != null);

        RecyclerView list = (RecyclerView) find(activity.getWindow().getDecorView(), allLogs).getParent();
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.opened) + "5 min")
                && shown.contains(activity.getString(R.string.close_immediately)));

        tapRow(list, 2);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceLogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("DoorSensor", started.getStringExtra("deviceType"));
        assertEquals(631L, started.getSerializableExtra("id"));
        // the full log fetches the user's door sensors for its spinner; Robolectric's spinner reports a selection
        // even on an empty list (Android does not), so the screen is shown once they are stored
        org.robolectric.android.controller.ActivityController<DeviceLogActivity> opened =
                Robolectric.buildActivity(DeviceLogActivity.class, started).create();
        CloudStandIn.waitFor(() -> api.deliver() && storedDoorSensors(user.get("id").getAsLong()) == 1);
        DeviceLogActivity fullLog = opened.start().postCreate(null).resume().visible().get();
        RecyclerView events = (RecyclerView) fullLog.findViewById(R.id.recycler_device_log);
        CloudStandIn.waitFor(() -> api.deliver() && events.getAdapter().getItemCount() == 3);
        events.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        events.layout(0, 0, 1080, 1920);
        List<String> logged = texts(events);
        assertEquals(logged.toString(), Arrays.asList("Front door closed", "Front door opened",
                "Front door opened and closed"), Arrays.asList(logged.get(0), logged.get(2), logged.get(4)));
        assertEquals("Front door", ((android.widget.Spinner) fullLog.findViewById(R.id.spinner_device))
                .getSelectedItem().toString());

        // an event's camera clip: with no camera account bound, the prompt to bind one
        tapRow(list, 0);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof com.alvefen.phantom.view.ConfirmDialog && prompt.isShowing());
        assertTrue(find(prompt.getWindow().getDecorView(), activity.getString(R.string.prompt_bind_camera)) != null);
    }

    private static int storedDoorSensors(long userId) {
        try (android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DoorSensors.buildGetDoorSensorsUri(userId), null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
