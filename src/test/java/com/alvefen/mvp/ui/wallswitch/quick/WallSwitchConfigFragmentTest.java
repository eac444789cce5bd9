/*
 * Shows the quick-panel dialog fragment for wall switch 201 over a bare FragmentActivity, taps its
 * first channel and checks both the cloud record and the row's switch label.
 */
package com.alvefen.mvp.ui.wallswitch.quick;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wall-switch quick panel, as the device tab shows it for a wall switch's icon. */
@RunWith(RobolectricTestRunner.class)
public class WallSwitchConfigFragmentTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void tappingAChannelSwitchesIt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        cloud.signIn(host, "13800000001");
        WallSwitchConfigFragment fragment = WallSwitchConfigFragment.newInstance(201L);
        fragment.show(host.getSupportFragmentManager(), "WallSwitchFragment");
        // Runs the show transaction now, so getDialog returns the dialog and its list can be
        // looked up.
        host.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = fragment.getDialog().findViewById(R.id.recycler_wall_switch_channel);
        // Both channels must be bound before row 0's name is read.
        CloudStandIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Left", ((TextView) list.getChildAt(0).findViewById(R.id.text_wall_switch_channel_name)).getText().toString());

        list.getChildAt(0).performClick();
        CloudStandIn.waitFor(() -> cloud.find("wall_switches", "id", 201).getAsJsonArray("channel_bulbs")
                .get(0).getAsJsonObject().get("turned_on").getAsBoolean());
        // Laying out again rebinds row 0; its switch label is then polled until it shows the
        // expected text after the change.
        list.layout(0, 0, 480, 800);
        CloudStandIn.waitFor(() -> "开启".equals(((TextView) list.getChildAt(0)
                .findViewById(R.id.text_wall_switch_channel_switch)).getText().toString()));
    }
}
