/*
 * Hosts the radiant floor fragment in a bare FragmentActivity, passing record id 511 as its "id"
 * argument. The test waits until the power switch shows the stored on state, clicks it, and then
 * checks both the cloud record and the screen.
 */
package com.alvefen.mvp.ui.generic.radiantfloor;


import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The radiant floor panel of a module: its power switch turns the floor off on the cloud. */
@RunWith(RobolectricTestRunner.class)
public class RadiantFloorFragmentTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void powerSwitchTurnsTheFloorOff() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RadiantFloorFragment panel = new RadiantFloorFragment();
        Bundle args = new Bundle();
        args.putLong("id", 511L);
        panel.setArguments(args);
        // commitNow adds the fragment synchronously, so switch_power can be found on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        SwitchCompat power = host.findViewById(R.id.switch_power);
        // The click waits until the switch shows the loaded on state, so the toggle starts from
        // the record's value.
        CloudStandIn.waitFor(power::isChecked);

        power.performClick();
        CloudStandIn.waitFor(() -> !cloud.find("mvp_radiant_floors", "id", 511).getAsJsonObject("status")
                .get("power").getAsBoolean());
        // Off means the switch is unchecked and the temperature layout is GONE.
        CloudStandIn.waitFor(() -> !power.isChecked()
                && host.findViewById(R.id.layout_adjust_temp).getVisibility() == android.view.View.GONE);
    }
}
