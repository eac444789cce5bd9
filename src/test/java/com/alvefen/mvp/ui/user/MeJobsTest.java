/*
 * Tests for the screens behind the me tab, each run after the @Before method signs the account in
 * against the CloudStandIn rule. Most start by adding UserFragment to a bare FragmentActivity,
 * tapping one of its rows and taking the started screen through AreaJobsTest.next; others build a
 * screen straight from an intent. Results are checked in the rule's tables and request log, in
 * preferences, and in views, including the home-screen widget drawn through the AppWidgetManager
 * shadow. Several steps idle the main looper because clicks and broadcasts post their work instead
 * of running it at once.
 */
package com.alvefen.mvp.ui.user;

import static com.alvefen.mvp.ui.area.AreaJobsTest.next;
import static com.alvefen.mvp.ui.area.AreaJobsTest.row;
import static com.alvefen.mvp.ui.area.AreaJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.data.preference.PreferenceUtils;
import com.alvefen.mvp.ui.development.DevelopmentActivity;
import com.alvefen.mvp.ui.development.error.ErrorLogActivity;
import com.alvefen.mvp.ui.device.unbind.UnbindDeviceActivity;
import com.alvefen.mvp.ui.user.profile.UserProfileActivity;
import com.alvefen.mvp.ui.version.VersionActivity;
import com.alvefen.mvp.ui.widget.WidgetConfigActivity;
import com.alvefen.phantom.android.api.provider.ScenarioInWidgets;
import com.alvefen.phantom.android.receiver.PhantomWidget;
import com.alvefen.phantom.android.ui.OldApiServiceRunner;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.ui.BasicSettingActivity;
import com.alvefen.phantom.ui.SetHomeAddressActivity;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The me tab's jobs: profile, developer mode, widget settings, unbind. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Before
    public void signIn() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
    }

    @Test
    public void fiveTapsOnTheVersionOpenDeveloperModeAndHideScenes() {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the device has been up for a while
        // A bare FragmentActivity hosts UserFragment; commitNow adds it at once, so its rows can
        // be clicked on the next lines.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.alvefen.mvp.ui.user.tab.UserFragment()).commitNow();
        host.findViewById(R.id.rl_version).performClick();
        VersionActivity version = next(VersionActivity.class);
        TextView tvVersion = version.findViewById(R.id.tv_version);
        // The version text must contain 9.9.9 before tapping, so the tap counting starts on a
        // loaded screen.
        CloudStandIn.waitFor(() -> tvVersion.getText().toString().contains("9.9.9"));
        // Five taps, each followed by 200 ms of idle time, turn developer mode on:
        // development_mode becomes true in preferences and a snackbar offers a way in.
        for (int i = 0; i < 5; i++) {
            tvVersion.performClick();
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // a tap every 0.2 s
        }
        assertTrue(PreferenceUtils.get(version, "development_mode", false));
        // The snackbar's action button appears in the decor view after the fifth tap, so it is
        // waited for before being clicked.
        CloudStandIn.waitFor(() -> version.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action) != null);
        version.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();

        // The snackbar action starts DevelopmentActivity; tapping rl_hidden there must check
        // switch_hidden and store display_hidden_scene as true.
        DevelopmentActivity development = next(DevelopmentActivity.class);
        development.findViewById(R.id.rl_hidden).performClick();
        ShadowLooper.idleMainLooper(); // Butterknife takes taps again (its debounce flag is static)
        assertTrue(((SwitchCompat) development.findViewById(R.id.switch_hidden)).isChecked());
        assertTrue(PreferenceUtils.get(development, "display_hidden_scene", false));
    }

    @Test
    public void unbindOneDevice() {
        UnbindDeviceActivity unbind = Robolectric.buildActivity(UnbindDeviceActivity.class).setup().get();
        // Two devices are listed; the first row is picked and tv_setting unbinds it, with a single
        // POST for the call.
        CloudStandIn.waitFor(() -> rows(unbind, R.id.recycler_view) == 2);
        row(unbind, R.id.recycler_view, 0).performClick();
        unbind.findViewById(R.id.tv_setting).performClick();
        CloudStandIn.waitFor(unbind::isFinishing);
        // B00011 is gone and B00012 is kept, so only the picked device was unbound.
        assertNull(cloud.find("devices", "device_identifier", "B00011"));
        assertFalse(cloud.find("devices", "device_identifier", "B00012") == null);
        assertEquals(1, cloud.requests("POST /api/devices/unbind.json").size());
    }

    @Test
    public void changeTheNicknameInTheProfile() {
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.alvefen.mvp.ui.user.tab.UserFragment tab = new com.alvefen.mvp.ui.user.tab.UserFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        host.findViewById(R.id.rl_profile).performClick();
        UserProfileActivity profile = next(UserProfileActivity.class);
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("Alice");
        profile.findViewById(R.id.tv_setting).performClick();
        // The wait on isFinishing means the save has returned before the users table is read.
        CloudStandIn.waitFor(profile::isFinishing);
        assertEquals("Alice", cloud.find("users", "phone", "13800000001").get("name").getAsString());
        // The profile screen is never really in front of the host here, so onResume is called by
        // hand to make the tab reload the name.
        tab.onResume();
        assertEquals("Alice", ((TextView) host.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void pickTwoScenesForTheWidget() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // createWidget places a PhantomWidget with the given layout and returns its id, which the
        // config screen receives as EXTRA_APPWIDGET_ID.
        int widgetId = shadowOf(widgets).createWidget(PhantomWidget.class, R.layout.phantom_widget);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetConfigActivity config = Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup().get();
        // Seven rows come from two area rows and five scene rows, so row indexes below count the
        // area rows too.
        CloudStandIn.waitFor(() -> rows(config, R.id.recycler_view) == 7); // two areas, five scenes
        // The defence tab hides frame_select_scene and the scenario tab hides layout_defense, so
        // each tab shows only its own part.
        config.findViewById(R.id.tab_defense).performClick(); // the defence tab shows the defence item only
        assertEquals(android.view.View.GONE, config.findViewById(R.id.frame_select_scene).getVisibility());
        config.findViewById(R.id.tab_scenario).performClick();
        assertEquals(android.view.View.GONE, config.findViewById(R.id.layout_defense).getVisibility());
        row(config, R.id.recycler_view, 1).performClick(); // Morning
        row(config, R.id.recycler_view, 5).performClick(); // Sleep
        config.findViewById(R.id.tv_setting).performClick();
        assertTrue(config.isFinishing());
        // The picked scenes are read back through the ScenarioInWidgets provider for the signed-in
        // user. Each name is followed by one space, which is why the expected string ends in a
        // space.
        Cursor rows = config.getContentResolver().query(
                ScenarioInWidgets.buildGetUsersScenariosUri(PrefUtils.loadUserId(config)), null, null, null, null);
        StringBuilder names = new StringBuilder();
        while (rows.moveToNext()) {
            names.append(rows.getString(rows.getColumnIndex(ScenarioInWidgets.Columns.SCENARIO_NAME))).append(' ');
        }
        rows.close();
        assertEquals("Morning Sleep ", names.toString());
        ShadowLooper.idleMainLooper(); // the widget takes the update broadcast
        // getViewFor returns the widget's drawn view, whose first two buttons must carry the
        // picked scene names, Morning first.
        android.view.View widget = shadowOf(widgets).getViewFor(widgetId);
        assertEquals("Morning", ((TextView) widget.findViewById(R.id.widget_button_1)).getText().toString());
        assertEquals("Sleep", ((TextView) widget.findViewById(R.id.widget_button_2)).getText().toString());

        // a tap on the widget's first button runs Morning through the old data layer (ApiService)
        widget.findViewById(R.id.widget_button_1).performClick();
        // OldApiServiceRunner is polled through deliver inside the wait until one scene run is
        // stored. That run must be for Morning's id, the scene on button 1.
        OldApiServiceRunner api = new OldApiServiceRunner();
        CloudStandIn.waitFor(() -> api.deliver() && cloud.table("scene_runs").size() == 1);
        assertEquals(cloud.find("scenes", "name", "Morning").get("id").getAsLong(),
                cloud.table("scene_runs").get(0).getAsJsonObject().get("scene_id").getAsLong());
    }

    @Test
    public void basicSettingsShowTheHomeKeepAutoUpdateAndOpenTheWidgetSettings() {
        // Home info is stored as longitude, latitude and address; the settings screen shows the
        // address.
        PhantomUtil.setUserHomeInfo(RuntimeEnvironment.getApplication(), "116.397", "39.909", "1 Garden Road");
        int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(PhantomWidget.class, R.layout.phantom_widget);
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.alvefen.mvp.ui.user.tab.UserFragment()).commitNow();
        host.findViewById(R.id.rl_basic_setting).performClick();
        BasicSettingActivity settings = next(BasicSettingActivity.class);
        assertEquals("1 Garden Road", ((TextView) settings.findViewById(R.id.tv_home_location)).getText().toString());
        settings.findViewById(R.id.switch_auto_update).performClick();
        // One tap on switch_auto_update turns automatic download on in AppPrefs.
        assertTrue(AppPrefs.isAutoDownload(settings));
        settings.findViewById(R.id.desktop_widget).performClick();
        WidgetConfigActivity widget = next(WidgetConfigActivity.class);
        // A widget exists, so desktop_widget opens WidgetConfigActivity with that widget's id; 0
        // is what getIntExtra returns if the extra is missing.
        assertEquals(widgetId, widget.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void requestLogShowsTheCloudCallsMade() {
        DevelopmentActivity development = Robolectric.buildActivity(DevelopmentActivity.class).setup().get();
        development.findViewById(R.id.rl_migration).performClick();
        // Both the migrate POST and a stored last_migrate_area_time are waited for; comparing with
        // the '-' default tells whether a time was stored.
        CloudStandIn.waitFor(() -> cloud.requests("POST /api/areas/migrate_houses").size() == 1
                && !"-".equals(PreferenceUtils.get(development, "last_migrate_area_time", "-")));
        ShadowLooper.idleMainLooper(); // Butterknife takes taps again
        development.findViewById(R.id.rl_crash_log).performClick();
        ErrorLogActivity logs = next(ErrorLogActivity.class);
        // The log screen's buttons are siblings of tv_content; the one labelled Request log is
        // clicked to switch the text to the request log.
        android.view.ViewGroup buttons = (android.view.ViewGroup) logs.findViewById(R.id.tv_content).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof android.widget.Button
                    && "Request log".contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                buttons.getChildAt(i).performClick();
            }
        }
        String shown = ((TextView) logs.findViewById(R.id.tv_content)).getText().toString();
        // The shown log must contain the migrate call's method, address and status 200; the text
        // is also passed as the failure message, so a failed run shows what was there.
        assertTrue(shown, shown.contains("POST https://huantengsmart.com/api/areas/migrate_houses 200"));
    }

    @Test
    public void homeAddressPickedOnTheMapIsSavedAndShown() {
        // With null longitude, latitude and address, the settings screen starts with no home set.
        PhantomUtil.setUserHomeInfo(RuntimeEnvironment.getApplication(), null, null, null); // no home yet
        BasicSettingActivity settings = Robolectric.buildActivity(BasicSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BasicSettingActivity.class)).setup().get();
        settings.findViewById(R.id.home_gps).performClick();
        // home_gps starts the map screen for a result, and the map screen is built from that
        // intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        SetHomeAddressActivity home = Robolectric.buildActivity(SetHomeAddressActivity.class, started.intent).setup().get();
        // a long press on the map (a renderer here) asks the geocoder, which answers with the spot's address
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("1 Garden Road");
        // onRegeocodeSearched is called directly with a result and the success code, as the
        // geocoder would call it; LatLonPoint takes latitude first, then longitude.
        home.onRegeocodeSearched(new RegeocodeResult(new RegeocodeQuery(new LatLonPoint(39.909, 116.397), 10f,
                GeocodeSearch.AMAP), address), com.amap.api.services.core.AMapException.CODE_AMAP_SUCCESS);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the address dialog confirms it, and the map screen sets a result
        // once the save is done. The cloud's home_info and the local home info are then checked,
        // index 0 of the local info being the longitude.
        CloudStandIn.waitFor(() -> shadowOf(home).getResultIntent() != null);
        assertEquals("1 Garden Road", cloud.find("users", "phone", "13800000001").get("home_info").getAsString());
        assertEquals("116.397", PhantomUtil.getUserHomeInfo(home)[0]);

        // The map screen's result is handed back to settings by hand, and settings must then show
        // the new address.
        shadowOf(settings).receiveResult(started.intent, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
        assertEquals("1 Garden Road", ((TextView) settings.findViewById(R.id.tv_home_location)).getText().toString());
    }
}
