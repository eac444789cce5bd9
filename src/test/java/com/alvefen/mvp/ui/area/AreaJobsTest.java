/*
 * Walks the area list, the add-area screen and the device picker as a user would, building each
 * activity by hand from the Intent the app recorded. The public static helpers row, rows, next and
 * host are shared with other screen tests. next builds the screen from the most recent started
 * Intent on the application's shadow, and row forces a layout so a list row exists to click. The
 * EditAreaActivity controller is kept so the list can be paused behind the add screen and later
 * brought back.
 */
package com.alvefen.mvp.ui.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.area.add.AddAreaActivity;
import com.alvefen.mvp.ui.area.edit.EditAreaActivity;
import com.alvefen.mvp.ui.device.select.SelectDeviceActivity;
import com.alvefen.phantom.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The area list, and adding an area with a device picked in SelectDeviceActivity. */
@RunWith(RobolectricTestRunner.class)
public class AreaJobsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /** Lays the list out and returns the row at position. */
    public static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        // A RecyclerView creates view holders only during layout. Without this measure and layout
        // at a fixed 1080 by 4000 size, findViewHolderForAdapterPosition would return null and
        // reading itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails early, showing both class names, if the screen just opened is not the expected
        // one, rather than building the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** An activity to start screens from, as their callers do. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void addAnAreaWithADevice() {
        Context context = host();
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        EditAreaActivity.start(context, "设备页-编辑区域");
        ActivityController<EditAreaActivity> shown = Robolectric.buildActivity(EditAreaActivity.class,
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        EditAreaActivity list = shown.get();
        CloudStandIn.waitFor(() -> rows(list, R.id.recycler_view) == 2);

        list.findViewById(R.id.tv_setting).performClick();
        AddAreaActivity add = next(AddAreaActivity.class);
        // Pausing and stopping the list mirrors it going behind the add screen; restart and resume
        // near the end bring it back.
        shown.pause().stop();
        // The name is typed and a device picked only once two GET /api/areas requests are logged.
        CloudStandIn.waitFor(() -> cloud.requests("GET /api/areas").size() == 2);
        ((EditText) add.findViewById(R.id.et_name)).setText("Study");
        row(add, R.id.recycler_device, 0).performClick();

        SelectDeviceActivity select = next(SelectDeviceActivity.class);
        CloudStandIn.waitFor(() -> rows(select, R.id.recycler_view) == 3);
        View desk = row(select, R.id.recycler_view, 1);
        assertEquals("Desk light", ((TextView) desk.findViewById(R.id.tv_name)).getText().toString());
        desk.performClick();
        select.findViewById(R.id.tv_setting).performClick();
        assertTrue(select.isFinishing());

        assertEquals(2, rows(add, R.id.recycler_device));
        add.findViewById(R.id.tv_setting).performClick();
        CloudStandIn.waitFor(add::isFinishing);
        JsonObject study = cloud.find("areas", "name", "Study");
        // The Desk light picked in the selector is stored on the new area by its identifier.
        assertEquals("[\"B00012\"]", study.get("device_identifiers").toString());

        // back on the list, which shows the new area
        shown.restart().resume();
        // The list held two areas, so the new one appears at position 2 once the resumed list has
        // reloaded.
        CloudStandIn.waitFor(() -> rows(list, R.id.recycler_view) == 3);
        assertEquals("Study", ((TextView) row(list, R.id.recycler_view, 2).findViewById(R.id.text)).getText().toString());
    }
}
