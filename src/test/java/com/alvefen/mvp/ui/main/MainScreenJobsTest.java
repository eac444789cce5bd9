/*
 * Signs in, grants storage permission and builds MainActivity before each test, then checks the
 * tabs, update offer, started services, device list, scene actions and defence log. tab clicks a
 * tab button, runs the main looper and asserts that only a fragment of the expected class is
 * visible in frame_container. texts lays out the window at 1080 by 1920 and collects the text of
 * visible TextViews depth-first, and find runs the same walk with a visitor. pullDown feeds a long
 * downward drag and ends the spinner's animation so that a refresh starts.
 */
package com.alvefen.mvp.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.area.edit.EditAreaActivity;
import com.alvefen.mvp.ui.defense.tab.DefenseFragment;
import com.alvefen.mvp.ui.device.tab.DeviceFragment;
import com.alvefen.mvp.ui.scene.add.AddSceneActivity;
import com.alvefen.mvp.ui.scene.edit.EditScenesActivity;
import com.alvefen.mvp.ui.scene.tab.SceneFragment;
import com.alvefen.mvp.ui.scene.timer.TimerSceneActivity;
import com.alvefen.mvp.ui.user.tab.UserFragment;
import com.alvefen.phantom.R;
import com.alvefen.phantom.service.OkHttpWsService;
import com.alvefen.phantom.service.ReceiverService;
import com.alvefen.phantom.ui.dialog.UpdateDialogFrag;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The main screen: tabs, update offer and start-up services, device tab, scene tab, defence tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private MainActivity main;

    @Before
    public void start() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // the storage prompt is answered "allow", as a user does before the update check runs
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tabsSwitchFragmentsAndANewerVersionIsOffered() {
        CloudStandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tag_update_dialog") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tag_update_dialog") instanceof UpdateDialogFrag);

        tab(R.id.btn_tab_scenario, SceneFragment.class);
        tab(R.id.btn_tab_defence, DefenseFragment.class);
        tab(R.id.btn_tab_mine, UserFragment.class);
        tab(R.id.btn_tab_device, DeviceFragment.class);
    }

    @Test
    public void startResumesPushAndStartsTheLiveUpdateServices() {
        assertFalse(JPushInterface.isPushStopped(main));
        List<String> started = new ArrayList<>();
        for (Intent intent : Shadows.shadowOf(main.getApplication()).getAllStartedServices()) {
            started.add(intent.getComponent().getClassName());
        }
        // The list of started service classes is the failure message, so a failing run shows what
        // did start.
        assertTrue(started.toString(), started.contains(OkHttpWsService.class.getName())
                && started.contains(ReceiverService.class.getName()));
    }

    @Test
    public void deviceTabListsAreasAndDevicesAndRefreshes() {
        CloudStandIn.waitFor(() -> texts().contains("Bedroom"));
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.contains("Home") && texts.contains("Ceiling light"));
        // The number of area fetches before the pull; the refresh must add exactly one.
        int asked = cloud.requests("GET /api/areas").size();

        pullDown(main.findViewById(R.id.swipe_layout));
        CloudStandIn.waitFor(() -> cloud.requests("GET /api/areas").size() == asked + 1);
    }

    @Test
    public void sceneTabAppliesATappedScene() {
        Fragment scenes = tab(R.id.btn_tab_scenario, SceneFragment.class);
        CloudStandIn.waitFor(() -> texts(scenes.getView()).contains("Morning"));
        TextView morning = find(scenes.getView(), "Morning");
        ((View) morning.getParent()).performClick();
        CloudStandIn.waitFor(() -> cloud.requests("POST /api/scenarios/1/apply.json").size() == 1);
    }

    @Test
    public void sceneMenuOpensItsScreensForTheAreaOnShow() {
        Fragment scenes = tab(R.id.btn_tab_scenario, SceneFragment.class);
        CloudStandIn.waitFor(() -> texts(scenes.getView()).contains("Bedroom"));
        ((ViewPager) scenes.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        ViewGroup menu = scenes.getView().findViewById(R.id.layout_menu);
        Class<?>[] screens = {AddSceneActivity.class, EditScenesActivity.class, TimerSceneActivity.class, EditAreaActivity.class};
        for (int i = 0; i < screens.length; i++) {
            menu.getChildAt(i).performClick();
            // Each click is checked at once, so getNextStartedActivity returns the intent that
            // this click started.
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The first two screens carry extra_area_id 2, and the others carry none, so the -1
            // default comes back.
            assertEquals(i < 2 ? 2L : -1L, started.getLongExtra("extra_area_id", -1));
        }
    }

    @Test
    public void defenceTabShowsStateAndLogs() {
        Fragment defence = tab(R.id.btn_tab_defence, DefenseFragment.class);
        CloudStandIn.waitFor(() -> texts(defence.getView()).contains("Defence off"));
        List<String> texts = texts(defence.getView());
        assertEquals("未布防", ((TextView) defence.getView().findViewById(R.id.defence_state)).getText().toString());
        assertTrue(texts.toString(), texts.contains("Front door opened") && texts.contains("Leave-home defence on"));
    }

    private Fragment tab(int buttonId, Class<? extends Fragment> shown) {
        main.findViewById(buttonId).performClick();
        // Idling runs the fragment transaction posted by the click before the fragments are read.
        ShadowLooper.idleMainLooper();
        Fragment visible = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.frame_container) {
                // Visibility must equal being an instance of shown, so a visible fragment of
                // another class also fails; the message is that fragment's class name.
                assertEquals(fragment.getClass().getSimpleName(), shown.isInstance(fragment), fragment.isVisible());
                if (fragment.isVisible()) {
                    visible = fragment;
                }
            }
        }
        // Fails with the expected class name when no fragment in the container is visible.
        assertNotNull(shown.getSimpleName(), visible);
        return visible;
    }

    private List<String> texts() {
        return texts(main.getWindow().getDecorView());
    }

    private static List<String> texts(View root) {
        // List rows such as a RecyclerView's are bound during layout, so the whole window is
        // measured and laid out before texts are read.
        root.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.getRootView().layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(root, texts, null);
        return texts;
    }

    private static TextView find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, new ArrayList<>(), view -> {
            if (view.getText().toString().equals(text)) {
                found.add(view);
            }
        });
        // The first match in depth-first order is returned; with no match, get(0) throws.
        return found.get(0);
    }

    private interface Visit {
        void on(TextView view);
    }

    /**
     * A view that is not VISIBLE is skipped together with its children; a TextView's text is added
     * before its children, if any, are walked.
     */
    private static void collect(View view, List<String> texts, Visit visit) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            if (visit != null) {
                visit.on((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, visit);
            }
        }
    }

    /** A finger drags down the list far enough to start a refresh. */
    private static void pullDown(View layout) {
        // Down at y 300, then 50 moves every 20 px from 320 to 1300, each timed y ms after the
        // down, then up at 1300 after 1400 ms: a drag of 1000 px.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 300, 0));
        for (int y = 320; y <= 1300; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 1400, MotionEvent.ACTION_UP, 500, 1300, 0));
        // The spinner settles in a legacy view animation, which Robolectric never draws to its end; end it as the
        // last frame would, and the layout then starts the refresh.
        View spinner = ((ViewGroup) layout).getChildAt(1);
        // Looper time is moved on one second so the settle can run before it is ended by hand.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ReflectionHelpers.callInstanceMethod(View.class, spinner, "onAnimationEnd");
        ShadowLooper.idleMainLooper();
    }
}
