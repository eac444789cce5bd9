/*
 * Opens curtain screens for two cloud rows from a plain host Activity and checks what reaches the
 * cloud. Each screen is built from the Intent that CurtainActivity.launch recorded on the host.
 * dragToLevelNine feeds raw touch events to the shutter view, while setTravelFromPrompt follows
 * the prompt into CurtainConfigActivity and steps through it.
 */
package com.alvefen.mvp.ui.curtain;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.curtain.setting.CurtainConfigActivity;
import com.alvefen.phantom.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 16-step curtain dragged to a level; the motor travel set from the "not set" prompt. */
@RunWith(RobolectricTestRunner.class)
public class CurtainActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private Activity host;

    @Before
    public void signIn() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        host = Robolectric.setupActivity(Activity.class);
    }

    private CurtainActivity open(long id) {
        CurtainActivity.launch(CloudStandIn.GSON.fromJson(cloud.find("mvp_curtains", "id", id), Device.class), host);
        return Robolectric.buildActivity(CurtainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds a single-pointer MotionEvent at the horizontal centre of the view and the given y,
     * with both down time and event time set to now, and dispatches it.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    @Test
    public void dragToLevelNine() {
        CurtainActivity activity = open(501);
        View shutter = activity.findViewById(R.id.shutter_view);
        CloudStandIn.waitFor(() -> cloud.requests("GET /api/curtains/501").size() == 1);
        // The height is divided as an int before it becomes a float, so band is a whole number of
        // pixels. For example, a height of 1000 gives 62, and the drag then ends at y 372.
        float band = shutter.getHeight() / 16;
        View button = activity.findViewById(R.id.shutter_button_layout);
        // The down event lands at the vertical middle of the shutter button layout.
        touch(shutter, MotionEvent.ACTION_DOWN, button.getTop() + button.getHeight() / 2f);
        touch(shutter, MotionEvent.ACTION_MOVE, band * 6);
        touch(shutter, MotionEvent.ACTION_UP, band * 6);

        // Ending the drag six bands from the top is expected to store percent 60 in the curtain
        // row.
        CloudStandIn.waitFor(() -> cloud.find("mvp_curtains", "id", 501).get("percent").getAsInt() == 60);
        CloudStandIn.waitFor(() -> activity.findViewById(R.id.btn_up).isEnabled()); // once the answer is shown
    }

    @Test
    public void setTravelFromPrompt() {
        open(502);
        CloudStandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog); // not the loading dialog
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        CurtainConfigActivity config = Robolectric.buildActivity(CurtainConfigActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        config.findViewById(R.id.back).performClick(); // the bar's back arrow can't leave the setup half done
        assertFalse(config.isFinishing());
        config.findViewById(R.id.go).performClick();
        CloudStandIn.waitFor(() -> cloud.requests("POST /api/curtains/502/limit_set").size() == 1);
        config.findViewById(R.id.btn).performClick();
        // The count rising from 1 to 3 means the first btn press leads to two more limit_set
        // posts. The second press ends the setup, leaving the row with limit_set true and
        // limit_step down.
        CloudStandIn.waitFor(() -> cloud.requests("POST /api/curtains/502/limit_set").size() == 3);
        config.findViewById(R.id.btn).performClick();
        CloudStandIn.waitFor(config::isFinishing);

        assertTrue(cloud.find("mvp_curtains", "id", 502).get("limit_set").getAsBoolean());
        assertEquals("down", cloud.find("mvp_curtains", "id", 502).get("limit_step").getAsString());
    }
}
