/*
 * Opens the radiant floor screen for floor 511 the way another activity would, taps the plus
 * button twice, and checks that the shown set temperature climbs from 22 to 24 and that the cloud
 * record holds 24. Each tap is followed by a wait on the label, so the second tap only happens
 * once the first change is on screen.
 */
package com.alvefen.mvp.ui.radiantfloor;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The radiant floor's temperature, raised twice, on the screen and in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class RadiantFloorActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void raiseTemperatureTwice() {
        Application app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
        Activity host = Robolectric.setupActivity(Activity.class);
        // start only fires an intent from host; the activity under test is built from that
        // recorded intent, so it gets the same extras, including the id 511.
        RadiantFloorActivity.start(host, 511L);
        RadiantFloorActivity activity = Robolectric.buildActivity(RadiantFloorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView temp = activity.findViewById(R.id.tv_temp);
        // 22 is the set temperature the screen must show once it has loaded the floor; each plus
        // tap adds one degree, from 22 to 23 and then to 24.
        CloudStandIn.waitFor(() -> temp.getText().toString().equals(activity.getString(R.string.text_temperature_int, 22)));

        activity.findViewById(R.id.iv_temp_add).performClick();
        CloudStandIn.waitFor(() -> temp.getText().toString().equals(activity.getString(R.string.text_temperature_int, 23)));
        activity.findViewById(R.id.iv_temp_add).performClick();
        CloudStandIn.waitFor(() -> temp.getText().toString().equals(activity.getString(R.string.text_temperature_int, 24)));

        // The value is read from status.temperature.set of record 511, so the screen must send
        // each change to the cloud and not only redraw its label.
        assertEquals(24, cloud.find("mvp_radiant_floors", "id", 511).getAsJsonObject("status")
                .getAsJsonObject("temperature").get("set").getAsInt());
    }
}
