/*
 * Drives two air-conditioner screens from a plain host Activity and checks that button presses
 * reach the cloud rows read through CloudStandIn. The @Before method signs in and builds the host.
 * Each test launches its screen through that screen's static starter, takes the Intent the host
 * recorded, and builds the activity with Robolectric. A waitFor condition follows each step, so
 * the next press starts from the state the screen has already shown.
 */
package com.alvefen.mvp.ui.ac_controller;

import android.app.Activity;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.InfraredRemote.InfraredRemoteActivity;
import com.alvefen.phantom.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Air conditioning by IR remote and by generic-module AC controller. */
@RunWith(RobolectricTestRunner.class)
public class AirConditioningTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private Activity host;

    @Before
    public void signIn() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        host = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Takes the row whose id column matches from the named table and maps its JSON onto Device
     * with the shared GSON, the form the screens' starters take.
     */
    private Device device(String table, long id) {
        return CloudStandIn.GSON.fromJson(cloud.find(table, "id", id), Device.class);
    }

    @Test
    public void infraredRemotePowerOnAndWarmer() {
        InfraredRemoteActivity.launch(device("mvp_infrared_remotes", 521), host);
        // setup() takes the screen built from the host's recorded Intent through its lifecycle to
        // resumed.
        InfraredRemoteActivity activity = Robolectric.buildActivity(InfraredRemoteActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView temp = activity.findViewById(R.id.tv_temp);
        String t27 = activity.getString(R.string.text_temperature_template_int, 27);
        // Power is pressed once the label shows a temperature, and + only after the power button
        // is selected.
        CloudStandIn.waitFor(() -> temp.getText().length() > 0);

        activity.findViewById(R.id.layout_power).performClick();
        CloudStandIn.waitFor(() -> activity.findViewById(R.id.btn_power).isSelected());
        activity.findViewById(R.id.iv_ac_add).performClick();
        CloudStandIn.waitFor(() -> temp.getText().toString().equals(t27));

        // The stored status is compared as a whole JSON string, so field order matters as well as
        // each value: power on, cold mode, 27 and auto wind.
        assertEquals("{\"power\":true,\"mode\":\"cold\",\"temperature\":27,\"wind\":\"auto\"}",
                cloud.find("mvp_infrared_remotes", "id", 521).get("status").toString());
    }

    @Test
    public void acControllerDehumidify() {
        // The last assertion expects this third argument as the type query parameter of the first
        // GET for controller 531.
        AcControllerActivity.start(device("mvp_ac_controllers", 531), host, "carrier");
        AcControllerActivity activity = Robolectric.buildActivity(AcControllerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView humidity = activity.findViewById(R.id.tv_mode_humidity);
        TextView title = activity.findViewById(R.id.tv_title);
        CloudStandIn.waitFor(() -> title.getText().toString().equals("书房空调"));

        activity.findViewById(R.id.layout_mode_humidity).performClick();
        // The cloud row is read only after the humidity mode label's text colour equals this ARGB
        // value.
        CloudStandIn.waitFor(() -> humidity.getCurrentTextColor() == 0xff073bde);

        assertEquals("dehumidify", cloud.find("mvp_ac_controllers", "id", 531).get("mode").getAsString());
        assertEquals("carrier", cloud.requests("GET /api/ac_controllers/531").get(0).getRequestUrl().queryParameter("type"));
    }
}
