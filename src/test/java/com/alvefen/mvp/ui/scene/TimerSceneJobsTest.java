/*
 * Two tests drive TimerSceneActivity, which swaps a list of timers, a time picker and a day list
 * in and out of one screen, so each step waits for views to appear or go before touching them. The
 * first sets 07:30, picks two days, picks a scene through SelectSceneActivity and saves, then
 * checks the new alarm in the cloud and on the list. The second seeds a second alarm, dismisses
 * the first row as a swipe would, and opens the row that moves up.
 */
package com.alvefen.mvp.ui.scene;

import static com.alvefen.mvp.ui.area.AreaJobsTest.host;
import static com.alvefen.mvp.ui.area.AreaJobsTest.next;
import static com.alvefen.mvp.ui.area.AreaJobsTest.row;
import static com.alvefen.mvp.ui.area.AreaJobsTest.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.ui.scene.select.SelectSceneActivity;
import com.alvefen.mvp.ui.scene.timer.TimerSceneActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.helper.ItemTouchHelperAdapter;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Timer scenes: list, add at 07:30 on Mon and Fri, disable, delete. */
@RunWith(RobolectricTestRunner.class)
public class TimerSceneJobsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void addATimerSceneAt0730OnMondayAndFriday() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        Activity host = host();
        host.startActivity(new Intent(host, TimerSceneActivity.class));
        TimerSceneActivity timers = next(TimerSceneActivity.class);
        // recycler_view is checked for null first because the list may not be inflated yet; one
        // row means the account already had one alarm.
        CloudStandIn.waitFor(() -> timers.findViewById(R.id.recycler_view) != null && rows(timers, R.id.recycler_view) == 1);

        // tv_setting moves from the list to the time picker, and later from the day list back to
        // the picker.
        timers.findViewById(R.id.tv_setting).performClick();
        CloudStandIn.waitFor(() -> timers.findViewById(R.id.time_picker) != null);
        TimePicker picker = timers.findViewById(R.id.time_picker);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(30);
        // rl_repeat swaps the picker out for the day list, which is why the wait is for the picker
        // to be gone.
        timers.findViewById(R.id.rl_repeat).performClick();
        CloudStandIn.waitFor(() -> timers.findViewById(R.id.time_picker) == null);
        // Rows 0 and 4 give the repeat string 1000100 asserted below: seven digits, with a 1 in
        // the first and fifth places.
        row(timers, R.id.recycler_view, 0).performClick();
        row(timers, R.id.recycler_view, 4).performClick();
        timers.findViewById(R.id.tv_setting).performClick();
        CloudStandIn.waitFor(() -> timers.findViewById(R.id.time_picker) != null);

        timers.findViewById(R.id.rl_scene).performClick();
        SelectSceneActivity select = next(SelectSceneActivity.class);
        CloudStandIn.waitFor(() -> rows(select, R.id.recycler_view) == 7);
        row(select, R.id.recycler_view, 5).performClick();
        select.findViewById(R.id.tv_setting).performClick();
        // The select activity never really returns here, so its result intent is handed to the
        // timer screen by hand, as if it had finished.
        org.robolectric.Shadows.shadowOf(timers).receiveResult(select.getIntent(), Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(select).getResultIntent());
        timers.findViewById(R.id.btn_add).performClick();

        CloudStandIn.waitFor(() -> cloud.table("alarms").size() == 2);
        // The alarm's name, Bedroom-Sleep, comes from the scene picked at row 5: its area name
        // joined to its scene name.
        JsonObject alarm = cloud.find("alarms", "name", "Bedroom-Sleep");
        assertEquals("07:30", alarm.get("time").getAsString());
        assertEquals("1000100", alarm.get("repeat").getAsString());
        CloudStandIn.waitFor(() -> rows(timers, R.id.recycler_view) == 2);
        // The saved days show on the new second row as the short weekday names for Monday and
        // Friday.
        assertEquals("周一 周五", ((TextView) row(timers, R.id.recycler_view, 1).findViewById(R.id.tv_week)).getText().toString());
    }

    @Test
    public void afterASwipeTheRowLeftOpensItsTimer() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // Seeded straight into the alarms table before the screen opens, so the list loads two
        // rows: the account's own alarm and this one, with id 2 and scenario 4.
        cloud.table("alarms").add(CloudStandIn.GSON.fromJson("{\"id\": 2, \"name\": \"Bedroom-Sleep\", \"time\": \"22:30\","
                + " \"repeat\": \"1111111\", \"enabled\": true, \"scenario_id\": 4}", JsonObject.class));
        Activity host = host();
        host.startActivity(new Intent(host, TimerSceneActivity.class));
        TimerSceneActivity timers = next(TimerSceneActivity.class);
        CloudStandIn.waitFor(() -> timers.findViewById(R.id.recycler_view) != null && rows(timers, R.id.recycler_view) == 2);
        row(timers, R.id.recycler_view, 1);

        RecyclerView list = timers.findViewById(R.id.recycler_view);
        ((ItemTouchHelperAdapter) list.getAdapter()).onItemDismiss(0);
        CloudStandIn.waitFor(() -> cloud.table("alarms").size() == 1);
        // Tapping the row that moved up must open the seeded alarm and not the deleted one, so the
        // scene label reads Bedroom-Sleep.
        row(timers, R.id.recycler_view, 0).performClick();
        CloudStandIn.waitFor(() -> timers.findViewById(R.id.tv_scene) != null);
        assertEquals("Bedroom-Sleep", ((TextView) timers.findViewById(R.id.tv_scene)).getText().toString());
    }
}
