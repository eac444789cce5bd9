package com.alvefen.mvp.ui.duyacurtain;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.DensityUtils;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The DuYa curtain, its fine tune on, dragged to 40 % and tapped to 20 %; the shutter's travel set through the
 * path wizard.
 */
@RunWith(RobolectricTestRunner.class)
public class DuyaCurtainActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private DuyaCurtainActivity open(long id) {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        Activity host = Robolectric.setupActivity(Activity.class);
        DuyaCurtainActivity.start(host, CloudStandIn.GSON.fromJson(cloud.find("mvp_curtains", "id", id), Device.class));
        return Robolectric.buildActivity(DuyaCurtainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are both now, so no time passes between the events of one
        // gesture; y and meta state are always 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 0, 0));
    }

    @Test
    public void dragCurtainTo40AndTapTo20() {
        DuyaCurtainActivity activity = open(501);
        CloudStandIn.waitFor(() -> activity.findViewById(R.id.curtain_view_container) != null
                && activity.findViewById(R.id.curtain_view_container).getVisibility() == View.VISIBLE);
        View curtain = ((android.view.ViewGroup) activity.findViewById(R.id.curtain_view_container)).getChildAt(0);
        assertTrue(activity.findViewById(R.id.btn_tiny_up).isEnabled() && activity.findViewById(R.id.btn_tiny_down).isEnabled());
        // The handle's travel in pixels: curtain width less 40 dp. Moving the finger from 500 to
        // 500 - 0.405 * track, for example 500 - 405 = 95 when track is 1000, should leave 40
        // stored on the cloud.
        float track = curtain.getWidth() - DensityUtils.dpToPx(activity, 40);
        View handle = curtain.findViewById(R.id.iv_touch);
        touch(handle, MotionEvent.ACTION_DOWN, 500);
        touch(handle, MotionEvent.ACTION_MOVE, 500 - 0.405f * track);
        touch(handle, MotionEvent.ACTION_UP, 500 - 0.405f * track);

        CloudStandIn.waitFor(() -> cloud.find("mvp_curtains", "id", 501).get("percent").getAsInt() == 40);

        // a tap at 79.5 % of the track sends what a drag there sends, and the handle stays there
        CustomCurtainView view = (CustomCurtainView) curtain;
        // The tap begins only once the view reports it is no longer loading after the drag.
        CloudStandIn.waitFor(() -> !view.loading);
        View frame = curtain.findViewById(R.id.frame_top);
        // x is trackOffset + 0.795 * trackWidth, for example 100 + 795 = 895 when the offset is
        // 100 and the width is 1000; the test expects the cloud to store 20 while the view's own
        // percent reads 0.8.
        touch(frame, MotionEvent.ACTION_DOWN, view.trackOffset + 0.795f * view.trackWidth);
        touch(frame, MotionEvent.ACTION_UP, view.trackOffset + 0.795f * view.trackWidth);
        CloudStandIn.waitFor(() -> cloud.find("mvp_curtains", "id", 501).get("percent").getAsInt() == 20 && !view.loading);
        assertEquals(0.8f, view.percent, 0.001f);
    }

    @Test
    public void shutterPathWizard() {
        DuyaCurtainActivity activity = open(502);
        CloudStandIn.waitFor(() -> cloud.requests("GET /api/curtains/502").size() == 1);
        activity.gotoSetting();
        CloudStandIn.waitFor(() -> activity.findViewById(R.id.btn_next) != null);
        for (int i = 1; i <= 3; i++) {
            activity.findViewById(R.id.btn_next).performClick();
            // The running total of limit-set posts after click i is 1, 3 and 4, so the second
            // click sends two and the third sends one.
            int sent = i == 1 ? 1 : i == 2 ? 3 : 4;
            CloudStandIn.waitFor(() -> cloud.requests("POST /api/curtains/502/limit_set").size() == sent);
        }
        // The wizard is done when its fragment tagged "setting" has been removed.
        CloudStandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("setting") == null);
        assertEquals(true, cloud.find("mvp_curtains", "id", 502).get("limit_set").getAsBoolean());
    }
}
