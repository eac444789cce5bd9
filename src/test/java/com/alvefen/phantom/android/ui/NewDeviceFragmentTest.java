package com.alvefen.phantom.android.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.provider.PhantomProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device grid with a room drawer (NewDeviceFragment), in the main screen, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewDeviceFragmentTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void roomInTheDrawerFiltersTheGridAndATappedBulbSwitchesOn() {
        Context app = RuntimeEnvironment.getApplication();
        // Registered before sign-in and before any screen queries it.
        Robolectric.setupContentProvider(PhantomProvider.class, "com.alvefen.phantom.android.provider");
        cloud.signIn(app, "13800000001");
        // Adding B12 to area 2 before the refresh gives the room picked below two devices: the
        // seeded Hall light and the Ceiling bulb.
        cloud.find("areas", "id", 2).getAsJsonArray("device_identifiers").add("B12");
        OldApiServiceRunner api = new OldApiServiceRunner();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        NewDeviceFragment grid = new NewDeviceFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        // Called directly in place of a pull-down; it queues the fetches that deliver() runs in
        // the wait below.
        grid.onRefresh(); // pulled down
        RecyclerView devices = grid.getView().findViewById(R.id.recycler_device);
        RecyclerView rooms = grid.getView().findViewById(R.id.recycler_zones);
        CloudStandIn.waitFor(() -> api.deliver() && OldZonesAndScenesTest.texts(devices).containsAll(
                Arrays.asList("Desk lamp", "Ceiling", "Hall light"))
                && OldZonesAndScenesTest.texts(rooms).contains("Bedroom"));

        // Opens the room drawer so that its rows can be tapped.
        grid.getView().findViewById(R.id.tv_zone).performClick();
        row(rooms, "Bedroom").findViewById(R.id.tv_name).performClick();
        CloudStandIn.waitFor(() -> devices.getAdapter().getItemCount() == 2 // the seeded Hall light and Ceiling
                && OldZonesAndScenesTest.texts(devices).containsAll(Arrays.asList("Hall light", "Ceiling")));

        // The icon of the Ceiling row is tapped; bulb 12 is that device in the cloud table checked
        // next.
        row(devices, "Ceiling").findViewById(R.id.img_device_icon).performClick();
        CloudStandIn.waitFor(() -> api.deliver() && cloud.find("bulbs", "id", 12).get("turned_on").getAsBoolean());
        screen.pause().stop().destroy(); // its receivers go with it (the local broadcasts outlive a test)
    }

    /** The row of the laid-out list that shows this text. */
    private static View row(RecyclerView list, String text) {
        // Read before the search, as other tests call it to lay the list out; it also names what
        // was there if the text is missing.
        List<String> texts = OldZonesAndScenesTest.texts(list);
        // Only children currently laid out are searched, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts);
    }
}
