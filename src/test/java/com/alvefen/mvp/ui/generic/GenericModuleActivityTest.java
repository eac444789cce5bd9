/*
 * Opens the module screen for stored records and checks what each kind of module shows or sends.
 * The @Before method signs in and makes one bare host per test; open has that host start the
 * screen and then builds the recorded intent. The tests cover the web panel's URL, the curtain
 * button's stored flags and the rename dialog. The last test lists six modules on the main
 * screen's device tab and checks which activity each row opens.
 */
package com.alvefen.mvp.ui.generic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.InfraredRemote.InfraredRemoteActivity;
import com.alvefen.mvp.ui.ac_controller.AcControllerActivity;
import com.alvefen.mvp.ui.duyacurtain.DuyaCurtainActivity;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.mvp.ui.radiantfloor.RadiantFloorActivity;
import com.alvefen.mvp.ui.wallswitch.detail.WallSwitchActivityTest;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.OldApiServiceRunner;
import com.alvefen.phantom.android.ui.genericmode.GenericModuleDetailActivity;
import com.alvefen.phantom.android.util.AppPrefs;
import com.google.gson.JsonObject;
import com.xw.repo.XEditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A fresh-air module's web panel; the KaiGao curtain drawn; a module renamed; the device tab opens each
 * module's screen. */
@RunWith(RobolectricTestRunner.class)
public class GenericModuleActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private Activity host;
    private JsonObject user;

    @Before
    public void signIn() {
        // The signed-in user is kept because its id is part of the panel's expected URL.
        user = cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        host = Robolectric.setupActivity(Activity.class);
    }

    private GenericModuleActivity open(long id) {
        GenericModuleActivity.start(host, CloudStandIn.GSON.fromJson(cloud.find("mvp_generic_modules", "id", id), Device.class));
        return Robolectric.buildActivity(GenericModuleActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void freshAirPanel() {
        GenericModuleActivity activity = open(541);
        CloudStandIn.waitFor(() -> activity.findViewById(R.id.web_view) != null);
        WebView web = activity.findViewById(R.id.web_view);
        // The expected URL is built from module id 541, the user's id and the saved token;
        // getLastLoadedUrl reports the most recent loadUrl on the web view.
        assertEquals("https://portal.example/suite/fresh_air_phantom?air_id=541&user_id=" + user.get("id").getAsString()
                + "&token=" + AppPrefs.getToken(activity), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void kaiGaoCurtainDraw() {
        GenericModuleActivity activity = open(542);
        CloudStandIn.waitFor(() -> activity.findViewById(R.id.btn_draw_curtain) != null);
        activity.findViewById(R.id.btn_draw_curtain).performClick();
        // The stored bools are read only after the module has been fetched twice.
        CloudStandIn.waitFor(() -> cloud.requests("GET /api/generic_modules/542").size() == 2);
        assertEquals("[1,0]", cloud.find("mvp_generic_modules", "id", 542).getAsJsonObject("basics").get("bools").toString());
    }

    /** A module other than a bulb or switch is renamed from its bar's setting. */
    @Test
    public void renameFromTheBarSavesTheNewName() {
        GenericModuleActivity activity = open(541);
        activity.findViewById(R.id.tv_setting).performClick();
        // getLatestDialog returns the last dialog shown, which here is the one opened by
        // tv_setting.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((XEditText) dialog.findViewById(R.id.et_name)).setText("Study air");
        dialog.findViewById(R.id.btn_ok).performClick();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title is polled first, and then the stored name must match it.
        CloudStandIn.waitFor(() -> "Study air".equals(title.getText().toString()));
        assertEquals("Study air", cloud.find("mvp_generic_modules", "id", 541).get("name").getAsString());
    }

    @Test
    public void deviceTabOpensEachModuleByItsKind() {
        // Each row holds the record's table, its id, the label its row shows on the device tab,
        // and the activity a click on that row must start.
        Object[][] modules = {{"mvp_generic_modules", 541, "新风机", GenericModuleActivity.class},
                {"mvp_curtains", 501, "客厅窗帘", DuyaCurtainActivity.class},
                {"mvp_radiant_floors", 511, "客厅地暖", RadiantFloorActivity.class},
                {"mvp_ac_controllers", 531, "中央空调", AcControllerActivity.class},
                {"mvp_infrared_remotes", 521, "客厅空调遥控", InfraredRemoteActivity.class},
                {"generic_modules", 801, "Heater", GenericModuleDetailActivity.class}}; // BaiLeFu: the older screen
        for (Object[] module : modules) {
            // Every module is listed before MainActivity is built, so the device tab finds all six
            // when it first loads.
            WallSwitchActivityTest.listed(cloud, (String) module[0], (Integer) module[1]);
        }
        // The storage permission is granted before MainActivity is built, as MainScreenJobsTest
        // does in its setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OldApiServiceRunner oldApi = new OldApiServiceRunner();
        Intent opened = null;
        for (Object[] module : modules) {
            CloudStandIn.waitFor(() -> WallSwitchActivityTest.row(main.getWindow().getDecorView(), (String) module[2]) != null);
            WallSwitchActivityTest.row(main.getWindow().getDecorView(), (String) module[2]).performClick();
            // deliver() is polled together with peek, and peek leaves the intent in place for the
            // getNextStartedActivity call below.
            CloudStandIn.waitFor(() -> oldApi.deliver() && shadowOf(main).peekNextStartedActivity() != null);
            // After the loop, opened holds the intent of the last row, the Heater, which the code
            // below builds.
            opened = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) module[3]).getName(), opened.getComponent().getClassName());
        }
        GenericModuleDetailActivity heater = Robolectric.buildActivity(GenericModuleDetailActivity.class, opened).setup().get();
        // The detail screen counts as loaded only once a fragment in its container has a view.
        CloudStandIn.waitFor(() -> {
            Fragment fragment = heater.getSupportFragmentManager().findFragmentById(R.id.container);
            return fragment != null && fragment.getView() != null;
        });
        assertEquals("Heater", heater.getTitle().toString());
    }
}
