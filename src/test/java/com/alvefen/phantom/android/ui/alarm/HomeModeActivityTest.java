/*
 * Drives the home-mode screen against CloudStandIn: the test signs in a phone number, plants a
 * network location fix, sets that fix as home, then picks an arrive scene and a leave scene
 * through the scenario chooser, and finally reads the user row back from the cloud. The helper
 * pick repeats the chooser round trip for each row, and each step waits on api.deliver() and the
 * updating dialog before the next one starts, so the row is read only after all three updates.
 */
package com.alvefen.phantom.android.ui.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.provider.PhantomProvider;
import com.alvefen.phantom.android.ui.OldApiServiceRunner;
import com.alvefen.phantom.android.ui.common.ScenarioChooserActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

/** Job 28: the home's location (the device's fix) and its arrive/leave scenes are kept in the cloud's user row. */
@RunWith(RobolectricTestRunner.class)
public class HomeModeActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private final OldApiServiceRunner api = new OldApiServiceRunner();

    @Test
    public void homeFixAndArriveLeaveScenesAreSaved() {
        Context app = RuntimeEnvironment.getApplication();
        // The provider is registered under this authority before the activity is built, so the
        // screen's content queries resolve to PhantomProvider.
        Robolectric.setupContentProvider(PhantomProvider.class, "com.alvefen.phantom.android.provider");
        cloud.signIn(app, "13800000001");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.909);
        fix.setLongitude(116.397);
        fix.setTime(System.currentTimeMillis());
        // Robolectric's LocationManager shadow hands this fix back as the last known network
        // location; latitude 39.909 and longitude 116.397 are expected back as home_gaode_lat and
        // home_gaode_long.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        HomeModeActivity home = Robolectric.buildActivity(HomeModeActivity.class,
                new Intent(app, HomeModeActivity.class)).setup().get();
        // The screen is driven only once it has loaded its user and the locating dialog has
        // closed.
        CloudStandIn.waitFor(() -> home.user != null && !home.locatingDialog.isShowing());
        home.findViewById(R.id.set_current_location_as_home).performClick();
        // deliver() sits first in the &&, so it runs on every check, and the dialog is looked at
        // only when it returns true.
        CloudStandIn.waitFor(() -> api.deliver() && !home.updatingDialog.isShowing());
        pick(home, R.id.edit_enter_scenario, 1L);
        pick(home, R.id.edit_leave_scenario, 2L);

        JsonObject user = cloud.find("users", "phone", "13800000001");
        // A tolerance of 1e-9 allows for the round trip through JSON doubles while still pinning
        // the coordinates set above.
        assertEquals(116.397, user.get("home_gaode_long").getAsDouble(), 1e-9);
        assertEquals(39.909, user.get("home_gaode_lat").getAsDouble(), 1e-9);
        assertEquals(1, user.get("home_coming_scenario_id").getAsLong());
        assertEquals(2, user.get("home_leaving_scenario_id").getAsLong());
    }

    /** Opens the scene chooser from the row and hands back one scene as the chooser does; the screen sends it. */
    private void pick(HomeModeActivity home, int row, long sceneId) {
        // The row click must start the chooser for a result; the recorded request is needed so the
        // result can be routed back with the same intent.
        home.findViewById(row).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScenarioChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        Scenario scene = new Scenario();
        scene.id = sceneId;
        // The result carries a one-element list under the "scenarios" extra, with only the scene
        // id set, and receiveResult passes it to the screen's onActivityResult.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("scenarios", new ArrayList<>(Collections.singletonList(scene))));
        // Waiting here keeps the two picks apart: the leave pick begins only after the arrive
        // update has gone through.
        CloudStandIn.waitFor(() -> api.deliver() && !home.updatingDialog.isShowing());
    }
}
