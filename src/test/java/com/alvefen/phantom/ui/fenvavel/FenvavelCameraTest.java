package com.alvefen.phantom.ui.fenvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.DeviceAddEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C19: bind the camera account, the device tab lists its camera, live view plays it, switch it off. */
@RunWith(RobolectricTestRunner.class)
public class FenvavelCameraTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void boundCameraIsListedPlaysLiveAndSwitchesOff() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        DeviceAddEntryActivity entry = Robolectric.buildActivity(DeviceAddEntryActivity.class).setup().get();
        entry.bindFenvavel(null);
        Activity guide = start(entry, FenvavelDeviceActivity.class);
        guide.findViewById(R.id.bind).performClick();
        Activity login = start(guide, FenvavelLoginActivity.class);
        WebView page = login.findViewById(R.id.web_view);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "phantom://fenvavel_auth?code=camera-code-1");
        Activity redirect = start(login, UriRedirectActivity.class);
        Activity auth = start(redirect, FenvavelAuthActivity.class);
        CloudStandIn.waitFor(auth::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CloudStandIn.waitFor(() -> scrollToEnd(main.getWindow().getDecorView())
                && find(main.getWindow().getDecorView(), "Front door") != null);
        View item = find(main.getWindow().getDecorView(), "Front door");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity camera = start(main, FenvavelActivity.class);

        FenvavelRealTimeFragment live = null;
        for (Fragment fragment : ((FenvavelActivity) camera).getSupportFragmentManager().getFragments()) {
            live = fragment instanceof FenvavelRealTimeFragment ? (FenvavelRealTimeFragment) fragment : live;
        }
        FenvavelVideoPlayer player = live.videoPlayer;
        CloudStandIn.waitFor(player::isPlaying);
        assertEquals(1, cloud.requests("GET /live/137893701259.m3u8").size());

        Button power = live.btnPowerCamera;
        power.performClick();
        CloudStandIn.waitFor(() -> "打开摄像头".contentEquals(power.getText()));
        assertEquals(1, cloud.find("fenvavel_cameras", "id", 7).get("status").getAsInt());
        assertFalse(player.isPlaying());
        assertFalse(live.ivShotScreen.isEnabled());
    }

    /** The activity the given one started next, created as Android would from that intent. */
    private static Activity start(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent.getComponent() == null) {
            intent.setClassName(from, RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name);
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Scrolls each device list to its last device, as a user looking for a new one does; true. */
    private static boolean scrollToEnd(View view) {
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

    private static TextView find(View view, String text) {
        if (view == view.getRootView()) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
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
