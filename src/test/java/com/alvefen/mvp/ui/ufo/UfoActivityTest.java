/*
 * Two tests open sensor 651 from its device-tab row. The first waits for the all-logs row of the
 * recent log, taps the last row of that list, builds UfoLogActivity from the started intent and
 * counts its log rows with logRows. The second moves the pager to its second page and taps
 * sensitivity and delay buttons, checking each stored value.
 */
package com.alvefen.mvp.ui.ufo;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.ui.adapter.UfoLogAdapter;
import com.alvefen.phantom.ui.ufo.UfoLogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.alvefen.mvp.ui.DeviceScreens.openFromDeviceTab;
import static com.alvefen.mvp.ui.DeviceScreens.find;
import static com.alvefen.mvp.ui.DeviceScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The UFO sensor's recent log, its last row opening the full log paged from the cloud; sensitivity and delay. */
@RunWith(RobolectricTestRunner.class)
public class UfoActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void recentLogOpensTheFullLog() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // opened from its row on the device tab
        UfoActivity activity = openFromDeviceTab(cloud, "mvp_infrared_sensors", 651, "Hall UFO", UfoActivity.class);
        String allLogs = activity.getString(R.string.text_all_logs);
        CloudStandIn.waitFor(() -> find(activity.getWindow().getDecorView(), allLogs) != null);
        // The active count line must read 1 for the seeded data.
        assertNotNull(find(activity.getWindow().getDecorView(), activity.getString(R.string.text_ufo_active_count, 1)));

        // The all-logs text is a direct child of the recent list, so its parent is that list; the
        // list's last position is the row that opens the full log.
        RecyclerView recent = (RecyclerView) find(activity.getWindow().getDecorView(), allLogs).getParent();
        tapRow(recent, recent.getAdapter().getItemCount() - 1);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(UfoLogActivity.class.getName(), started.getComponent().getClassName());

        UfoLogActivity log = Robolectric.buildActivity(UfoLogActivity.class, started).setup().get();
        RecyclerView list = log.findViewById(R.id.recycler_record);
        // the seed's two logs, under their day rows
        CloudStandIn.waitFor(() -> logRows(list) == 2);
        // One GET of the logs shows that the full log loaded its page in a single call.
        assertEquals(1, cloud.requests("GET /api/infrared_sensors/651/logs.json").size());
    }

    @Test
    public void sceneTabSetsSensitivityAndDelay() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        UfoActivity activity = openFromDeviceTab(cloud, "mvp_infrared_sensors", 651, "Hall UFO", UfoActivity.class);
        CloudStandIn.waitFor(() -> activity.findViewById(R.id.radio_button_sensitivity_low) != null);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        activity.findViewById(R.id.radio_button_sensitivity_low).performClick();
        // Low sensitivity is stored as 1, and the third timeout button is stored as delayed_time
        // 2, so a button's number is not the value it stores.
        CloudStandIn.waitFor(() -> cloud.find("mvp_infrared_sensors", "id", 651).get("sensitivity").getAsInt() == 1);
        activity.findViewById(R.id.radio_button_timeout_3).performClick();
        CloudStandIn.waitFor(() -> cloud.find("mvp_infrared_sensors", "id", 651).get("delayed_time").getAsInt() == 2);
    }

    /**
     * Counts adapter positions whose getItem is not null, so positions that hold no log item are
     * left out; for the seed this gives 2, the two logs.
     */
    private static int logRows(RecyclerView list) {
        UfoLogAdapter adapter = (UfoLogAdapter) list.getAdapter();
        int rows = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) != null) rows++;
        }
        return rows;
    }
}
