/*
 * Robolectric tests of the app's background entry points: push broadcasts, boot, the home
 * geofence, the update download, registration retry, Wi-Fi changes and the home-screen widget.
 * Each test sends an intent or starts a service, then takes the services or activities Robolectric
 * recorded. It either checks where they point or runs them by hand, since Robolectric does not run
 * started services itself. Outcomes are read from the CloudStandIn rule's tables, polled with
 * CloudStandIn.waitFor until the expected rows appear. Tests that need a user sign in first
 * through the rule.
 */
package com.alvefen.mvp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DownloadManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.bulb.BulbActivity;
import com.alvefen.mvp.ui.doorsensor.DoorSensorActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.provider.DoorSensors;
import com.alvefen.phantom.android.receiver.PhantomWidget;
import com.alvefen.phantom.android.ui.OldApiServiceRunner;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.service.LocationService;
import com.alvefen.phantom.service.MixPanelService;
import com.alvefen.phantom.service.OkHttpWsService;
import com.alvefen.phantom.service.ReceiverService;
import com.alvefen.phantom.ui.dialog.UpdateDialogFrag;
import com.alvefen.phantom.utils.PhantomUtil;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Push (JPush intents to mvp.server.JpushReceiver), PhantomService actions and the hosts (boot, home
 * geofence, update install, registration retry, Wi-Fi changes), against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundHostsTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own cloud with its
     * own tables.
     */
    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric records started services; this runs the next one as Android would. */
    private void runStartedService() {
        // Pops the oldest recorded start request; asserting its target catches a receiver that
        // started some other service. The service is then built from that same intent and runs
        // onCreate, then onStartCommand with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PhantomService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PhantomService.class, started).create().startCommand(0, 1);
    }

    private void jpush(String action, String key, String value) {
        // setPackage limits delivery to this app's receivers; idling the main looper runs their
        // onReceive before the caller goes on.
        Intent intent = new Intent(action).setPackage(app.getPackageName()).putExtra(key, value);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void applySceneRunsTheSceneOnTheCloud() {
        cloud.signIn(app, "13800000001");
        Intent intent = PhantomService.createIntent(app, "apply_scene").putExtra("scene_id", 1L);
        app.startService(intent);
        runStartedService();
        // The scene run lands in the cloud asynchronously, so the test waits for exactly one run
        // before checking its effect on device 11.
        CloudStandIn.waitFor(() -> cloud.table("scene_runs").size() == 1);
        JsonObject light = cloud.find("devices", "id", 11);
        assertTrue(light.get("turned_on").getAsBoolean());
        // A delta of 0.001 lets the double brightness compare equal to 1.0.
        assertEquals(1.0, light.get("brightness").getAsDouble(), 0.001);
    }

    @Test
    public void registrationIntentReachesTheCloud() {
        JsonObject user = cloud.signIn(app, "13800000001");
        jpush("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-4711");
        // The registration broadcast only queues a PhantomService start; running it is what sends
        // the id to the cloud.
        runStartedService();
        CloudStandIn.waitFor(() -> cloud.table("mobile_registrations").size() == 1);
        JsonObject registration = cloud.table("mobile_registrations").get(0).getAsJsonObject();
        assertEquals("reg-4711", registration.get("registration_id").getAsString());
        // The alias sent with the registration must be the signed-in user's id, compared as
        // strings.
        assertEquals(user.get("id").getAsString(), registration.get("mobile_alias").getAsString());
    }

    @Test
    public void openedNotificationOpensTheDeviceScreen() {
        // No sign-in is needed: opening a notification only routes by the extra's type and id.
        jpush("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"type\":\"nova2\",\"id\":101}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BulbActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101L, opened.getLongExtra("device_id", 0));
        // a door sensor's alarm opens the screen the device tab opens for it
        jpush("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"type\":\"door_sensor\",\"id\":601}");
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DoorSensorActivity.class.getName(), opened.getComponent().getClassName());
        // The door sensor screen reads its id under "extra_id", not "device_id" as the bulb screen
        // does.
        assertEquals(601L, opened.getLongExtra("extra_id", 0));
    }

    @Test
    public void bootRestartsTheServicesOfASignedInUser() {
        cloud.signIn(app, "13800000001");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        // Boot starts two services for a signed-in user, the websocket one first, then location;
        // the order of these pops checks that order.
        assertEquals(OkHttpWsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void homeGeofenceReportsBackHome() {
        cloud.signIn(app, "13800000001");
        // The home is stored before the service starts, so it has a place to fence.
        PhantomUtil.setUserHomeInfo(app, "116.397", "39.909", "Home");
        Robolectric.buildService(LocationService.class, new Intent(app, LocationService.class)).create().startCommand(0, 1);
        // the location SDK (a device here) tells the fence's state by its broadcast: 0 is back home
        app.sendBroadcast(new Intent("com.alvefen.phantom.action.geo_fence").putExtra("status", 0));
        ShadowLooper.idleMainLooper();
        CloudStandIn.waitFor(() -> cloud.table("home_reports").size() == 1);
        // Fence status 0 yields one report with at_home true.
        assertTrue(cloud.table("home_reports").get(0).getAsJsonObject().get("at_home").getAsBoolean());
    }

    @Test
    public void homeGeofenceStopsForAnAccountWithNoHome() {
        cloud.signIn(app, "13800000001");
        PhantomUtil.setUserHomeInfo(app, null, null, null); // as a sign-in whose user has no home stores it
        LocationService service = Robolectric.buildService(LocationService.class, new Intent(app, LocationService.class))
                .create().startCommand(0, 1).get();
        // With no home stored, the service stops itself instead of watching a fence.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void finishedUpdateDownloadIsInstalled() throws Exception {
        // Sets up a connected Wi-Fi network and mounted external storage before the dialog is
        // shown and its update button is clicked.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateDialogFrag.newInstance("9.9.9", "", true, "https://huantengsmart.com/downloads/phantom-9.9.9.apk", null)
                .show(main.getSupportFragmentManager(), "tag_update_dialog");
        ShadowLooper.idleMainLooper();
        ((UpdateDialogFrag) main.getSupportFragmentManager().findFragmentByTag("tag_update_dialog"))
                .getDialog().findViewById(R.id.btn_update).performClick();
        // The path stored when the download was queued. No download really runs, so the test
        // writes a few bytes there itself.
        String downloaded = AppPrefs.getDownloadFilePath(app);
        Files.write(new File(downloaded).toPath(), new byte[]{'P', 'K', 3, 4}); // the download manager (a device) writes it
        // The completion broadcast carries the stored download id, matching the download the
        // dialog queued.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, AppPrefs.getDownloadId(app)));
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed path is the download path with "_temp" removed, e.g. "a/b_temp.apk"
        // becomes "a/b.apk"; the next assertion proves the file exists there.
        assertEquals(downloaded.replace("_temp", ""), install.getData().getPath());
        assertTrue(new File(install.getData().getPath()).exists());
    }

    @Test
    public void registrationRetryServiceRegistersThePhone() {
        JsonObject user = cloud.signIn(app, "13800000001");
        JPushInterface.register(app, "reg-4712");
        ShadowLooper.idleMainLooper();
        shadowOf(app).getNextStartedService(); // the current receiver's PhantomService registration, not run here
        // Only the retry path's ReceiverService is run, so the single registration row can have
        // come from it alone.
        ReceiverService.regJpush(app);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ReceiverService.class, started).create().startCommand(0, 1);
        CloudStandIn.waitFor(() -> cloud.table("mobile_registrations").size() == 1);
        JsonObject registration = cloud.table("mobile_registrations").get(0).getAsJsonObject();
        assertEquals("reg-4712", registration.get("registration_id").getAsString());
        assertEquals(user.get("id").getAsString(), registration.get("mobile_alias").getAsString());
    }

    @Test
    public void wifiChangeAsksTheCloudForLeaveOrBack() {
        cloud.signIn(app, "13800000001");
        // the main screen registered this phone's "ruser" (its id in the default preferences)
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("ruser_id", 5L).commit();
        // Only onCreate runs here, which is enough for the Wi-Fi broadcast below to lead to a
        // PhantomService start.
        Robolectric.buildService(MixPanelService.class).create();
        // A Wi-Fi network reported as disconnected, the change sent in the broadcast below.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        ShadowLooper.idleMainLooper();
        runStartedService();
        CloudStandIn.waitFor(() -> cloud.table("leave_back_changes").size() == 1);
        // The ruser id 5 stored above reaches the cloud as the string "5".
        assertEquals("5", cloud.table("leave_back_changes").get(0).getAsJsonObject().get("ruser_id").getAsString());
    }

    @Test
    public void widgetDefenceButtonArmsTheDoorSensorsThroughTheOldDataLayer() {
        cloud.signIn(app, "13800000001");
        long userId = PrefUtils.loadUserId(app);
        OldApiServiceRunner api = new OldApiServiceRunner();
        PhantomApi.DoorSensor.getDoorSensors(app, userId);
        // Waits until the door sensors fetched for the user reach the content provider, exactly
        // one row, so the widget has something to show.
        CloudStandIn.waitFor(() -> api.deliver() && count(DoorSensors.buildGetDoorSensorsUri(userId)) == 1);

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Robolectric creates a widget from PhantomWidget and its layout and returns the widget's
        // view.
        View widget = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(PhantomWidget.class, R.layout.phantom_widget));
        TextView title = widget.findViewById(R.id.text_title_and_icon);
        // Alerts start disabled; the click must switch the title to the enabled text and set
        // sensor 901's alert_status to 2 in the cloud.
        assertEquals(app.getString(R.string.text_alert_disabled), title.getText().toString());
        widget.findViewById(R.id.btn_alert).performClick();
        CloudStandIn.waitFor(() -> api.deliver() && app.getString(R.string.text_alert_enabled).equals(title.getText().toString()));
        assertEquals(2, cloud.find("old_door_sensors", "id", 901).get("alert_status").getAsInt());
    }

    private int count(android.net.Uri uri) {
        // try-with-resources closes the cursor; a null cursor counts as zero rows.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
