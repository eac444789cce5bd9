/*
 * Tests the PixelPro screen against stored record 401, using list helpers from AreaJobsTest and
 * device-tab helpers from WallSwitchActivityTest. The first test opens the screen from its
 * device-tab row, turns channel 1 on, and sets the long-press key's scene by handing the selection
 * screen's result back to the screen. The second test removes right_icon, opens the screen
 * directly, checks that the single-click row opens its screen, and follows the swipe row to the
 * icon library and editor until icon 3 is stored.
 */
package com.alvefen.mvp.ui.pixelpro.detail;

import static com.alvefen.mvp.ui.area.AreaJobsTest.next;
import static com.alvefen.mvp.ui.area.AreaJobsTest.row;
import static com.alvefen.mvp.ui.area.AreaJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.area.AreaJobsTest;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.mvp.ui.pixelpro.horswipe.HorSwipeActivity;
import com.alvefen.mvp.ui.scene.select.SelectSceneActivity;
import com.alvefen.mvp.ui.wallswitch.detail.WallSwitchActivityTest;
import com.alvefen.phantom.R;
import com.alvefen.phantom.ui.pixelpro.BigKeyScenarioActivity;
import com.alvefen.phantom.ui.pixelpro.PProIconActivity;
import com.alvefen.phantom.ui.pixelpro.PProIconAddActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * PixelPro screen, opened from its row on the device tab: a channel switched, a long-press key's scene set; the
 * single click opens its screen; a swipe gesture with no icon yet shows an icon picked from the icon library.
 */
@RunWith(RobolectricTestRunner.class)
public class PixelProActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void channelAndKeySceneReachTheCloud() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // The record is listed before MainActivity is built, so its row appears on the first load.
        WallSwitchActivityTest.listed(cloud, "pixel_pros", 401);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CloudStandIn.waitFor(() -> WallSwitchActivityTest.row(main.getWindow().getDecorView(), "Touch panel") != null);
        WallSwitchActivityTest.row(main.getWindow().getDecorView(), "Touch panel").performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        PixelProActivity activity = Robolectric.buildActivity(PixelProActivity.class, intent).setup().get();

        // The channel list must show its two rows before one is clicked.
        CloudStandIn.waitFor(() -> rows(activity, R.id.recycler_channel) == 2);
        assertEquals("Touch panel", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        row(activity, R.id.recycler_channel, 1).performClick();
        CloudStandIn.waitFor(() -> cloud.find("pixel_pros", "id", 401).getAsJsonArray("channel_bulbs")
                .get(1).getAsJsonObject().get("turned_on").getAsBoolean());
        // After the cloud reports channel 1 on, the row's label must also read the expected
        // string.
        CloudStandIn.waitFor(() -> "开启".equals(((TextView) row(activity, R.id.recycler_channel, 1)
                .findViewById(R.id.text_wall_switch_channel_switch)).getText().toString()));

        // The view pager's child 1 is the scene list; measure(0, 0) passes UNSPECIFIED specs, and
        // the layout at 1080 by 1000 creates the rows that getChildAt needs.
        RecyclerView scenes = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.view_pager)).getChildAt(1);
        scenes.measure(0, 0);
        scenes.layout(0, 0, 1080, 1000);
        scenes.getChildAt(1).performClick();
        SelectSceneActivity select = next(SelectSceneActivity.class);
        CloudStandIn.waitFor(() -> rows(select, R.id.recycler_view) == 7);
        row(select, R.id.recycler_view, 2).performClick(); // the key's scene (Reading) is unchecked first
        row(select, R.id.recycler_view, 5).performClick();
        select.findViewById(R.id.tv_setting).performClick();
        // Returns the selection screen's result to the PixelPro activity by hand, since each
        // activity here was built on its own.
        Shadows.shadowOf(activity).receiveResult(select.getIntent(), Activity.RESULT_OK,
                Shadows.shadowOf(select).getResultIntent());
        JsonObject right = cloud.find("pixel_pros", "id", 401).getAsJsonArray("triggable_scenario_desc")
                .get(1).getAsJsonObject();
        CloudStandIn.waitFor(() -> right.get("scenario_id").getAsLong() == 4);
        // A second layout lets the scene row rebind with the new description before it is read.
        scenes.layout(0, 0, 1080, 1000);
        CloudStandIn.waitFor(() -> "（Bedroom-Sleep）".equals(((TextView) scenes.getChildAt(1)
                .findViewById(R.id.tv_des)).getText().toString()));
    }

    @Test
    public void swipeGestureShowsAnIconFromTheLibrary() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        cloud.find("pixel_pros", "id", 401).remove("right_icon"); // the left swipe has no icon yet
        Activity host = AreaJobsTest.host();
        PixelProActivity.start(host, 401L);
        PixelProActivity activity = Robolectric.buildActivity(PixelProActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        CloudStandIn.waitFor(() -> rows(activity, R.id.recycler_channel) == 2);
        // Child 0 of the view pager is the gesture list, sized and laid out the same way so its
        // rows exist.
        RecyclerView gestures = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.view_pager)).getChildAt(0);
        gestures.measure(0, 0);
        gestures.layout(0, 0, 1080, 1000);
        gestures.getChildAt(0).performClick(); // single click: the big key's screen
        assertEquals("Touch panel", next(BigKeyScenarioActivity.class).getTitle().toString());
        gestures.getChildAt(1).performClick();
        // The swipe row's screen is started later than the click, so the test waits for its
        // intent.
        CloudStandIn.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        HorSwipeActivity swipes = next(HorSwipeActivity.class);
        CloudStandIn.waitFor(() -> swipes.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) swipes.findViewById(R.id.recycler_view)).getAdapter() != null);
        row(swipes, R.id.recycler_view, 0).performClick();

        PProIconActivity library = next(PProIconActivity.class);
        CloudStandIn.waitFor(() -> rows(library, R.id.recycler_ppro_icon) == 4);
        View icon = row(library, R.id.recycler_ppro_icon, 3);
        // Icon row 3 is tapped with touch events sent to the list rather than with performClick.
        tap(library.findViewById(R.id.recycler_ppro_icon), icon);
        PProIconAddActivity editor = next(PProIconAddActivity.class);
        editor.findViewById(R.id.btn_icon_use).performClick();
        // has is checked first because get returns null for a missing field.
        CloudStandIn.waitFor(() -> cloud.find("pixel_pros", "id", 401).has("right_icon") && cloud.find("pixel_pros",
                "id", 401).get("right_icon").getAsJsonObject().get("id").getAsLong() == 3);
        // The editor is expected to close once the icon is used.
        assertTrue(editor.isFinishing());
    }

    /** A finger taps the view inside the list. */
    private static void tap(View list, View view) {
        long now = SystemClock.uptimeMillis();
        // The tap lands at the centre of the view, in the list's coordinates, taken from its left
        // and top edges.
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, so the gesture stays a tap; the looper is then idled
        // to run whatever the tap posted.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
