/*
 * Inserts one closed door sensor for the signed-in user, starts OkHttpWsService through its start
 * helper, then pushes a DoorSensorsChanged message through PushRoutes and waits for the sensor's
 * row to read open and for an UPDATE_WIDGET broadcast. isOpen reads the IS_OPEN column of a
 * sensor's provider row, so the same query shows the state before and after the push.
 */
package com.alvefen.phantom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.cloud.PushRoutes;
import com.alvefen.phantom.android.api.model.DoorSensor;
import com.alvefen.phantom.android.api.provider.DoorSensors;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A typed message on the push websocket updates the door sensor row and the widget. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpWsServiceTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    private int isOpen(long id) {
        // try-with-resources closes the cursor on each poll; moveToFirst is not checked, so an
        // absent row makes getInt throw.
        try (Cursor cursor = app.getContentResolver().query(DoorSensors.buildGetDoorSensorUri(id), null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex(DoorSensors.Columns.IS_OPEN));
        }
    }

    @Test
    public void doorSensorsChangedUpdatesTheRowAndTheWidget() {
        long userId = cloud.signIn(app, "13800000001").get("id").getAsLong();
        DoorSensor sensor = new DoorSensor();
        sensor.id = 31L;
        sensor.device_identifier = "D00031";
        sensor.name = "Front door";
        sensor.is_open = false;
        sensor.alert_status = DoorSensor.STATUS_NORMAL;
        sensor.alert_mode = 0;
        DoorSensors.insertDoorSensors(app.getContentResolver(), userId, new DoorSensor[]{sensor});
        // is_open false is stored as 0, so a later 1 shows the push changed the row.
        assertEquals(0, isOpen(31));

        OkHttpWsService.start(app);
        // start only asks for the service to be started; Robolectric records that intent, and the
        // service is then created and given it by hand with start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(OkHttpWsService.class, started).create().startCommand(0, 1);

        JsonObject content = new JsonObject();
        content.addProperty("door_sensor_id", 31);
        content.addProperty("alert_status", DoorSensor.STATUS_NEED_CLOSE);
        content.addProperty("alert_mode", 0);
        content.addProperty("is_open", true);
        // The content names sensor 31 with is_open true and an alert status, the values the row is
        // expected to take on.
        PushRoutes.push(cloud, "DoorSensorsChanged-v1-1700000000", content);

        CloudStandIn.waitFor(() -> isOpen(31) == 1);
        // Any UPDATE_WIDGET broadcast sent since the test began satisfies this check.
        CloudStandIn.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.alvefen.phantom.android.action.UPDATE_WIDGET".equals(i.getAction())));
    }
}
