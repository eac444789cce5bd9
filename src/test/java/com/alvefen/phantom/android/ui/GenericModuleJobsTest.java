package com.alvefen.phantom.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.widget.CompoundButton;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alvefen.cloud.PushRoutes;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.ui.ecotower.EcoTowerDataActivity;
import com.alvefen.phantom.android.ui.ecotower.EcoTowerFragment;
import com.alvefen.phantom.android.ui.genericmode.DuYaFragment;
import com.alvefen.phantom.android.ui.genericmode.JiuChunJianPowerDetactFragment;
import com.alvefen.phantom.android.ui.genericmode.KecoShutterFragment;
import com.alvefen.phantom.android.ui.genericmode.TataDoorFragment;
import com.alvefen.phantom.android.ui.genericmode.YiLinThermostatFragment;
import com.alvefen.phantom.service.OkHttpWsService;
import com.google.gson.JsonObject;
import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.provider.GenericModuleDatas;
import com.alvefen.phantom.android.api.provider.GenericModuleModes;
import com.alvefen.phantom.android.api.provider.GenericModules;
import com.alvefen.phantom.android.api.provider.PhantomProvider;
import com.alvefen.phantom.android.ui.genericmode.GenericModuleDetailActivity;
import com.alvefen.phantom.android.ui.vankeecotower.VankeEcoTowerActivity;
import com.alvefen.phantom.android.api.provider.VankeEcoTowers;
import com.alvefen.phantom.android.util.PrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old generic-module screens, opened as the device list opens them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GenericModuleJobsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private Context app;
    /**
     * Built after sign-in and shared by every step of a test; it holds the one ApiService that
     * runs the queued intents.
     */
    private OldApiServiceRunner api;

    @Before
    public void setUp() {
        // Registered under this authority before any query, so the resolver calls in the helpers
        // below reach the provider.
        Robolectric.setupContentProvider(PhantomProvider.class, "com.alvefen.phantom.android.provider");
        app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
        api = new OldApiServiceRunner();
        // Only queues the module fetch as an intent; nothing is fetched until deliver() runs it.
        PhantomApi.GenericModule.getGenericModules(app, PrefUtils.loadUserId(app));
        // bools returns null while module 804 has no row, so this waits until the fetch has run
        // and been stored. deliver() always returns true and is in the condition only for its side
        // effect.
        CloudStandIn.waitFor(() -> deliver() && bools(804) != null);
    }

    @Test
    public void appliancesSendTheirControlsAndTheStoreKeepsTheAnswer() {
        // BaiLeFu heater: the power switch sets bool 0
        GenericModuleDetailActivity heater = open(801);
        ((CompoundButton) heater.findViewById(R.id.switch_on_off)).setChecked(true);
        // equals tolerates a null from bools while the row is missing, where == 1 would throw on
        // unboxing.
        CloudStandIn.waitFor(() -> deliver() && Integer.valueOf(1).equals(bools(801)));
        // The cloud keeps the bits under data_hash.bools_content; 1 means bit 0 alone is set.
        assertEquals(1, cloud.find("generic_modules", "id", 801).getAsJsonObject("data_hash").get("bools_content").getAsInt());
        ((ViewPager) heater.findViewById(R.id.pager_fan_speed)).setCurrentItem(1, false); // its speeds: the last is anti-freeze
        // setCurrentItem with false skips the scroll animation, so the label has already changed
        // when it is read here.
        assertEquals("Anti-freeze", ((TextView) heater.findViewById(R.id.text_fan_speed_auto)).getText().toString());

        // BaiLeFu kettle: one step up sets mode 0 to 5; mode 1 keeps its value
        GenericModuleDetailActivity kettle = open(802);
        // A single tap on the increase control. The wait below looks for mode 0 at 5, and the
        // assertion after it checks that mode 1 is still 2, so only mode 0 may change.
        kettle.findViewById(R.id.text_increase_temp).performClick();
        // SparseIntArray.get gives 0 for a missing key, so this condition cannot throw before the
        // modes are stored.
        CloudStandIn.waitFor(() -> deliver() && modes(802).get(0) == 5);
        assertEquals(2, modes(802).get(1));

        // KaiGao curtain: "draw" sets bool 0
        GenericModuleDetailActivity curtain = open(803);
        curtain.findViewById(R.id.btn_draw_curtain).performClick();
        CloudStandIn.waitFor(() -> deliver() && bools(803) == 1);

        // YiLin thermostat: temperature up sets datum 0 (20.0 -> 21.0 degrees); the read temperature stays
        GenericModuleDetailActivity yilin = open(804);
        yilin.findViewById(R.id.btn_temp_up).performClick();
        // Datum 0 holds tenths of a degree: 20.0 is stored as 200, and one step up gives 210.
        // Datum 1 holds 215 (21.5) and must not change.
        CloudStandIn.waitFor(() -> deliver() && datas(804).get(0) == 210);
        assertEquals(215, datas(804).get(1));
    }

    @Test
    public void moreAppliancesSendTheirPowerControls() {
        // Each pair is a module id, 805 to 812, and the view that toggles it; the view ids differ
        // with each screen's design.
        int[][] controls = {{805, R.id.switch_on_off}, {806, R.id.switch_fan}, {807, R.id.switch_on_off},
                {808, R.id.switch_water_heater}, {809, R.id.switch_power}, {810, R.id.btn_power},
                {811, R.id.btn_up}, {812, R.id.switch_power}};
        for (int[] control : controls) {
            // Widened to long because open and the row helpers take a long id. It is declared
            // inside the loop so the lambda below can capture it.
            long id = control[0];
            // A snapshot of bools, modes and data joined into one string, so a change to any of
            // the three ends the wait.
            String before = state(id);
            android.view.View view = open(id).findViewById(control[1]);
            // A switch is flipped from its current state rather than set to true, so the step
            // sends a change whether the module is stored on or off. Plain buttons are clicked.
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setChecked(!((CompoundButton) view).isChecked());
            } else {
                view.performClick();
            }
            // Passes as soon as the stored row differs from the snapshot, whichever part changed.
            CloudStandIn.waitFor(() -> deliver() && !state(id).equals(before));
        }
    }

    @Test
    public void kettleKeepWarmKeepsThePowerBit() {
        // switched on, the mode button sets boil (bool 2), then keep-warm (bool 1); bool 0 stays set
        ((CompoundButton) open(802).findViewById(R.id.switch_on_off)).setChecked(true);
        CloudStandIn.waitFor(() -> deliver() && bools(802) == 1);
        // A second screen for the same module, built after the power bit has been stored.
        GenericModuleDetailActivity kettle = open(802);
        kettle.findViewById(R.id.img_refresh_mode).performClick();
        // Boil adds bit 2: 1 | 4 = 5, so the power bit is still set.
        CloudStandIn.waitFor(() -> deliver() && bools(802) == 5);
        kettle.findViewById(R.id.img_refresh_mode).performClick();
        // Waits for the keep-warm bit (value 2) alone, then checks the whole value: 1 | 2 | 4 = 7,
        // so power and boil are both kept.
        CloudStandIn.waitFor(() -> deliver() && (bools(802) & 2) != 0);
        assertEquals(7, (int) bools(802));
    }

    @Test
    public void openingSpinnerPanelsSendsNothing() {
        // YiLin (day), BaiLeFu fan (swing, speed, clock), BaiLeFu water heater (temperature): no tap, no command
        GenericModuleDetailActivity screen = null;
        // Only the last screen, module 808, is kept for the tap below; the other two are still
        // built and laid out with it.
        for (long id : new long[]{804, 806, 808}) {
            screen = open(id);
        }
        // a second of frames: layout, and the selection a spinner posts from its first layout
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Any command a spinner had sent without a tap would run now and show up in the request
        // list checked below.
        deliver();
        // then one tap on the water heater: the cloud gets that command alone
        ((CompoundButton) screen.findViewById(R.id.switch_water_heater)).setChecked(true);
        CloudStandIn.waitFor(() -> deliver() && bools(808) == 1);
        java.util.List<String> sent = new java.util.ArrayList<>();
        // Loops over a copy of the received requests. GETs are left out so that only the writing
        // requests are compared.
        for (okhttp3.mockwebserver.RecordedRequest request : new java.util.ArrayList<>(cloud.received)) {
            if (!request.getMethod().equals("GET")) {
                sent.add(request.getMethod() + " " + request.getPath());
            }
        }
        // Exactly one write, the PUT of bool 0 for module 808, so opening the three panels sent
        // nothing.
        assertEquals(java.util.Collections.singletonList("PUT /api/generic_modules/808/bools/0.json"), sent);
    }

    @Test
    public void shutterReportedAtTheBottomThenTheTopEnablesUp() {
        // Started first so that the panel below receives the pushes.
        startPush();
        // The panel is hosted directly with the module read from the provider, without a detail
        // screen.
        android.view.View shutter = host(KecoShutterFragment.newInstance(module(811))).getView();
        android.view.View up = shutter.findViewById(R.id.btn_up);
        android.view.View down = shutter.findViewById(R.id.btn_down);
        // Two positions are pushed in turn. Mode 0 at 0 disables the up button, and mode 0 at 15
        // disables the down button. The lambda reads the loop variable, which is effectively final
        // for each pass.
        for (int step : new int[]{0, 15}) {
            JsonObject content = new JsonObject();
            content.addProperty("id", 811);
            content.addProperty("device_identifier", "G811");
            content.addProperty("bools_content", 0);
            content.addProperty("vid", 46398);
            content.addProperty("pid", 2);
            JsonObject modes = new JsonObject();
            modes.addProperty("0", step);
            content.add("modes", modes);
            PushRoutes.push(cloud, "generic_module_changed-v2-1700000000", content);
            // Each push is awaited before the next one, so the second state really follows the
            // first.
            CloudStandIn.waitFor(() -> step == 0 ? !up.isEnabled() : !down.isEnabled());
        }
        // At position 15 the up button is enabled again, which is the case this test guards.
        assertTrue(up.isEnabled());
    }

    @Test
    public void vankeEcoTowerSwitchesAndStepsTheTemperature() {
        // Only queues the fetch; the wait below runs it through deliver() until tower 851 has a
        // provider row.
        PhantomApi.Device.getDevices(app, PrefUtils.loadUserId(app)); // the device refresh stores the tower
        CloudStandIn.waitFor(() -> {
            deliver();
            try (android.database.Cursor tower = app.getContentResolver().query(VankeEcoTowers.buildGetVetUri(851), null, null, null, null)) {
                return tower.getCount() == 1;
            }
        });
        Intent intent = new Intent(app, VankeEcoTowerActivity.class);
        intent.putExtra("vet_id", 851L);
        VankeEcoTowerActivity activity = Robolectric.buildActivity(VankeEcoTowerActivity.class, intent).setup().get();
        // Waits for the switch view instead of assuming that setup has already built it.
        CloudStandIn.waitFor(() -> activity.findViewById(R.id.switch_eco_tower) != null);

        CompoundButton power = activity.findViewById(R.id.switch_eco_tower);
        power.setChecked(true);
        // These two waits call no deliver(); they read only the cloud row and the label.
        CloudStandIn.waitFor(() -> cloud.find("vanke_eco_towers", "id", 851).get("turned_on").getAsBoolean());
        activity.findViewById(R.id.btn_eco_tower_increase).performClick();
        android.widget.TextView temperature = activity.findViewById(R.id.text_eco_tower_temperature);
        // 27 has to reach both the cloud row and the temperature label before the test ends.
        CloudStandIn.waitFor(() -> cloud.find("vanke_eco_towers", "id", 851).get("temperature").getAsInt() == 27
                && temperature.getText().toString().contains("27"));
    }

    @Test
    public void olderAppliancePanelsSendTheirControls() {
        // TataDoor, first design: the power switch sets bool 0
        TataDoorFragment door = host(TataDoorFragment.newInstance(module(813)));
        ((CompoundButton) door.getView().findViewById(R.id.switch_on_off)).setChecked(true);
        // 1 means bit 0 alone is set on the panel's module.
        CloudStandIn.waitFor(() -> deliver() && bools(813) == 1);

        // DuYa curtain, its bits not yet received: "close" sets bool 0; the wiring radios send data 39 and 40
        DuYaFragment duyaPanel = withModule(new DuYaFragment(), 814);
        ((GenericModule) duyaPanel.getArguments().getParcelable("genericModule")).bools_content = null;
        // getParcelable returns the very object put into the arguments, so setting bools_content
        // to null above changes what the panel starts with.
        android.view.View duya = host(duyaPanel).getView();
        duya.findViewById(R.id.btn_close).performClick();
        ((android.widget.RadioGroup) duya.findViewById(R.id.radio_group_strong_elec)).check(R.id.radio_strong_hotel_mode);
        // The wait needs both the close command on bool 0 and datum 40 set to 1 by the hotel-mode
        // radio.
        CloudStandIn.waitFor(() -> deliver() && bools(814) == 1 && datas(814).get(40) == 1);

        // YiLin thermostat harness: power on, 20 degrees, power off
        host(withModule(new YiLinThermostatFragment(), 816)).getView().findViewById(R.id.btn_start).performClick();
        // One start tap gives power on, 20.0 degrees as datum 0 = 200, then power off. That makes
        // two PUTs of bool 0, the last leaving the bits at 0.
        CloudStandIn.waitFor(() -> deliver() && datas(816).get(0) == 200
                && cloud.requests("PUT /api/generic_modules/816/bools/0.json").size() == 2 && bools(816) == 0);
    }

    @Test
    public void ecoTowerPagerRefreshesAndOpensTheTowerPage() {
        // Hosted without module arguments; the pager gets its towers from the refresh below.
        EcoTowerFragment pager = host(new EcoTowerFragment());
        pager.getView().findViewById(R.id.btn_refresh).performClick();
        // The name view exists only after the refresh has filled the pager, so the lookup can
        // return null on early passes.
        CloudStandIn.waitFor(() -> {
            deliver();
            android.view.View page = pager.getView().findViewById(R.id.text_eco_tower_name);
            return page != null && "Living room tower".equals(((TextView) page).getText().toString());
        });

        pager.getView().findViewById(R.id.layout_eco_tower_data).performClick();
        // The tap only records the start of EcoTowerDataActivity; the test builds that screen from
        // the recorded intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EcoTowerDataActivity data = Robolectric.buildActivity(EcoTowerDataActivity.class, started).setup().get();
        String url = shadowOf((android.webkit.WebView) data.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded address must name tower 861 and carry the user's token; the url is also the
        // failure message.
        assertTrue(url, url.contains("/eco_tower/861/info?auth_token=" + com.alvefen.phantom.utils.PhantomUtil.getUserToken(app)));
    }

    @Test
    public void pushedModuleChangeUpdatesTheRowAndThePowerDetector() {
        startPush();
        TextView state = host(withModule(new JiuChunJianPowerDetactFragment(), 815)).getView()
                .findViewById(R.id.tv_sensor_state);

        JsonObject content = new JsonObject();
        content.addProperty("id", 815);
        content.addProperty("device_identifier", "G815");
        content.addProperty("bools_content", 0);
        content.addProperty("vid", 0x813E);
        content.addProperty("pid", 3);
        JsonObject data = new JsonObject();
        data.addProperty("0", 1);
        content.add("data", data);
        PushRoutes.push(cloud, "generic_module_changed-v2-1700000000", content);

        // Both the stored datum 0 and the detector's label must show the pushed 1; the label is
        // compared with the app's own on-state string.
        CloudStandIn.waitFor(() -> datas(815).get(0) == 1
                && app.getString(R.string.sensor_power_state_on).equals(state.getText().toString()));
    }

    /** The floor heater shows the temperatures pushed for it, and none pushed for another module; so does the fan. */
    @Test
    public void appliancesShowOnlyTheirOwnChanges() {
        startPush();
        CompoundButton fan = open(806).findViewById(R.id.switch_fan);
        TextView temperatures = open(812).findViewById(R.id.temp_info);
        // Pushed first: a change for module 816 with temperatures 21 and 40, which neither open
        // screen may show.
        PushRoutes.push(cloud, "generic_module_changed-v2-1700000000", change(816, 21, 40));
        JsonObject ownBools = change(812, 0, 0);
        ownBools.remove("data"); // no temperatures, so nothing to show; it comes after the other module's
        ownBools.addProperty("bools_content", 1);
        // Its bools value, 1, is what the wait below watches for module 812.
        PushRoutes.push(cloud, "generic_module_changed-v2-1700000001", ownBools);
        CloudStandIn.waitFor(() -> bools(812) == 1);
        // The floor-heater text still shows its placeholder for both temperatures, so the values
        // pushed for 816 did not reach it.
        assertEquals("室内温度: 获取中\n电热体温度: 获取中", temperatures.getText().toString());
        // Neither push turned on the fan switch of module 806.
        assertEquals(false, fan.isChecked());

        PushRoutes.push(cloud, "generic_module_changed-v2-1700000002", change(812, 22, 45));
        // With its own data 6 and 7, the text shows 22 and 45.
        CloudStandIn.waitFor(() -> "室内温度: 22\n电热体温度: 45".equals(temperatures.getText().toString()));
    }

    /** A generic_module_changed push's content: room (data 6) and heater (data 7) temperatures. */
    private static JsonObject change(long id, int room, int heater) {
        JsonObject content = new JsonObject();
        content.addProperty("id", id);
        content.addProperty("device_identifier", "G" + id);
        // Every change carries bools_content 0; a caller overwrites it where the bits matter.
        content.addProperty("bools_content", 0);
        JsonObject data = new JsonObject();
        data.addProperty("6", room);
        data.addProperty("7", heater);
        content.add("data", data);
        return content;
    }

    @Test
    public void boiledKettlePushPostsANotification() {
        startPush();
        // A kettle screen is open while the push arrives.
        open(802);
        JsonObject content = new JsonObject();
        content.addProperty("boiled", true);
        PushRoutes.push(cloud, "bailefu_kettle_changed", content);

        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        // Exactly one notification must be posted before its text is read.
        CloudStandIn.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("您的百乐富水壶已经烧开了！", shadowOf(shadowOf(notifications).getAllNotifications().get(0))
                .getContentText().toString());
    }

    /** Starts the push websocket service as the app starts it. */
    private void startPush() {
        // start only asks for the service, and Robolectric records the intent without running it.
        // So the service is built from that intent and given one startCommand by hand.
        OkHttpWsService.start(app);
        Robolectric.buildService(OkHttpWsService.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).create().startCommand(0, 1);
    }

    /** The module as GenericModuleDetailActivity hands it to its fragments. */
    private GenericModule module(long id) {
        // Reads the module row, then adds the modes and data from their own tables;
        // try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(GenericModules.buildGetGenericModuleUri(id), null, null, null, null)) {
            // The result of moveToFirst is not checked, so the row must already exist; setUp's
            // fetch provides it.
            c.moveToFirst();
            GenericModule module = ModelUtils.cursorToPhantomModel(c, GenericModule.class);
            module.mode = modes(id);
            module.data = datas(id);
            return module;
        }
    }

    private <T extends Fragment> T withModule(T fragment, long id) {
        Bundle args = new Bundle();
        // The same genericModule key that the DuYa step reads back.
        args.putParcelable("genericModule", module(id));
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows a fragment that no screen of the program hosts (notes/old_ui.md: no starter) in a plain activity. */
    private <T extends Fragment> T host(T fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The module's row as the provider holds it: bools, modes, data. */
    private String state(long id) {
        return bools(id) + " " + modes(id) + " " + datas(id);
    }

    /** Opens the screen with the intent DeviceAdapter builds and waits until it has added its fragment. */
    private GenericModuleDetailActivity open(long id) {
        Intent intent = new Intent(app, GenericModuleDetailActivity.class);
        // The id travels as a long extra under genericModuleId.
        intent.putExtra("genericModuleId", id);
        GenericModuleDetailActivity activity = Robolectric.buildActivity(GenericModuleDetailActivity.class, intent)
                .setup().get();
        // The activity adds its fragment to R.id.container; the wait needs both the fragment and
        // its view before any control is looked up.
        CloudStandIn.waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return fragment != null && fragment.getView() != null;
        });
        return activity;
    }

    private Integer bools(long id) {
        try (Cursor c = app.getContentResolver().query(GenericModules.buildGetGenericModuleUri(id), null, null, null, null)) {
            // Null when the module has no row, which the setUp wait relies on.
            return c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow(GenericModules.Columns.BOOL)) : null;
        }
    }

    private SparseIntArray modes(long id) {
        // A module's modes by key; a key that was never stored reads as 0.
        return GenericModuleModes.queryMode(app.getContentResolver(), id);
    }

    private SparseIntArray datas(long id) {
        return GenericModuleDatas.queryData(app.getContentResolver(), id);
    }

    private boolean deliver() {
        // Always true, so it can lead an && in a wait condition without ending it.
        return api.deliver();
    }
}
