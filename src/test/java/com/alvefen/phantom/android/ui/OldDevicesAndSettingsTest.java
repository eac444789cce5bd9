package com.alvefen.phantom.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.provider.Bulbs;
import com.alvefen.phantom.android.api.provider.PhantomProvider;
import com.alvefen.phantom.android.ui.more.DeviceSortActivity;
import com.alvefen.phantom.android.util.PrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** H2: the old device and settings screens, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldDevicesAndSettingsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private OldApiServiceRunner api;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PhantomProvider.class, "com.alvefen.phantom.android.provider");
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        api = new OldApiServiceRunner();
    }

    @Test
    public void deviceSortSavesTheOrderTheCloudHolds() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        long user = PrefUtils.loadUserId(app);
        PhantomApi.Bulb.getBulbs(app, user);
        CloudStandIn.waitFor(() -> {
            api.deliver();
            try (Cursor bulbs = app.getContentResolver().query(Bulbs.buildGetBulbsUri(user), null, null, null, null)) {
                return bulbs.getCount() == 3;
            }
        });
        ActivityController<DeviceSortActivity> sort = Robolectric.buildActivity(DeviceSortActivity.class,
                new Intent(app, DeviceSortActivity.class)).setup();
        RecyclerView devices = sort.get().findViewById(R.id.recycler_device);
        CloudStandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // bulbs, then name descending
        ((CheckBox) sort.get().findViewById(R.id.cb_sort_device_type)).setChecked(true);
        pick(0);
        CloudStandIn.waitFor(() -> OldZonesAndScenesTest.texts(devices).size() == 3);

        ((CheckBox) sort.get().findViewById(R.id.cb_sort_method)).setChecked(true);
        pick(1);
        CloudStandIn.waitFor(() -> OldZonesAndScenesTest.texts(devices).equals(
                Arrays.asList("Hall light", "Desk lamp", "Ceiling")));

        sort.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        CloudStandIn.waitFor(() -> api.deliver() && cloud.table("device_positions").size() == 3);
        assertEquals(0, cloud.find("device_positions", "did", "B13").get("position").getAsInt());
        assertEquals(1, cloud.find("device_positions", "did", "B11").get("position").getAsInt());
        assertEquals(2, cloud.find("device_positions", "did", "B12").get("position").getAsInt());
    }

    /** Taps a row of the popup list on screen. */
    private static void pick(int position) {
        ShadowLooper.idleMainLooper();
        find((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).performItemClick(null, position, position);
    }

    private static ListView find(android.view.ViewGroup group) {
        if (group instanceof ListView) {
            return (ListView) group;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.view.ViewGroup) {
                ListView list = find((android.view.ViewGroup) group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
