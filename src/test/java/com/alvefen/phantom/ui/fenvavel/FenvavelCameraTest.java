/*
 * Drives the camera flows end to end through real activities built by Robolectric, all against the
 * CloudStandIn rule's tables and request log. Each test first runs bindCameraAccount, which walks
 * the add-device entry, the guide, the login web page's redirect and the auth screen. The start
 * helper turns each activity's next started intent into a built activity, resolving implicit
 * intents through the package manager. The view helpers search the window depth first. Before a
 * search, layOut measures the whole window at 1080x1920 so that lists create their rows. The
 * checks then read the fragments' public views and the cloud's recorded requests and rows.
 */
package com.alvefen.phantom.ui.fenvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.doorsensor.DoorSensorActivity;
import com.alvefen.mvp.ui.doorsensor.log.DoorSensorLogFragment;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.DeviceAddEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bind the camera account, the device tab lists its camera, live view plays it, switch it off; a door event's clip. */
@RunWith(RobolectricTestRunner.class)
public class FenvavelCameraTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule
     * instance.
     */
    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void boundCameraIsListedPlaysLiveAndSwitchesOff() {

        bindCameraAccount();

        FenvavelActivity camera = openCameraFromDeviceTab();

        // The loop keeps the last attached FenvavelRealTimeFragment. If none is attached, live
        // stays null and the next line throws, which fails the test.
        FenvavelRealTimeFragment live = null;
        for (Fragment fragment : camera.getSupportFragmentManager().getFragments()) {
            live = fragment instanceof FenvavelRealTimeFragment ? (FenvavelRealTimeFragment) fragment : live;
        }
        FenvavelVideoPlayer player = live.videoPlayer;
        CloudStandIn.waitFor(player::isPlaying);
        // Exactly one live playlist request is allowed, so playback must have opened the stream
        // once.
        assertEquals(1, cloud.requests("GET /live/137893701259.m3u8").size());

        // The label change, the cloud row's status and the stopped player are checked only after
        // the click has gone through.
        Button power = live.btnPowerCamera;
        assertEquals("关闭摄像头", power.getText().toString()); // the word of a camera that is on
        power.performClick();
        CloudStandIn.waitFor(() -> "打开摄像头".contentEquals(power.getText()));
        // A status of 1 is the value the cloud row holds after the switch-off.
        assertEquals(1, cloud.find("fenvavel_cameras", "id", 7).get("status").getAsInt());
        assertFalse(player.isPlaying());
        // The screenshot button must be disabled once the camera is off.
        assertFalse(live.ivShotScreen.isEnabled());
    }

    @Test
    public void doorEventPlaysTheCameraClipAroundIt() {
        bindCameraAccount();

        // Opens sensor 631's screen directly with its own intent factory instead of navigating to
        // it.
        Activity door = Robolectric.buildActivity(DoorSensorActivity.class,
                DoorSensorActivity.createIntent(RuntimeEnvironment.getApplication(), 631))
                .setup().get();
        // logList lays out the window on each poll, so the rows appear once the log data has
        // arrived.
        CloudStandIn.waitFor(() -> logList(door) != null && logList(door).getChildCount() > 0);
        RecyclerView logs = logList(door);
        View first = logs.getChildAt(0);
        // The tap is sent as a raw down/up pair through the list, 5 px inside the first row's
        // top-left corner, with the up event 50 ms after the down. Any tap detection the list
        // relies on sees a complete touch.
        long now = SystemClock.uptimeMillis();
        logs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first.getX() + 5, first.getY() + 5, 0));
        logs.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, first.getX() + 5, first.getY() + 5, 0));
        // The clip screen may start after an asynchronous step, so the test waits for an intent
        // before calling start, which would throw on a null intent.
        CloudStandIn.waitFor(() -> shadowOf(door).peekNextStartedActivity() != null);
        BaseFenvavelVideoPlayer clip = (BaseFenvavelVideoPlayer) start(door, BaseFenvavelVideoPlayer.class);

        CloudStandIn.waitFor(clip.player::isPlaying);
        // With the shift applied, the expected start is 1700003600 + 28800 - 10 = 1700032390.
        assertEquals(1, cloud.requests("GET /vod/137893701259.m3u8").size());
        // the clip runs from ten seconds before the event (1700003600, with the camera cloud's 8-hour shift)
        assertEquals(String.valueOf(1700003600 + 28800 - 10),
                cloud.requests("GET /vod/137893701259.m3u8").get(0).getRequestUrl().queryParameter("from"));
    }

    @Test
    public void recordingOfTheLastHoursPlays() {
        bindCameraAccount();
        FenvavelActivity camera = openCameraFromDeviceTab();
        ((TabLayout) camera.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab index 1 has just been selected, and the loop picks the playback fragment among those
        // attached.
        FenvavelPlayBackFragment playBack = null;
        for (Fragment fragment : camera.getSupportFragmentManager().getFragments()) {
            playBack = fragment instanceof FenvavelPlayBackFragment ? (FenvavelPlayBackFragment) fragment : playBack;
        }
        // The lambda below needs an effectively final variable, but playBack is reassigned in the
        // loop, so it is copied.
        FenvavelPlayBackFragment records = playBack;
        // Play is clicked only after the recording list has an adapter with at least one item.
        CloudStandIn.waitFor(() -> records.recyclerView.getAdapter() != null && records.recyclerView.getAdapter().getItemCount() > 0);

        records.videoPlayer.findViewById(R.id.img_btn_play).performClick();
        CloudStandIn.waitFor(records.videoPlayer::isPlaying);
        // Playing the recording must make exactly one request for the camera's recorded playlist.
        assertEquals(1, cloud.requests("GET /vod/137893701259.m3u8").size());
    }

    @Test
    public void renamedCameraIsRenamedInTheCloudAndTheDeviceTab() {
        bindCameraAccount();
        FenvavelActivity camera = openCameraFromDeviceTab();
        // The menu and the rename field need the loaded camera, so the test waits for it first.
        CloudStandIn.waitFor(() -> camera.getCamera() != null);
        // The rename item lives on the first Toolbar found in the window. Expanding its action
        // view exposes the edit field and the save button.
        MenuItem rename = actionBar(camera.getWindow().getDecorView()).getMenu().findItem(R.id.action_rename);
        rename.expandActionView();
        EditText name = rename.getActionView().findViewById(R.id.text_rename);
        // The field starts with the current name from the cloud row.
        assertEquals("Front door", name.getText().toString());
        name.setText("Porch");
        rename.getActionView().findViewById(R.id.save_name).performClick();

        CloudStandIn.waitFor(() -> "Porch".equals(cloud.find("fenvavel_cameras", "id", 7).get("name").getAsString()));
        assertEquals("Porch", camera.getTitle().toString());
        // A freshly built main screen loads the device list again, so the new name must appear
        // there too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the device tab, refreshed
        CloudStandIn.waitFor(() -> scrollToEnd(main.getWindow().getDecorView())
                && find(main.getWindow().getDecorView(), "Porch") != null);
    }

    /**
     * Depth-first search that returns the first Toolbar in the tree, or null if there is none.
     */
    private static Toolbar actionBar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = actionBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the bound camera as a user does: its row in the device tab. */
    private FenvavelActivity openCameraFromDeviceTab() {
        // scrollToEnd always returns true and runs inside each poll, so every retry scrolls the
        // lists to their last rows before find searches for the camera's name.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CloudStandIn.waitFor(() -> scrollToEnd(main.getWindow().getDecorView())
                && find(main.getWindow().getDecorView(), "Front door") != null);
        View item = find(main.getWindow().getDecorView(), "Front door");
        // The matched view is only the name's text. The loop climbs its ancestors to the first one
        // with a click listener, which is the row that reacts to a tap.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        return (FenvavelActivity) start(main, FenvavelActivity.class);
    }

    /** The door sensor's event list, once shown. */
    private static RecyclerView logList(Activity door) {
        // Returns null until a DoorSensorLogFragment has a view. Once it does, the whole window is
        // laid out so the list holds rows, and the first RecyclerView inside the fragment is
        // returned.
        for (Fragment fragment : ((FragmentActivity) door).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DoorSensorLogFragment && fragment.getView() != null) {
                layOut(fragment.getView().getRootView());
                return recycler(fragment.getView());
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first RecyclerView under the view, or null.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A camera list that the cloud refuses after taking the account ends the binding, and says so. */
    @Test
    public void refusedCameraListEndsTheBindingWithItsFailure() {
        // Registered before binding, so the cameras-list request made during binding gets a 500
        // with an error body. The escaped dot makes the pattern match a literal .json.
        cloud.routeFirst("GET", "/api/fenvavel/cameras\\.json", true,
                call -> CloudStandIn.json(500, CloudStandIn.error("down")));
        // Binding still has to finish its auth screen even when the request is refused, because
        // bindCameraAccount waits for that.
        bindCameraAccount();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.failed_auth),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Two public streams of one camera's own provider are one stream. */
    @Test
    public void publicStreamsOfOneCameraAreOne() {
        // The two items are built separately from the same id and must be equal, so equality
        // compares their content.
        assertEquals(new com.fenvavel.opensdk.stream.StreamItem().createLyyPub("137893701259"),
                new com.fenvavel.opensdk.stream.StreamItem().createLyyPub("137893701259"));
        // An id that differs in one digit must give an unequal item.
        assertFalse(new com.fenvavel.opensdk.stream.StreamItem().createLyyPub("137893701259")
                .equals(new com.fenvavel.opensdk.stream.StreamItem().createLyyPub("137893701260")));
    }

    /** Binds the camera account as a user does: the add-device entry, the guide, the login page's redirect. */
    private void bindCameraAccount() {
        // The app user signs in before any screen is built, since the binding flow runs for a
        // signed-in account.
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // The storage write permission is already granted when the flow runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceAddEntryActivity entry = Robolectric.buildActivity(DeviceAddEntryActivity.class).setup().get();
        // The entry's bind handler is called directly with no view, in place of a tap.
        entry.bindFenvavel(null);
        Activity guide = start(entry, FenvavelDeviceActivity.class);
        guide.findViewById(R.id.bind).performClick();
        Activity login = start(guide, FenvavelLoginActivity.class);
        WebView page = login.findViewById(R.id.web_view);
        // The login page's client is handed the auth redirect URL as if the page had navigated to
        // it. That starts the redirect activity that the next step expects.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "phantom://fenvavel_auth?code=camera-code-1");
        Activity redirect = start(login, UriRedirectActivity.class);
        Activity auth = start(redirect, FenvavelAuthActivity.class);
        // The auth screen finishes at the end of binding, so a finished auth screen marks the
        // account as bound.
        CloudStandIn.waitFor(auth::isFinishing);
    }

    /** The activity the given one started next, created as Android would from that intent. */
    private static Activity start(Activity from, Class<? extends Activity> expected) {
        // Consumes the next started intent. If none was started, it is null and the following line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An implicit intent has no component, so the class the package manager resolves for it is
        // set. This makes the class check and the build below work.
        if (intent.getComponent() == null) {
            intent.setClassName(from, RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name);
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the returned activity has its views and has
        // begun its loading.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Scrolls each device list to its last device, as a user looking for a new one does; true. */
    private static boolean scrollToEnd(View view) {
        // Only lists with an adapter are scrolled, each to its last position.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollToEnd(((ViewGroup) view).getChildAt(i));
            }
        }
        return true;
    }

    /**
     * A RecyclerView adds its row views only during layout. Measuring and laying out the root at
     * an exact 1080x1920 gives every list on the window a phone-sized area to fill.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static TextView find(View view, String text) {
        // The layout pass runs only when the search starts at the root, so it happens once per
        // search and not at every level.
        if (view == view.getRootView()) {
            layOut(view);
        }
        // contentEquals compares characters, so a styled CharSequence still matches the plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
