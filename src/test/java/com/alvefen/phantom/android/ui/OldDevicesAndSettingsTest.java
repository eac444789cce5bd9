package com.alvefen.phantom.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.provider.Bulbs;
import com.alvefen.phantom.android.api.provider.PhantomProvider;
import com.alvefen.phantom.android.api.provider.ScenarioInWidgets;
import com.alvefen.phantom.android.api.provider.Scenarios;
import com.alvefen.phantom.android.api.provider.WallSwitches;
import com.alvefen.phantom.android.ui.bulb.BulbDetailActivity;
import com.alvefen.phantom.android.ui.common.InternalWebViewActivity;
import com.alvefen.phantom.android.ui.fragment.GuideFragment;
import com.alvefen.phantom.android.ui.more.DeviceInfoActivity;
import com.alvefen.phantom.android.ui.more.DeviceSortActivity;
import com.alvefen.phantom.android.ui.more.HelpActivity;
import com.alvefen.phantom.android.ui.more.PreferenceActivity;
import com.alvefen.phantom.android.ui.more.UserLogActivity;
import com.alvefen.phantom.android.ui.router.DeviceStatusActivity;
import com.alvefen.phantom.android.ui.sale.SheepV2Activity;
import com.alvefen.phantom.android.ui.wallswitch.ChannelTriggerDeviceActivity;
import com.alvefen.phantom.android.ui.wallswitch.WallSwitchChannelLongPressBulbActivity;
import com.alvefen.phantom.android.ui.wallswitch.WallSwitchConfigActivity;
import com.alvefen.phantom.android.ui.wallswitch.WallSwitchRenameActivity;
import com.alvefen.phantom.android.ui.wallswitch.WsSettingActivity;
import com.alvefen.phantom.android.ui.widget.PhantomWidgetConfigureActivity;
import com.alvefen.phantom.android.ui.zone.ScenarioCreatorActivity;
import com.alvefen.phantom.android.util.PrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The old device and settings screens, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldDevicesAndSettingsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /**
     * Created after sign-in in setUp and used by every test; its deliver() is what runs queued
     * cloud calls.
     */
    private OldApiServiceRunner api;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PhantomProvider.class, "com.alvefen.phantom.android.provider");
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        api = new OldApiServiceRunner();
    }

    @Test
    public void deviceSortSavesTheOrderTheCloudHolds() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        long user = PrefUtils.loadUserId(app);
        PhantomApi.Bulb.getBulbs(app, user);
        // Waits until all three of the user's bulbs are stored before the sort screen is opened.
        CloudStandIn.waitFor(() -> {
            api.deliver();
            try (Cursor bulbs = app.getContentResolver().query(Bulbs.buildGetBulbsUri(user), null, null, null, null)) {
                return bulbs.getCount() == 3;
            }
        });
        ActivityController<DeviceSortActivity> sort = Robolectric.buildActivity(DeviceSortActivity.class,
                new Intent(app, DeviceSortActivity.class)).setup();
        RecyclerView devices = sort.get().findViewById(R.id.recycler_device);
        // The screen shows a dialog while loading; sort choices are made only once it is gone.
        CloudStandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // bulbs, then name descending
        ((CheckBox) sort.get().findViewById(R.id.cb_sort_device_type)).setChecked(true);
        // Picks the first entry of the popup that the checkbox opened.
        pick(0);
        CloudStandIn.waitFor(() -> OldZonesAndScenesTest.texts(devices).size() == 3);

        ((CheckBox) sort.get().findViewById(R.id.cb_sort_method)).setChecked(true);
        pick(1);
        CloudStandIn.waitFor(() -> OldZonesAndScenesTest.texts(devices).equals(
                Arrays.asList("Hall light", "Desk lamp", "Ceiling")));

        sort.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Saving queues the positions; the wait delivers them until the cloud holds three rows.
        CloudStandIn.waitFor(() -> api.deliver() && cloud.table("device_positions").size() == 3);
        // Positions follow the sorted list: B13 (Hall light) 0, B11 (Desk lamp) 1, B12 (Ceiling)
        // 2.
        assertEquals(0, cloud.find("device_positions", "did", "B13").get("position").getAsInt());
        assertEquals(1, cloud.find("device_positions", "did", "B11").get("position").getAsInt());
        assertEquals(2, cloud.find("device_positions", "did", "B12").get("position").getAsInt());
    }

    /** Job 32: a wall-switch channel is set to trigger a bulb picked from the device list. */
    @Test
    public void wallSwitchChannelTriggersThePickedBulb() {
        android.content.Context app = loadWallSwitch();
        Intent intent = new Intent(app, WsSettingActivity.class);
        intent.putExtra("extra_wall_switch_identifier", "Y00201");
        intent.putExtra("extra_wall_switch_id", 201L);
        ActivityController<WsSettingActivity> setting = Robolectric.buildActivity(WsSettingActivity.class, intent).setup();
        RecyclerView channels = setting.get().findViewById(R.id.recycler_view);
        // The list shows each channel's name followed by its setting text, so four texts mean two
        // channels.
        CloudStandIn.waitFor(() -> OldZonesAndScenesTest.texts(channels).equals(Arrays.asList("左键", "未设置", "中键", "未设置")));

        OldZonesAndScenesTest.click(channels, "左键");
        // The channel tap starts the picker for a result; the picker is built from that recorded
        // intent.
        ShadowActivity.IntentForResult started = shadowOf(setting.get()).getNextStartedActivityForResult();
        ActivityController<ChannelTriggerDeviceActivity> picker = Robolectric.buildActivity(
                ChannelTriggerDeviceActivity.class, started.intent).setup();
        RecyclerView devices = picker.get().findViewById(R.id.rcv_device);
        OldZonesAndScenesTest.click(devices, "Desk lamp");
        // The first Button under the picker's content view confirms the choice and must set
        // RESULT_OK.
        find((android.view.ViewGroup) picker.get().findViewById(android.R.id.content), Button.class).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());

        // Feeds the picker's result back to the setting screen, as Android does on return.
        shadowOf(setting.get()).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        // After the pick the left channel's setting text is empty, and the middle channel is
        // unchanged.
        CloudStandIn.waitFor(() -> OldZonesAndScenesTest.texts(channels).equals(Arrays.asList("左键", "", "中键", "未设置")));
        setting.get().findViewById(R.id.tv_setting).performClick();
        // The first trigger id is stored as the JSON string "11", the Desk lamp bulb, so the
        // comparison includes the quotes.
        CloudStandIn.waitFor(() -> api.deliver() && cloud.find("wall_switches", "id", 201)
                .getAsJsonArray("triggable_bulb_ids").get(0).toString().equals("\"11\""));
    }

    /** Job 32: a wall switch and one of its channels get new names on the cloud. */
    @Test
    public void wallSwitchRenameSendsTheSwitchAndChannelNames() {
        android.content.Context app = loadWallSwitch();
        Intent intent = new Intent(app, WallSwitchRenameActivity.class);
        intent.putExtra("extra_name", "Hall switch");
        intent.putExtra("extra_identifier", "Y00201");
        ActivityController<WallSwitchRenameActivity> rename = Robolectric.buildActivity(WallSwitchRenameActivity.class,
                intent).setup();
        RecyclerView channels = rename.get().findViewById(R.id.recycler_view);
        // The channel names Left and Right come from the stored switch.
        CloudStandIn.waitFor(() -> OldZonesAndScenesTest.texts(channels).equals(Arrays.asList("Left", "Right")));

        ((EditText) channels.getChildAt(1).findViewById(R.id.name)).setText("Porch");
        // the switch's own name field, beside the channel rows' fields of the same id
        android.view.ViewGroup screen = (android.view.ViewGroup) channels.getParent();
        ((EditText) screen.getChildAt(screen.getChildCount() - 1)).setText("Entry");
        // The save returns RESULT_OK at once; the wait then delivers the request until the
        // provider's switch is named Entry.
        rename.get().findViewById(R.id.tv_setting).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rename.get()).getResultCode());
        CloudStandIn.waitFor(() -> api.deliver() && "Entry".equals(WallSwitches.getWallSwitch(app, "Y00201").name));
        // Only channel 1 was renamed; channel 0 must keep Left.
        assertEquals("Porch", cloud.find("wall_switches", "id", 201).getAsJsonArray("channel_bulbs").get(1)
                .getAsJsonObject().get("name").getAsString());
        assertEquals("Left", cloud.find("wall_switches", "id", 201).getAsJsonArray("channel_bulbs").get(0)
                .getAsJsonObject().get("name").getAsString());
    }

    /** Job 13: a long press on a wall-switch channel binds the bulbs picked to it, on the cloud. */
    @Test
    public void wallSwitchChannelLongPressBindsThePickedBulb() {
        ActivityController<WallSwitchConfigActivity> config = openWallSwitchConfig();
        RecyclerView channels = config.get().findViewById(R.id.recycler_channels);

        // Every row's name view is read, and the row named Hall switch Right gets the long press.
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (((android.widget.TextView) channels.getChildAt(i).findViewById(R.id.text_wall_switch_channel_name))
                    .getText().toString().equals("Hall switch Right")) {
                channels.getChildAt(i).performLongClick();
            }
        }
        ShadowActivity.IntentForResult started = shadowOf(config.get()).getNextStartedActivityForResult();
        ActivityController<WallSwitchChannelLongPressBulbActivity> chooser = Robolectric.buildActivity(
                WallSwitchChannelLongPressBulbActivity.class, started.intent).setup();
        // recreate destroys and rebuilds the chooser, so the pick below happens on the restored
        // instance.
        chooser.recreate(); // turned: the chooser on screen is the one restored
        RecyclerView bulbs = chooser.get().findViewById(R.id.recycler_bulb_chooser);
        CloudStandIn.waitFor(() -> api.deliver() && OldZonesAndScenesTest.texts(bulbs).contains("Hall light"));
        OldZonesAndScenesTest.click(bulbs, "Hall light");
        // Back ends the chooser and sets its result; the code and intent are passed on to the
        // config screen unchanged.
        chooser.get().onBackPressed();

        shadowOf(config.get()).receiveResult(started.intent, shadowOf(chooser.get()).getResultCode(),
                shadowOf(chooser.get()).getResultIntent());
        // Index 1 is the right channel, so its trigger must be bulb 13, stored as a string.
        CloudStandIn.waitFor(() -> api.deliver() && cloud.find("wall_switches", "id", 201)
                .getAsJsonArray("triggable_bulb_ids").get(1).toString().equals("\"13\""));
    }

    /** The bulbs picked in the long-press chooser stay picked when the user leaves the app and comes back. */
    @Test
    public void longPressChooserKeepsThePickOverLeavingAndComingBack() {
        Intent intent = new Intent(loadWallSwitch(), WallSwitchChannelLongPressBulbActivity.class);
        intent.putExtra("bulbIds", "13"); // the channel's bulb, as the wall-switch screen hands it on
        ActivityController<WallSwitchChannelLongPressBulbActivity> chooser = Robolectric.buildActivity(
                WallSwitchChannelLongPressBulbActivity.class, intent).setup();
        RecyclerView bulbs = chooser.get().findViewById(R.id.recycler_bulb_chooser);
        CloudStandIn.waitFor(() -> api.deliver() && OldZonesAndScenesTest.texts(bulbs).contains("Ceiling"));
        OldZonesAndScenesTest.click(bulbs, "Hall light");
        // Starting from 13, a tap on Hall light (13) drops it and a tap on Ceiling (12) adds it.
        OldZonesAndScenesTest.click(bulbs, "Ceiling");
        // A full trip to the background and back on the same instance, without recreating it.
        chooser.pause().stop().restart().start().resume();
        chooser.get().onBackPressed();
        // Only 12 is left after the round trip.
        assertEquals("12", shadowOf(chooser.get()).getResultIntent().getStringExtra("bulbIds"));
    }

    /** Job 13: a tap on a wall-switch channel sets the scene picked for it, on the cloud and in its row. */
    @Test
    public void wallSwitchChannelRunsThePickedScene() {
        ActivityController<WallSwitchConfigActivity> config = openWallSwitchConfig();
        RecyclerView channels = config.get().findViewById(R.id.recycler_channels);
        OldZonesAndScenesTest.click(channels, "Hall switch Right");
        ShadowActivity.IntentForResult started = shadowOf(config.get()).getNextStartedActivityForResult();
        com.alvefen.phantom.android.ui.common.ScenarioChooserActivity scenes = Robolectric.buildActivity(
                com.alvefen.phantom.android.ui.common.ScenarioChooserActivity.class, started.intent).setup().get();
        RecyclerView zones = scenes.findViewById(R.id.recycler_zone);
        CloudStandIn.waitFor(() -> api.deliver() && OldZonesAndScenesTest.texts(zones).contains("Bedroom"));
        OldZonesAndScenesTest.click(zones, "Bedroom");
        // Runs the posted work so that the zone tap fills the scenario list.
        ShadowLooper.idleMainLooper();
        RecyclerView scenarios = scenes.findViewById(R.id.recycler_scenario);
        CloudStandIn.waitFor(() -> api.deliver() && OldZonesAndScenesTest.texts(scenarios).contains("Evening"));
        ((CheckBox) scenarios.getChildAt(1).findViewById(R.id.cb_scenario)).performClick(); // Sleep, Evening
        // The save is sent as an options-panel menu item, the way the framework delivers one.
        scenes.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_save));
        shadowOf(config.get()).receiveResult(started.intent, shadowOf(scenes).getResultCode(), shadowOf(scenes).getResultIntent());

        CloudStandIn.waitFor(() -> api.deliver() && OldZonesAndScenesTest.texts(channels).contains("Evening"));
        // Scene 5, Evening, is stored as the right channel's trigger at index 1.
        assertEquals(5, cloud.find("wall_switches", "id", 201).getAsJsonArray("triggable_scenario_ids").get(1).getAsLong());
    }

    /** Job 23: the door alert settings load from the cloud; the SMS phone and the app push are saved there. */
    @Test
    public void doorAlertSettingsSaveThePhoneAndThePushLevel() {
        ActivityController<com.alvefen.phantom.android.ui.doorsensor.DoorSensorAlertConfigActivity> screen =
                Robolectric.buildActivity(com.alvefen.phantom.android.ui.doorsensor.DoorSensorAlertConfigActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(),
                                com.alvefen.phantom.android.ui.doorsensor.DoorSensorAlertConfigActivity.class)).setup();
        Activity alerts = screen.get();
        // The app-push box may not exist at first, so the wait checks for null before later steps
        // use it.
        CloudStandIn.waitFor(() -> api.deliver() && alerts.findViewById(R.id.text_alert_status_app_push) != null);

        alerts.findViewById(R.id.btn_change_phone_number).performClick();
        // Runs the looper so the phone editor is in place before text is typed into it.
        ShadowLooper.idleMainLooper();
        ((EditText) alerts.findViewById(R.id.text_phone_number)).setText("13900000002");
        alerts.findViewById(R.id.text_request_verification_code).performClick();
        // Once the code request is delivered the cloud holds a code for the new phone, and the
        // test reads that code back.
        CloudStandIn.waitFor(() -> api.deliver() && cloud.find("sms_codes", "phone", "13900000002") != null);
        ((EditText) alerts.findViewById(R.id.text_verification_code)).setText(
                cloud.find("sms_codes", "phone", "13900000002").get("code").getAsString());
        alerts.findViewById(R.id.btn_enable_sms_push).performClick();
        CloudStandIn.waitFor(() -> api.deliver() && alerts.findViewById(R.id.text_alert_current_phone) != null
                && ((android.widget.TextView) alerts.findViewById(R.id.text_alert_current_phone)).getText().toString()
                .contains("13900000002"));
        assertEquals("13900000002", cloud.find("users", "id", 1).get("secure_phone").getAsString());

        // refused by the cloud at first: the box shows the level the cloud keeps
        boolean[] refuse = {true};
        // A one-element array lets the lambda read a flag that the test flips later. While it is
        // true, each level update gets a 500; afterwards PASS lets the default route answer.
        cloud.routeFirst("POST", "/api/user_secure/update/level\\.json", true,
                call -> refuse[0] ? CloudStandIn.json(500, CloudStandIn.error("down")) : CloudStandIn.PASS);
        android.widget.CheckedTextView appPush = alerts.findViewById(R.id.text_alert_status_app_push);
        appPush.performClick();
        // The refused click must leave the box unchecked.
        CloudStandIn.waitFor(() -> api.deliver() && !appPush.isChecked());
        refuse[0] = false;

        // The second click is accepted, and user 1 ends with mask 1.
        appPush.performClick();
        CloudStandIn.waitFor(() -> api.deliver() && cloud.find("users", "id", 1).has("secure_level_mask"));
        assertEquals(1, cloud.find("users", "id", 1).get("secure_level_mask").getAsInt());
    }

    /** Job 9: a suggestion from the cloud opens its page from its button, and the cloud counts the click. */
    @Test
    public void suggestionButtonOpensItsPageAndCountsTheClick() {
        Intent page = clickSuggestionButton();
        assertEquals(InternalWebViewActivity.class.getName(), page.getComponent().getClassName());
        org.junit.Assert.assertTrue(page.getStringExtra("url").startsWith("http://smarthome.example/tips/evening?auth_token="));
        // The click count is a separate call that reaches the cloud only through delivered
        // intents.
        CloudStandIn.waitFor(() -> api.deliver() && cloud.find("suggestions", "id", 41).get("clicks").getAsInt() == 1);
    }

    /** Job 9: a suggestion's app link (appPhantom://) opens the scene wizard that reads it, as a phone resolves it. */
    @Test
    public void suggestionAppLinkOpensTheSceneWizard() {
        // Replaces the first button's action with an app link before the inbox loads it.
        cloud.find("suggestions", "id", 41).getAsJsonObject("content_json").getAsJsonArray("buttons").get(0)
                .getAsJsonObject().addProperty("action_url", "appPhantom://scenario?params=e30");
        // With checkActivities on, starting an activity that nothing resolves fails, so the tap
        // must start an intent that the manifest resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent wizard = clickSuggestionButton();
        // Resolved through the package manager, the way a phone picks the target of the link.
        assertEquals(ScenarioCreatorActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(wizard, 0).activityInfo.name);
    }

    /** Opens the inbox, unfolds the cloud's suggestion and taps its button; returns the intent the tap started. */
    private Intent clickSuggestionButton() {
        ActivityController<SuggestionActivity> inbox = Robolectric.buildActivity(SuggestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SuggestionActivity.class)).setup();
        RecyclerView suggestions = inbox.get().findViewById(R.id.recycler_suggestion);
        CloudStandIn.waitFor(() -> {
            api.deliver();
            // The looper runs on every pass so that the adapter's updates reach the list.
            ShadowLooper.idleMainLooper();
            return OldZonesAndScenesTest.texts(suggestions).contains("Try an evening scene");
        });

        OldZonesAndScenesTest.texts(suggestions); // laid out
        // Tapping the header unfolds the suggestion; the texts call after it lays the list out
        // again, so the button's visibility is current.
        suggestions.getChildAt(0).findViewById(R.id.layout_suggestion).performClick();
        OldZonesAndScenesTest.texts(suggestions);
        android.view.View open = suggestions.getChildAt(0).findViewById(R.id.btn_action);
        // The action button must be visible once the suggestion is unfolded.
        assertEquals(android.view.View.VISIBLE, open.getVisibility());
        open.performClick();
        return shadowOf(inbox.get()).getNextStartedActivity();
    }

    /** Job 25: the first-run guide shows its page and closes itself after three seconds. */
    @Test
    public void appGuideShowsItsPageAndClosesItself() {
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        android.support.v4.view.ViewPager pages = guide.findViewById(R.id.viewPager_guide);
        assertEquals(1, pages.getAdapter().getCount());
        org.junit.Assert.assertTrue(guide.getSupportFragmentManager().getFragments().get(0) instanceof GuideFragment);
        // Passes once the guide is finishing on its own, with no tap.
        CloudStandIn.waitFor(guide::isFinishing);
    }

    /** Job 22: the user's log shows the cloud's entries, newest first. */
    @Test
    public void userLogShowsTheNewestEntriesFirst() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        ActivityController<UserLogActivity> log = Robolectric.buildActivity(UserLogActivity.class,
                new Intent(app, UserLogActivity.class)).setup();
        RecyclerView entries = log.get().findViewById(R.id.recycler_log);
        CloudStandIn.waitFor(() -> {
            api.deliver();
            ShadowLooper.idleMainLooper();
            List<String> texts = OldZonesAndScenesTest.texts(entries);
            // Exactly six texts, with these three at indexes 0, 2 and 4 in this order.
            return texts.size() == 6 && texts.get(0).equals("Desk lamp turned on")
                    && texts.get(2).equals("Scene Evening applied") && texts.get(4).equals("Hall switch renamed");
        });
    }

    /** Job 22: the device menu opens the devices' online states and the help page. */
    @Test
    public void deviceMenuShowsDeviceStatesAndHelp() {
        android.content.Context app = loadWallSwitch();
        ActivityController<DeviceInfoActivity> menu = Robolectric.buildActivity(DeviceInfoActivity.class,
                new Intent(app, DeviceInfoActivity.class)).setup();
        menu.get().findViewById(R.id.text_device_status).performClick();
        Intent started = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(DeviceStatusActivity.class.getName(), started.getComponent().getClassName());
        RecyclerView devices = Robolectric.buildActivity(DeviceStatusActivity.class, started).setup().get()
                .findViewById(R.id.recycler_device);
        CloudStandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            java.util.List<String> texts = OldZonesAndScenesTest.texts(devices);
            // The text right after a device's name is its state, so Desk lamp must be followed by
            // the online string.
            return texts.containsAll(Arrays.asList("Desk lamp", "Hall switch"))
                    && texts.get(texts.indexOf("Desk lamp") + 1).equals(app.getString(R.string.text_online));
        });

        menu.get().findViewById(R.id.text_help).performClick();
        started = shadowOf(menu.get()).getNextStartedActivity();
        android.view.ViewGroup help = Robolectric.buildActivity(HelpActivity.class, started).setup().get()
                .findViewById(android.R.id.content);
        // The help page's first child is a text holding the app's help string.
        assertEquals(app.getString(R.string.text_help_page), ((android.widget.TextView) help.getChildAt(0)).getText().toString());
    }

    /** Job 29: the sale page opens at its address with the user's token; sharing it asks for WeChat. */
    @Test
    public void salePageOpensWithTheTokenAndSharingNeedsWeChat() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the sale screen from a plain host activity; the recorded intent is then built
        // into the screen.
        SheepV2Activity.loadUrlForSheep(host, "http://smarthome.example/webview/seneschal/hym-2.0");
        SheepV2Activity sale = Robolectric.buildActivity(SheepV2Activity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        android.webkit.WebView page = pageWithToken(sale, "http://smarthome.example/webview/seneschal/hym-2.0");

        // A share request reaches the page's chrome client as a JavaScript alert whose message is
        // JSON. Here the screen answers it with the not-installed toast.
        shadowOf(page).getWebChromeClient().onJsAlert(page, page.getUrl(),
                "{\"title\":\"Sale\",\"link\":\"http://smarthome.example/sale\",\"to\":\"friends\"}", null);
        assertEquals(app.getString(R.string.toast_wx_not_installed_or_not_support), ShadowToast.getTextOfLatestToast());
    }

    /** Job 23: a scene picked for a home-screen widget is kept for it. */
    @Test
    public void widgetConfigureKeepsThePickedScene() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        long user = PrefUtils.loadUserId(app);
        // Both zones and scenes are fetched, so the list can show each scene with its zone.
        PhantomApi.Zone.getZones(app, true, user);
        PhantomApi.Scenario.getScenarios(app, user, -1L);
        CloudStandIn.waitFor(() -> {
            api.deliver();
            try (Cursor scenes = app.getContentResolver().query(Scenarios.buildGetUsersScenariosUri(user), null, null,
                    null, null)) {
                return scenes.getCount() > 0;
            }
        });
        Intent intent = new Intent(app, PhantomWidgetConfigureActivity.class);
        // the id the home screen hands in for the widget being added
        intent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, shadowOf(
                android.appwidget.AppWidgetManager.getInstance(app)).createWidget(
                com.alvefen.phantom.android.receiver.PhantomWidget.class, R.layout.phantom_widget));
        PhantomWidgetConfigureActivity config = Robolectric.buildActivity(PhantomWidgetConfigureActivity.class, intent)
                .setup().get();
        ListView scenes = config.findViewById(R.id.list_scenario);
        CloudStandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            // Row 1 is read by asking the adapter for its view.
            return scenes.getAdapter().getCount() > 1 && ((android.widget.TextView) scenes.getAdapter()
                    .getView(1, null, scenes)).getText().toString().equals("Bedroom - Evening"); // after Sleep
        });

        // Clicks row 1, with id 1.
        scenes.performItemClick(scenes.getAdapter().getView(1, null, scenes), 1, 1);
        config.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // RESULT_OK is the answer a widget configure screen gives for the widget to be kept.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        try (Cursor kept = app.getContentResolver().query(ScenarioInWidgets.buildGetUsersScenariosUri(user), null, null,
                null, null)) {
            kept.moveToFirst();
            // Exactly one scene is kept for the user's widgets, and it is Evening.
            assertEquals(1, kept.getCount());
            assertEquals("Evening", kept.getString(kept.getColumnIndex(ScenarioInWidgets.Columns.SCENARIO_NAME)));
        }
    }

    /** Job 23: the preferences open the configuration of the placed widget and the door alert settings. */
    @Test
    public void preferencesOpenThePlacedWidgetAndDoorAlertSettings() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // A placed widget is created first; the preferences must pass its id on to the config
        // screen.
        int widget = shadowOf(android.appwidget.AppWidgetManager.getInstance(app)).createWidget(
                com.alvefen.phantom.android.receiver.PhantomWidget.class, R.layout.phantom_widget);
        PreferenceActivity preferences = Robolectric.buildActivity(PreferenceActivity.class,
                new Intent(app, PreferenceActivity.class)).setup().get();
        preferences.findViewById(R.id.text_app_widget_config).performClick();
        Intent started = shadowOf(preferences).getNextStartedActivity();
        assertEquals(com.alvefen.mvp.ui.widget.WidgetConfigActivity.class.getName(), started.getComponent().getClassName());
        // -1 is the default, so a missing id fails this check.
        assertEquals(widget, started.getIntExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        ShadowLooper.idleMainLooper(); // one click at a time
        preferences.findViewById(R.id.text_door_sensor_secure_level_config).performClick();
        assertEquals(com.alvefen.phantom.android.ui.doorsensor.DoorSensorAlertConfigActivity.class.getName(),
                shadowOf(preferences).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 21: a web page opens with the user's token, and its script opens the favourite recipes. */
    @Test
    public void webPageOpensWithTheTokenAndItsScriptOpensFavouriteRecipes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the web screen from a plain host; pageWithToken then checks the tokened address.
        InternalWebViewActivity.loadUrl(host, "http://smarthome.example/tips/evening");
        InternalWebViewActivity web = Robolectric.buildActivity(InternalWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        android.webkit.WebView page = pageWithToken(web, "http://smarthome.example/tips/evening");

        ((com.imatlas.jsb.JavascriptBridge) shadowOf(page).getJavascriptInterface("JavascriptBridge"))
                .call("OpenUserFavoriteRecipe", "{}");
        // The bridge call opens the favourite recipes, and the web screen finishes itself.
        assertEquals(com.alvefen.phantom.ui.FavoriteRecipeActivity.class.getName(),
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        org.junit.Assert.assertTrue(web.isFinishing());
    }

    /** Job 12: the bulb detail opened from the device grid shows the bulb and tunes it on the cloud. */
    @Test
    public void bulbDetailTunesTheBulbOnTheCloud() {
        android.content.Context app = loadWallSwitch();
        Intent intent = new Intent(app, BulbDetailActivity.class);
        intent.putExtra("deviceIdentifier", "B11");
        intent.putExtra("id", 11L);
        intent.putExtra("deviceName", "Desk lamp");
        BulbDetailActivity detail = Robolectric.buildActivity(BulbDetailActivity.class, intent).setup().get();
        android.widget.SeekBar brightness = detail.findViewById(R.id.bar_brightness);
        CloudStandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            // The title and a brightness of 80 percent of max come from the stored bulb; max * 8 /
            // 10 is integer arithmetic.
            return "Desk lamp".contentEquals(detail.getTitle()) && brightness.getProgress() == brightness.getMax() * 8 / 10;
        });

        // The listener is driven by hand (start, progress, stop) so the screen sees a whole drag.
        android.widget.SeekBar.OnSeekBarChangeListener drag = shadowOf(brightness).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(brightness);
        brightness.setProgress(brightness.getMax() / 4);
        drag.onStopTrackingTouch(brightness);
        // A quarter of max is sent as brightness 0.25; with a max of 100, for example, progress
        // 25.
        CloudStandIn.waitFor(() -> api.deliver()
                && cloud.find("bulbs", "id", 11).get("brightness").getAsDouble() == 0.25);
    }

    /** Job 10: the system check page opens with the user's token, and its home-safety guide opens the door sensors. */
    @Test
    public void systemCheckPageOpensTheDoorSensorGuide() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the check screen from a plain host; the screen class is passed along with the
        // address.
        SysCheckWebViewActivity.loadUrl(host, "https://vendor.example/webview/diagnosis/", SysCheckWebViewActivity.class);
        SysCheckWebViewActivity check = Robolectric.buildActivity(SysCheckWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        android.webkit.WebView page = pageWithToken(check, "https://vendor.example/webview/diagnosis/");

        ((com.imatlas.jsb.JavascriptBridge) shadowOf(page).getJavascriptInterface("JavascriptBridge"))
                .call("UserGuideHomeSafe", "{}");
        Intent guide = shadowOf(check).getNextStartedActivity();
        assertEquals(com.alvefen.phantom.android.ui.doorsensor.DoorSensorListActivity.class.getName(),
                guide.getComponent().getClassName());
        // The door sensor list opens with its guide flag set, and the check screen finishes.
        org.junit.Assert.assertTrue(guide.getBooleanExtra("show_ds_guide", false));
        org.junit.Assert.assertTrue(check.isFinishing());
    }

    /** Job 22: a bulb group is made of the bulbs picked, on the cloud. */
    @Test
    public void bulbGroupIsMadeOfThePickedBulbs() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        com.alvefen.phantom.android.ui.more.CreateBulbGroupActivity create = Robolectric.buildActivity(
                com.alvefen.phantom.android.ui.more.CreateBulbGroupActivity.class,
                new Intent(app, com.alvefen.phantom.android.ui.more.CreateBulbGroupActivity.class)).setup().get();
        RecyclerView bulbs = create.findViewById(R.id.recycler_bulb_chooser);
        CloudStandIn.waitFor(() -> api.deliver() && OldZonesAndScenesTest.texts(bulbs).contains("Ceiling"));
        OldZonesAndScenesTest.click(bulbs, "Desk lamp");
        OldZonesAndScenesTest.click(bulbs, "Ceiling");
        create.findViewById(R.id.btn_create_bulb_group).performClick();
        CloudStandIn.waitFor(() -> api.deliver() && cloud.table("bulb_groups").size() == 1);
        // Desk lamp is bulb 11 and Ceiling is bulb 12, joined with a comma.
        assertEquals("11,12", cloud.table("bulb_groups").get(0).getAsJsonObject().get("bulb_ids").getAsString());
    }

    /** Job 31: an SNP switch set to light the bulbs picked keeps them on the cloud. */
    @Test
    public void snpSwitchLightsThePickedBulbs() {
        com.alvefen.phantom.android.ui.snp.SwitchConfigActivity config = openSnpSwitchConfig();
        // Ceiling is bulb 12, the id the check below looks for in the saved list.
        OldZonesAndScenesTest.click(config.findViewById(R.id.recycler_bulb_chooser), "Ceiling");
        config.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        CloudStandIn.waitFor(() -> api.deliver()
                && cloud.find("old_switches", "id", 51).get("bulb_ids").toString().contains("12"));
    }

    /** Job 31: a save with a bulb picked, taken by the cloud and kept on the phone, shows no failure. */
    @Test
    public void snpSwitchSavedWithABulbShowsNoFailure() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        com.alvefen.phantom.android.ui.snp.SwitchConfigActivity config = openSnpSwitchConfig();
        OldZonesAndScenesTest.click(config.findViewById(R.id.recycler_bulb_chooser), "Ceiling");
        config.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        CloudStandIn.waitFor(() -> {
            api.deliver();
            try (Cursor kept = app.getContentResolver().query(com.alvefen.phantom.android.api.provider.SwitchDevices
                    .buildGetSwitchDevicesBySwitchId(51), null, null, null, null)) {
                // The local switch row links device 12 once the save is accepted.
                return kept.moveToFirst() && kept.getLong(kept.getColumnIndex(
                        com.alvefen.phantom.android.api.provider.SwitchDevices.Columns.DEVICE_ID)) == 12; // Ceiling
            }
        });
        // The failure toast must not have been shown at any point.
        org.junit.Assert.assertFalse(ShadowToast.showedToast(app.getString(R.string.toast_update_switch_failed)));
    }

    /** Job 15: a scene picked for an infrared sensor's first trigger shows there and is kept on the cloud. */
    @Test
    public void infraredSensorTriggerRunsThePickedScene() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // the sensor as the device refresh stores it
        com.alvefen.phantom.android.api.model.InfraredSensor sensor = new com.alvefen.phantom.android.api.model.InfraredSensor();
        sensor.id = 61L;
        sensor.device_identifier = "I61";
        sensor.name = "Hall motion";
        // Both triggers start at -2; only the first is changed below.
        sensor.scenario_ids = new long[] {-2L, -2L};
        com.alvefen.phantom.android.api.provider.InfraredSensors.insertInfraredSensors(app.getContentResolver(),
                PrefUtils.loadUserId(app), new com.alvefen.phantom.android.api.model.InfraredSensor[] {sensor});
        Intent intent = new Intent(app, com.alvefen.phantom.android.ui.infradredsensor.InfraredSensorActivity.class);
        intent.putExtra("id", 61L);
        Activity ufo = Robolectric.buildActivity(
                com.alvefen.phantom.android.ui.infradredsensor.InfraredSensorActivity.class, intent).setup().get();
        CloudStandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return "Hall motion".contentEquals(ufo.getTitle());
        });

        // The first trigger's row opens the scene chooser for a result.
        ufo.findViewById(R.id.layout_infradred_sensor_c0).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(ufo).getNextStartedActivityForResult();
        assertEquals(com.alvefen.phantom.android.ui.common.ScenarioChooserActivity.class.getName(),
                chooser.intent.getComponent().getClassName());
        com.alvefen.phantom.android.api.model.Scenario evening = new com.alvefen.phantom.android.api.model.Scenario();
        evening.id = 5L;
        evening.name = "Evening";
        // The chooser's answer is built by hand: one Scenario, id 5, under the scenarios key.
        Intent picked = new Intent().putParcelableArrayListExtra("scenarios", new java.util.ArrayList<>(Arrays.asList(evening)));
        shadowOf(ufo).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        assertEquals("Evening", ((android.widget.TextView) ufo.findViewById(R.id.text_infrared_sensor_c0_scenario))
                .getText().toString());
        // Only the first id changes, so the cloud holds [5,-2].
        CloudStandIn.waitFor(() -> api.deliver() && cloud.find("old_infrared_sensors", "id", 61)
                .get("scenario_ids").toString().equals("[5,-2]"));
    }

    /** Job 24: a scanned code lists the devices behind it, and adding them puts them on the cloud. */
    @Test
    public void scannedCodeListsItsDevicesAndAddsThem() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AddDeviceActivity.class);
        // The scanned code arrives as an intent extra.
        intent.putExtra(AddDeviceActivity.EXTRA_QR_CODE, "https://huantengsmart.com/qr/Q7B00131");
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        RecyclerView devices = add.findViewById(R.id.recycler_device);
        CloudStandIn.waitFor(() -> {
            api.deliver();
            ShadowLooper.idleMainLooper();
            return OldZonesAndScenesTest.texts(devices).contains(app.getString(R.string.text_device_bulb));
        });

        add.findViewById(R.id.btn_add_device).performClick();
        // After the delivered add, the screen finishes itself with RESULT_OK.
        CloudStandIn.waitFor(() -> api.deliver() && add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The bulb behind the code is now a device in the cloud table.
        org.junit.Assert.assertNotNull(cloud.find("devices", "device_identifier", "B00131"));
    }

    /** Job 8: the devices by room show the user's rooms and the devices in no room; a room opens with its devices. */
    @Test
    public void devicesByRoomShowRoomsAndUnallocatedDevices() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        ActivityController<android.support.v7.app.AppCompatActivity> screen = Robolectric.buildActivity(
                android.support.v7.app.AppCompatActivity.class).setup();
        android.support.v7.app.AppCompatActivity host = screen.get();
        // A bare host activity, so only the fragment's own behaviour is exercised.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassifyDeviceFragment())
                .commitNow();
        RecyclerView rooms = host.findViewById(R.id.recycler_room_device);
        CloudStandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            List<String> texts = OldZonesAndScenesTest.texts(rooms);
            return texts.contains("Bedroom") && texts.contains(app.getString(R.string.text_unallocated_device));
        });
        // Uses the index of Bedroom's text as the child index, which matches when each row shows
        // one text.
        android.view.View bedroom = rooms.getChildAt(OldZonesAndScenesTest.texts(rooms).indexOf("Bedroom"));
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // A down and an up event 5 px inside the row reach the list as a tap would, rather
            // than a click on the row view.
            rooms.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, bedroom.getX() + 5, bedroom.getY() + 5, 0));
        }
        Intent opened = shadowOf(host).getNextStartedActivity();
        DeviceActivity room = Robolectric.buildActivity(DeviceActivity.class, opened).setup().get();
        RecyclerView devices = find((android.view.ViewGroup) room.findViewById(R.id.fragment_content), RecyclerView.class);
        CloudStandIn.waitFor(() -> OldZonesAndScenesTest.texts(devices).contains("Hall light"));
        screen.pause().stop().destroy(); // its receivers go with it (the local broadcasts outlive a test)
    }

    /** The device refresh of the old screens: the user's bulbs and wall switches into the provider. */
    private android.content.Context loadWallSwitch() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        long user = PrefUtils.loadUserId(app);
        PhantomApi.Bulb.getBulbs(app, user);
        PhantomApi.WallSwitch.getWallSwitches(app, user);
        // Both fetches are delivered until wall switch Y00201 is in the provider.
        CloudStandIn.waitFor(() -> api.deliver() && WallSwitches.getWallSwitch(app, "Y00201") != null);
        return app;
    }

    /** The old SNP switch screen of the refreshed switch 51, its bulbs listed. */
    private com.alvefen.phantom.android.ui.snp.SwitchConfigActivity openSnpSwitchConfig() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        PhantomApi.Switch.getSwitches(app, PrefUtils.loadUserId(app));
        CloudStandIn.waitFor(() -> {
            api.deliver();
            try (Cursor switches = app.getContentResolver().query(
                    com.alvefen.phantom.android.api.provider.Switches.buildGetSwitchUri(51), null, null, null, null)) {
                // Exactly one stored row for switch 51 ends the wait.
                return switches.getCount() == 1;
            }
        });
        Intent intent = new Intent(app, com.alvefen.phantom.android.ui.snp.SwitchConfigActivity.class);
        intent.putExtra("switchId", 51L);
        com.alvefen.phantom.android.ui.snp.SwitchConfigActivity config = Robolectric.buildActivity(
                com.alvefen.phantom.android.ui.snp.SwitchConfigActivity.class, intent).setup().get();
        RecyclerView bulbs = config.findViewById(R.id.recycler_bulb_chooser);
        // The screen is returned only after its bulb list shows Ceiling.
        CloudStandIn.waitFor(() -> api.deliver() && OldZonesAndScenesTest.texts(bulbs).contains("Ceiling"));
        return config;
    }

    /** The old wall-switch screen of the refreshed switch, its channels listed. */
    private ActivityController<WallSwitchConfigActivity> openWallSwitchConfig() {
        android.content.Context app = loadWallSwitch();
        Intent intent = new Intent(app, WallSwitchConfigActivity.class);
        intent.putExtra("deviceIdentifier", "Y00201");
        ActivityController<WallSwitchConfigActivity> config = Robolectric.buildActivity(WallSwitchConfigActivity.class,
                intent).setup();
        RecyclerView channels = config.get().findViewById(R.id.recycler_channels);
        CloudStandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return OldZonesAndScenesTest.texts(channels).contains("Hall switch Right");
        });
        return config;
    }

    /** Taps a row of the popup list on screen. */
    private static void pick(int position) {
        // Runs the looper first so the popup just requested is on screen.
        ShadowLooper.idleMainLooper();
        // Taps the first ListView in the popup at the given position, passing null as the row
        // view.
        find((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).performItemClick(null, position, position);
    }

    /** The screen's web page, checked to have loaded the address with the user's token. */
    private static android.webkit.WebView pageWithToken(Activity screen, String address) {
        android.webkit.WebView page = find((android.view.ViewGroup) screen.findViewById(android.R.id.content),
                android.webkit.WebView.class);
        // The address must be loaded with ?auth_token= and the user's token appended exactly.
        assertEquals(address + "?auth_token=" + com.alvefen.phantom.utils.PhantomUtil.getUserToken(screen),
                shadowOf(page).getLastLoadedUrl());
        return page;
    }

    private static ListView find(android.view.ViewGroup group) {
        // The first ListView inside the group, or null.
        return find(group, ListView.class);
    }

    private static <V extends android.view.View> V find(android.view.ViewGroup group, Class<V> type) {
        // The group itself counts when it is already of the type.
        if (type.isInstance(group)) {
            return type.cast(group);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            // Direct children are checked before descending into each one, so the first match in
            // that depth-first order is returned; null when nothing matches.
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
            if (group.getChildAt(i) instanceof android.view.ViewGroup) {
                V view = find((android.view.ViewGroup) group.getChildAt(i), type);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }
}
