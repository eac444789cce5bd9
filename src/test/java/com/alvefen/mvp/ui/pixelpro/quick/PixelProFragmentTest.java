/*
 * Drives a signed-in main screen through Robolectric until the quick panel for pixel pro 401
 * opens, then taps its first channel row and checks both the CloudStandIn record and the row's
 * label. Each step waits on a condition before the next one, because loading the device list,
 * showing the fragment and the cloud write all finish after the call that starts them.
 */
package com.alvefen.mvp.ui.pixelpro.quick;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.mvp.ui.wallswitch.detail.WallSwitchActivityTest;
import com.alvefen.phantom.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** PixelPro quick panel, opened by the panel's icon on the device tab. */
@RunWith(RobolectricTestRunner.class)
public class PixelProFragmentTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void tappingAChannelSwitchesIt() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // Called before MainActivity is built, so the device list the main screen loads can
        // include record 401 and its Touch panel row.
        WallSwitchActivityTest.listed(cloud, "pixel_pros", 401);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CloudStandIn.waitFor(() -> WallSwitchActivityTest.row(main.getWindow().getDecorView(), "Touch panel") != null);
        WallSwitchActivityTest.row(main.getWindow().getDecorView(), "Touch panel").findViewById(R.id.img_device_icon).performClick();
        // The panel is looked up by the tag WallSwitchFragment and must be a PixelProFragment; the
        // cast on the next line relies on this wait having passed.
        CloudStandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("WallSwitchFragment") instanceof PixelProFragment);
        PixelProFragment panel = (PixelProFragment) main.getSupportFragmentManager().findFragmentByTag("WallSwitchFragment");
        RecyclerView list = panel.getDialog().findViewById(R.id.recycler_pixel_pro_channel);
        CloudStandIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates its child views only once it has been measured and laid out;
        // without these two calls getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // The tap's effect is read from the cloud record: the first entry of channel_bulbs must
        // turn on.
        CloudStandIn.waitFor(() -> cloud.find("pixel_pros", "id", 401).getAsJsonArray("channel_bulbs")
                .get(0).getAsJsonObject().get("turned_on").getAsBoolean());
        // Laid out again so the first row is rebound and its switch label can change to the on
        // text.
        list.layout(0, 0, 480, 800);
        CloudStandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.text_wall_switch_channel_on)
                .equals(((TextView) list.getChildAt(0).findViewById(R.id.text_pixel_pro_channel_switch)).getText().toString()));
    }
}
