package com.alvefen.phantom.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.defense.setting.DefenseSettingActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.DoorSensor;
import com.alvefen.phantom.ui.doorsensor.ProtectionFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import static com.alvefen.mvp.ui.Issue6Screens.find;
import static com.alvefen.mvp.ui.Issue6Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The older door sensor and UFO screens' tabs (issue 16), with the stand-in's sensor as their screens pass it. */
@RunWith(RobolectricTestRunner.class)
public class OldSensorTabsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /** The protection tab lists the sensor's security patterns; a row opens the defence settings. */
    @Test
    public void protectionTabListsPatternsAndOpensDefenceSettings() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        DoorSensor sensor = CloudStandIn.GSON.fromJson(cloud.find("door_sensors_issue6", "id", 632), DoorSensor.class);
        FragmentActivity host = host(ProtectionFragment.newInstance(new ArrayList<>(sensor.security_patterns)));
        RecyclerView list = host.findViewById(R.id.recycler_patterns);
        tapRow(list, 0);
        assertNotNull(find(list, "Leave home"));
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(DefenseSettingActivity.class.getName(), started.getComponent().getClassName());
    }

    /** An offline sensor's header shows the check button, which opens the diagnosis page (door sensor and UFO). */
    @Test
    public void offlineHeadersOpenTheDiagnosisPage() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        FragmentActivity door = host(com.alvefen.phantom.ui.doorsensor.DoorHeaderFragment.newInstance(632, "D632", false, "离线"));
        FragmentActivity ufo = host(com.alvefen.phantom.ui.ufo.UfoHeaderFragment.newInstance("U700", "离线"));
        for (FragmentActivity header : new FragmentActivity[]{door, ufo}) {
            header.findViewById(R.id.btn_check_up_offline).performClick();
            Intent started = Shadows.shadowOf(header).getNextStartedActivity();
            assertEquals(com.alvefen.phantom.android.ui.SysCheckWebViewActivity.class.getName(),
                    started.getComponent().getClassName());
        }
    }

    /** A plain screen showing the fragment, as the older sensor screens host their pages. */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }
}
