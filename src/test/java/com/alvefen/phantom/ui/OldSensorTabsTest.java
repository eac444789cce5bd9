/*
 * Builds the older door sensor and UFO tabs straight from a sensor record in the CloudStandIn
 * rule, converted with CloudStandIn.GSON, and hosts each in a bare activity through host(). Row
 * taps are checked by the activity the host starts next. The scene tabs open the scenario chooser,
 * which pickEveningInChooser answers, and the resulting binding is read back from the cloud record
 * with scenarioIds. Scene tabs need ExchangeHost, since they take their ApiService from the host.
 */
package com.alvefen.phantom.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.defense.setting.DefenseSettingActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.ui.common.ScenarioChooserActivity;
import com.alvefen.phantom.models.newmodels.DoorSensor;
import com.alvefen.phantom.models.newmodels.ScenarioType;
import com.alvefen.phantom.models.newmodels.Ufo;
import com.alvefen.phantom.ui.doorsensor.DoorFragExchangeImp;
import com.alvefen.phantom.ui.doorsensor.ProtectionFragment;
import com.alvefen.phantom.ui.doorsensor.ScenarioFragment;
import com.alvefen.phantom.ui.ufo.UfoFragExchangeImp;
import com.alvefen.phantom.ui.ufo.UfoScenarioFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import static com.alvefen.mvp.ui.DeviceScreens.find;
import static com.alvefen.mvp.ui.DeviceScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The older door sensor and UFO screens' tabs, with the stand-in's sensor as their screens pass it. */
@RunWith(RobolectricTestRunner.class)
public class OldSensorTabsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /** The protection tab lists the sensor's security patterns; a row opens the defence settings. */
    @Test
    public void protectionTabListsPatternsAndOpensDefenceSettings() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        DoorSensor sensor = CloudStandIn.GSON.fromJson(cloud.find("mvp_door_sensors", "id", 632), DoorSensor.class);
        FragmentActivity host = host(ProtectionFragment.newInstance(new ArrayList<>(sensor.security_patterns)));
        RecyclerView list = host.findViewById(R.id.recycler_patterns);
        // Pattern rows come from the sensor's security_patterns; row 0 is shown as Leave home and
        // a tap on it must start the defence settings.
        tapRow(list, 0);
        assertNotNull(find(list, "Leave home"));
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(DefenseSettingActivity.class.getName(), started.getComponent().getClassName());
    }

    /** An offline sensor's header shows the check button, which opens the diagnosis page (door sensor and UFO). */
    @Test
    public void offlineHeadersOpenTheDiagnosisPage() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // Both headers are built as offline, so each shows btn_check_up_offline; the loop runs the
        // same click and intent check for each.
        FragmentActivity door = host(com.alvefen.phantom.ui.doorsensor.DoorHeaderFragment.newInstance(632, "D632", false, "离线"));
        FragmentActivity ufo = host(com.alvefen.phantom.ui.ufo.UfoHeaderFragment.newInstance("U700", "离线"));
        for (FragmentActivity header : new FragmentActivity[]{door, ufo}) {
            header.findViewById(R.id.btn_check_up_offline).performClick();
            Intent started = Shadows.shadowOf(header).getNextStartedActivity();
            assertEquals(com.alvefen.phantom.android.ui.SysCheckWebViewActivity.class.getName(),
                    started.getComponent().getClassName());
        }
    }

    /** The door sensor's scene tab lists its scene types; a scene picked for the morning is bound on the cloud. */
    @Test
    public void doorScenarioTabBindsThePickedScene() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        DoorSensor sensor = CloudStandIn.GSON.fromJson(cloud.find("mvp_door_sensors", "id", 631), DoorSensor.class);
        // This ScenarioFragment is the door sensor's tab from ui.doorsensor, not the scene tab in
        // ui.fragments.
        ScenarioFragment tab = ScenarioFragment.newInstance(new ArrayList<>(sensor.scenarios), sensor.id);
        // ExchangeHost, since this tab calls its host for the ApiService.
        FragmentActivity host = host(ExchangeHost.class, tab);
        RecyclerView list = (RecyclerView) tab.getView();
        // Row 0 is the morning slot: tapping it opens the scene chooser, answered below.
        tapRow(list, 0);
        assertNotNull(find(list, "Night"));
        pickEveningInChooser(host);
        // scenarioIds gives "[5]" only when scenario 5 is the sole morning binding, so a duplicate
        // or a leftover old binding keeps the wait going.
        CloudStandIn.waitFor(() -> "[5]".equals(scenarioIds(cloud.find("mvp_door_sensors", "id", 631), "scenario_morning")));
        // The tab's list then shows the picked scene's name.
        CloudStandIn.waitFor(() -> find(list, "Evening") != null);
    }

    /** The UFO's scene tab lists its scenes; a scene picked for "calm" is bound on the cloud. */
    @Test
    public void ufoScenarioTabBindsThePickedScene() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        Ufo ufo = CloudStandIn.GSON.fromJson(cloud.find("mvp_infrared_sensors", "id", 651), Ufo.class);
        UfoScenarioFragment tab = UfoScenarioFragment.newInstance(new ArrayList<>(ufo.scenarios), ufo.id,
                ufo.sensitivity, ufo.delayed_time);
        FragmentActivity host = host(ExchangeHost.class, tab);
        RecyclerView list = (RecyclerView) tab.getView();
        // Row 1 is the calm slot, whose binding is checked below.
        tapRow(list, 1);
        assertNotNull(find(list, "Morning"));
        pickEveningInChooser(host);
        CloudStandIn.waitFor(() -> "[5]".equals(scenarioIds(cloud.find("mvp_infrared_sensors", "id", 651), "calm")));
        CloudStandIn.waitFor(() -> find(list, "Evening") != null);
    }

    /** The tab opened the common scene chooser; it answers as it does: the Bedroom's scene 5 ("Evening"). */
    private static void pickEveningInChooser(FragmentActivity host) {
        // Takes the chooser started for a result by the tab's row tap, checks it is
        // ScenarioChooserActivity and answers it with a one-element list holding scene 5, Evening,
        // in zone 2.
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ScenarioChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        Scenario evening = new Scenario();
        evening.id = 5L;
        evening.name = "Evening";
        evening.zone_id = 2L;
        Intent picked = new Intent().putParcelableArrayListExtra(ScenarioChooserActivity.EXTRA_SCENARIOS,
                new ArrayList<>(Collections.singletonList(evening)));
        // receiveResult routes the OK result back through the host, as the chooser's own return
        // would.
        Shadows.shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
    }

    /**
     * Collects scenario_id of each entry in the record's scenarios whose type matches, in array
     * order, and returns the list's text: one match with id 5 gives "[5]", none gives "[]".
     */
    private static String scenarioIds(com.google.gson.JsonObject device, String type) {
        java.util.List<Long> ids = new ArrayList<>();
        for (com.google.gson.JsonElement scenario : device.getAsJsonArray("scenarios")) {
            if (type.equals(scenario.getAsJsonObject().get("type").getAsString())) {
                ids.add(scenario.getAsJsonObject().get("scenario_id").getAsLong());
            }
        }
        return ids.toString();
    }

    /** The older sensor screens' host as their scene tabs need it: it lends them its ApiService. */
    public static class ExchangeHost extends FragmentActivity implements DoorFragExchangeImp, UfoFragExchangeImp {
        private ApiService service;

        @Override
        public ApiService getHttpService() {
            // Built on the first call and reused, so every call on one host returns the same
            // service.
            if (service == null) service = new ApiService(this);
            return service;
        }

        /**
         * Left empty: the tests check the cloud record and the list rather than these callbacks.
         */
        @Override
        public void update(DoorSensor sensor) {
        }

        @Override
        public void updateScenarioType(ScenarioType scenarioType) {
        }
    }

    /** A plain screen showing the fragment, as the older sensor screens host their pages. */
    private static FragmentActivity host(Fragment fragment) {
        // A plain FragmentActivity for tabs that need nothing from their host.
        return host(FragmentActivity.class, fragment);
    }

    private static FragmentActivity host(Class<? extends FragmentActivity> type, Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(type).setup().get();
        // The theme is set before the fragment is added, so its views inflate with AppTheme;
        // commitNow makes them available as soon as host returns.
        host.setTheme(R.style.AppTheme);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }
}
