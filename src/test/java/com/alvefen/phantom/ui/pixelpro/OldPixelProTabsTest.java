/*
 * Checks the older PixelPro tabs by building them by hand inside the gesture screen. Panel 401's
 * cloud row is parsed into a PixelPro, and its scenarios are split into long-press keys and
 * swipes. A three-entry gesture menu is built. Four tab fragments are added to one container in a
 * single synchronous transaction, and then each tab's views and the intents their taps start are
 * checked. The second test uses the gesture screen in app mode and feeds it an activity result
 * instead of tapping through the app picker.
 */
package com.alvefen.phantom.ui.pixelpro;

import static com.alvefen.mvp.ui.DeviceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.OldApiServiceRunner;
import com.alvefen.phantom.android.ui.SysCheckWebViewActivity;
import com.alvefen.phantom.models.newmodels.PProGes;
import com.alvefen.phantom.models.newmodels.PixelPro;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The older PixelPro screen's tabs: header, channel body, long-press keys and gesture menu, hosted by the
 * PixelPro gesture screen (the built host of their PProFragExchangeImp) with the stand-in's panel, as the older
 * PixelPro screen passes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPixelProTabsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void tabsShowThePanelRenameAChannelAndOpenTheGestureScreens() {
        Application app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
        // The panel's fields come from the seed row with id 401, parsed with the shared Gson
        // instance.
        PixelPro pro = CloudStandIn.GSON.fromJson(cloud.find("pixel_pros", "id", 401), PixelPro.class);
        PProGesActivity host = Robolectric.buildActivity(PProGesActivity.class,
                new Intent(app, PProGesActivity.class).putExtra("mode", 2)).setup().get();
        ArrayList<PixelPro.Scenario> keys = new ArrayList<>();
        ArrayList<PixelPro.Scenario> swipes = new ArrayList<>();
        // A scenario with gesture_id below 9 goes to the key list, and 9 and above go to the
        // swipes. For example, 3 is a key and 9 is a swipe.
        for (PixelPro.Scenario scenario : pro.triggable_scenario_desc) {
            (scenario.gesture_id < 9 ? keys : swipes).add(scenario);
        }
        // The menu order (single click, horizontal, vertical) sets the row positions 0, 1 and 2
        // that are tapped below.
        ArrayList<PProGes> menu = new ArrayList<>(Arrays.asList(new PProGes(app.getString(R.string.single_click),
                R.drawable.ic_ppro_big_key, ""), new PProGes(app.getString(R.string.ppro_ges_hor), R.drawable.ic_ppro_ges_hor,
                ""), new PProGes(app.getString(R.string.ppro_ges_ver), R.drawable.ic_ppro_ges_ver, "")));
        PProBodyFragment body = PProBodyFragment.newInstance(new ArrayList<>(pro.channel_bulbs));
        PProLpScFragment keyList = PProLpScFragment.newInstance(keys, pro.id);
        PProLpScFragment gestureList = PProLpScFragment.newGestureInstance(menu, pro.id, pro.name,
                new ArrayList<>(pro.pixel_apps), swipes);
        // commitNow creates all four views before the lookups below. All four share frame_layout,
        // and findViewById returns the first match.
        host.getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, PProHeaderFragment.newInstance(pro.device_identifier, "离线", 2))
                .add(R.id.frame_layout, body).add(R.id.frame_layout, keyList).add(R.id.frame_layout, gestureList)
                .commitNow();

        // header: the two-channel panel's image at the channels' on-bits; offline, its check opens the diagnosis page
        ImageView state = host.findViewById(R.id.img_ppro_state);
        // The shadow records which resource the drawable was inflated from.
        assertEquals(R.drawable.list_drawable_ppro_double_d, shadowOf(state.getDrawable()).getCreatedFromResId());
        assertEquals(2, state.getDrawable().getLevel());
        host.findViewById(R.id.btn_check_up_offline).performClick();
        assertEquals(SysCheckWebViewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // body: one button a channel; a name edited and saved reaches the cloud
        ViewGroup channels = host.findViewById(R.id.linear_container);
        assertEquals(Arrays.asList("Ceiling", "Wall"), Arrays.asList(channelName(channels, 0), channelName(channels, 1)));
        // The runner is created before the save. Its deliver runs on each poll and must return
        // true for the cloud check after && to be reached.
        OldApiServiceRunner api = new OldApiServiceRunner();
        // Edit mode comes first, so that the second channel's edit view accepts the new name
        // before saveNames reads it.
        body.setEditMode(true);
        ((ProEditButton) channels.getChildAt(1)).getEditView().setText("Porch");
        body.saveNames();
        CloudStandIn.waitFor(() -> api.deliver() && "Porch".equals(cloud.find("pixel_pros", "id", 401)
                .getAsJsonArray("channel_bulbs").get(1).getAsJsonObject().get("name").getAsString()));

        // long-press keys list their scenes; the gesture menu opens the big key, swipe and app screens
        RecyclerView keyRows = keyList.getView().findViewById(R.id.recycler_lp);
        // Called only for its layout effect, so that texts finds the key rows.
        row(keyRows, 0);
        assertEquals(Arrays.asList("左键长按", "Home - Morning", "右键长按", "Home - Reading"), texts(keyRows));
        RecyclerView gestures = gestureList.getView().findViewById(R.id.recycler_lp);
        // Each tap is followed by reading the next started intent, which pairs every menu row with
        // the screen it opens.
        row(gestures, 0).performClick();
        Intent bigKey = shadowOf(host).getNextStartedActivity();
        assertEquals(BigKeyScenarioActivity.class.getName(), bigKey.getComponent().getClassName());
        assertEquals("Touch panel", Robolectric.buildActivity(BigKeyScenarioActivity.class, bigKey).setup().get().getTitle());
        row(gestures, 1).performClick();
        Intent swipe = shadowOf(host).getNextStartedActivity();
        // Carries the swipe scenarios split off above.
        assertEquals(2, swipe.getParcelableArrayListExtra("gestures").size());
        row(gestures, 2).performClick();
        Intent apps = shadowOf(host).getNextStartedActivity();
        assertEquals(0, apps.getIntExtra("mode", -1));
        // Carries the panel's apps.
        assertEquals(1, apps.getParcelableArrayListExtra("apps").size());
    }

    /** The app gesture screen, opened on a panel with no apps, lists the apps added through its add menu. */
    @Test
    public void appGesturesOpenedEmptyListTheAddedApps() {
        Application app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
        PixelPro pro = CloudStandIn.GSON.fromJson(cloud.find("pixel_pros", "id", 401), PixelPro.class);
        // Mode 0 with an empty apps list opens the screen with nothing to show.
        PProGesActivity host = Robolectric.buildActivity(PProGesActivity.class, new Intent(app, PProGesActivity.class)
                .putExtra("mode", 0).putExtra("ppro_id", 401L)
                .putParcelableArrayListExtra("apps", new ArrayList<PixelPro.App>())).setup().get();

        shadowOf(host).clickMenuItem(R.id.menu_item_add);
        // The add item starts PProAppActivity for a result, which is captured here instead of
        // being run.
        Intent add = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PProAppActivity.class.getName(), add.getComponent().getClassName());
        // Delivering RESULT_OK with the panel's apps stands for the user picking them. The list
        // then has to become visible with one row.
        shadowOf(host).receiveResult(add, android.app.Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("result_extra_apps", new ArrayList<>(pro.pixel_apps)));
        RecyclerView list = host.findViewById(R.id.recycler_apps);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The list's row at position, laid out on a phone-sized screen. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the name text inside the channel button at index in the body's container.
     */
    private static String channelName(ViewGroup channels, int index) {
        View name = channels.getChildAt(index).findViewById(R.id.tv_name);
        return ((android.widget.TextView) name).getText().toString();
    }
}
