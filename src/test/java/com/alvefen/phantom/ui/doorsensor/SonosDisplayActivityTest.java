/*
 * Checks the door sensor feedback screen for one close event. The test signs in, then appends a
 * 15-second close to sensor 631's log in the cloud table. It opens the screen with an intent that
 * names that sensor and the end time of the close. Once the asynchronous tip text appears, it
 * compares that text with the expected band string and taps OK.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Door sensor feedback: opened by its intent for a sensor's close, the screen shows the band of the last
 * close in the sensor's cloud log (12 to 24 s: the middle one), and OK closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SonosDisplayActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void showsTheBandOfTheLastCloseAndClosesOnOk() {
        Application app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
        JsonObject close = new JsonObject();
        close.addProperty("from", 1700007200);
        close.addProperty("duration", 15);
        // The record is added to the sensor's existing logs array after sign-in and before the
        // activity is built, so it becomes the last entry when the screen asks for the log.
        cloud.find("mvp_door_sensors", "id", 631).getAsJsonArray("logs").add(close);

        // The close time is given in milliseconds and equals the record's end: 1700007200 + 15 =
        // 1700007215 s, which is 1700007215000 ms.
        Intent intent = new Intent(app, SonosDisplayActivity.class)
                .putExtra("door_sensor_id", 631L).putExtra("door_sensor_close_time", 1700007215000L);
        SonosDisplayActivity activity = Robolectric.buildActivity(SonosDisplayActivity.class, intent).setup().get();
        TextView tip = (TextView) activity.findViewById(R.id.tv_res);
        // The tip starts out empty, so the test polls until it has any text; comparing right after
        // setup would fail before the screen fills it in.
        CloudStandIn.waitFor(() -> tip.getText().length() > 0);
        assertEquals(activity.getString(R.string.tip_door_sensor_duration_1), tip.getText().toString());

        activity.findViewById(R.id.tv_sure).performClick();
        assertTrue(activity.isFinishing());
    }
}
