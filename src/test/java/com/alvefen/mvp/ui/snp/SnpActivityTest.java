/*
 * One test opens switch 661 from its device-tab row, goes to the scene page, opens the edit menu
 * and its configure item, and then, in the SnpSceneActivity that starts, unpicks the switch's
 * current scene and picks two others. After saving, it checks that exactly one PUT reached the
 * cloud, that the stored scenarios keep the tap order, and that the first screen shows the new
 * scenes.
 */
package com.alvefen.mvp.ui.snp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.snp.scene.SnpSceneActivity;
import com.alvefen.phantom.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static com.alvefen.mvp.ui.DeviceScreens.openFromDeviceTab;
import static com.alvefen.mvp.ui.DeviceScreens.clickRow;
import static com.alvefen.mvp.ui.DeviceScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Pick scenes for the SNP switch, in order, and save them to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class SnpActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void pickTwoScenesAndSave() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // opened from its row on the device tab
        SnpActivity activity = openFromDeviceTab(cloud, "mvp_switches", 661, "Scene switch", SnpActivity.class);
        // Ceiling light showing means the switch's data has loaded before the pager is moved.
        CloudStandIn.waitFor(() -> find(activity.getWindow().getDecorView(), "Ceiling light") != null);

        // scene page: 编辑情景 -> 配置情景
        activity.pager.setCurrentItem(1);
        CloudStandIn.waitFor(() -> find(activity.getWindow().getDecorView(), "编辑情景") != null);
        find(activity.getWindow().getDecorView(), "编辑情景").performClick();
        // Idling the main looper lets the click's posted work run, so the popup exists before the
        // private popMenu field is read by reflection.
        ShadowLooper.idleMainLooper();
        PopupWindow menu = ReflectionHelpers.getField(activity, "popMenu");
        clickRow(menu.getContentView(), "配置情景");
        ShadowLooper.idleMainLooper();

        // The configure item only starts an intent; the picker is built from that intent so it
        // gets the same extras.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SnpSceneActivity.class.getName(), started.getComponent().getClassName());
        SnpSceneActivity picker = Robolectric.buildActivity(SnpSceneActivity.class, started).setup().get();
        // The check for null covers a list that is not inflated yet, and the child count covers
        // rows that only exist once the list has data and has been laid out.
        CloudStandIn.waitFor(() -> {
            RecyclerView list = picker.findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() > 0;
        });
        clickRow(picker.getWindow().getDecorView(), "Sleep");  // the switch's scene: deselect
        // Night is tapped before Morning, and the stored list must follow that order: ids 3 then
        // 1, as asserted below.
        clickRow(picker.getWindow().getDecorView(), "Night");
        clickRow(picker.getWindow().getDecorView(), "Morning");
        picker.findViewById(R.id.tv_setting).performClick();
        ShadowLooper.idleMainLooper();
        CloudStandIn.waitFor(picker::isFinishing);

        // Exactly one PUT for switch 661 shows that saving sends the whole list in a single call.
        assertEquals(1, cloud.requests("PUT /api/switches/661/scenarios.json").size());
        assertEquals("3,1", cloud.find("mvp_switches", "id", 661).getAsJsonArray("scenarios").get(0)
                .getAsJsonObject().get("id").getAsString() + "," + cloud.find("mvp_switches", "id", 661)
                .getAsJsonArray("scenarios").get(1).getAsJsonObject().get("id").getAsString());
        // Back on the switch screen, the new scenes show, and Sleep, now unpicked, is gone.
        CloudStandIn.waitFor(() -> find(activity.getWindow().getDecorView(), "Night") != null);
        assertNotNull(find(activity.getWindow().getDecorView(), "Morning"));
        assertTrue(find(activity.getWindow().getDecorView(), "Sleep") == null);
    }
}
