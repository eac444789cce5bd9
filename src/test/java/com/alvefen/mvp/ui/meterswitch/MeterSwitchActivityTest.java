/*
 * Opens the meter switch screen for record 301 after sign-in and waits for the power button to
 * show. It checks that the frequency and energy readings appear, then clicks power and checks the
 * stored state and the number of switch-on posts.
 */
package com.alvefen.mvp.ui.meterswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Meter switch: frequency and energy shown, power switched in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class MeterSwitchActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void showsReadingsAndSwitchesPower() {
        Context context = RuntimeEnvironment.getApplication();
        cloud.signIn(context, "13800000001");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // start only records an intent on the host, which the next lines build into the activity.
        MeterSwitchActivity.start(host, 301L, false);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        MeterSwitchActivity activity = Robolectric.buildActivity(MeterSwitchActivity.class, intent).setup().get();
        View power = activity.findViewById(R.id.iv_power);
        // The power button becoming visible is the test's sign that the readings have loaded.
        CloudStandIn.waitFor(() -> power.getVisibility() == View.VISIBLE);
        // contains rather than equals leaves room for any text around the number.
        assertTrue(((TextView) activity.findViewById(R.id.tv_frequency)).getText().toString().contains("50"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_energy)).getText().toString().contains("12.5"));

        power.performClick();
        CloudStandIn.waitFor(() -> cloud.find("meter_switches", "id", 301).get("turned_on").getAsBoolean());
        // Exactly one switch-on post must be sent for the single click.
        assertEquals(1, cloud.requests("POST /api/meter_switches/301/switch_on").size());
    }
}
