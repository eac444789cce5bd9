/*
 * Two tests open key module 671 from its device-tab row and wait for its two channel rows. One
 * shows a channel's devices in the container view and turns on the second channel's power switch,
 * checking the PUT, the stored config and the switch. The other renames the module through its
 * dialog and checks that a second rename dialog offers the new name as its hint.
 */
package com.alvefen.mvp.ui.snpinside;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.xw.repo.XEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.alvefen.mvp.ui.DeviceScreens.openFromDeviceTab;
import static com.alvefen.mvp.ui.DeviceScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The SNP-inside module lists its channels, shows a channel's devices and switches a channel on. */
@RunWith(RobolectricTestRunner.class)
public class SnpInsideActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void channelDevicesAndPower() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // opened from its row on the device tab
        SnpInsideActivity activity = openFromDeviceTab(cloud, "mvp_snp_insides", 671, "Key module",
                SnpInsideActivity.class);
        RecyclerView channels = activity.findViewById(R.id.recycler_view);
        CloudStandIn.waitFor(() -> channels.getChildCount() == 2);

        find(channels, "配置1路按键").performClick();
        // The 300 ms of idle time lets the channel's device view be added to the container before
        // the container is searched.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(find(activity.findViewById(R.id.container), "Ceiling light"));

        ((SwitchCompat) channels.getChildAt(1).findViewById(R.id.switch_power)).performClick();
        // First the PUT must arrive, then the second entry of configs must turn enabled, because
        // the tapped switch sits on row index 1.
        CloudStandIn.waitFor(() -> !cloud.requests("PUT /api/snp_insides/671/config.json").isEmpty());
        CloudStandIn.waitFor(() -> cloud.find("mvp_snp_insides", "id", 671).getAsJsonArray("configs").get(1)
                .getAsJsonObject().get("enabled").getAsBoolean());
        // The switch must still be checked once the cloud holds the change.
        assertTrue(((SwitchCompat) channels.getChildAt(1).findViewById(R.id.switch_power)).isChecked());
    }

    @Test
    public void renameAgainOffersTheNewName() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        SnpInsideActivity activity = openFromDeviceTab(cloud, "mvp_snp_insides", 671, "Key module",
                SnpInsideActivity.class);
        RecyclerView channels = activity.findViewById(R.id.recycler_view);
        CloudStandIn.waitFor(() -> channels.getChildCount() == 2);

        activity.findViewById(R.id.tv_setting).performClick();
        // tv_setting opens the rename dialog, and the latest dialog is taken as the one just
        // shown.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((XEditText) dialog.findViewById(R.id.et_name)).setText("Hall keys");
        dialog.findViewById(R.id.btn_ok).performClick();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title changing shows the save went through before the dialog is opened a second
        // time.
        CloudStandIn.waitFor(() -> "Hall keys".equals(title.getText().toString()));

        activity.findViewById(R.id.tv_setting).performClick();
        android.app.AlertDialog again = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The new name appears as the field's hint, not as its text.
        assertEquals("Hall keys", ((XEditText) again.findViewById(R.id.et_name)).getHint().toString());
    }
}
