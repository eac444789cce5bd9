package com.alvefen.phantom.android.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.widget.CompoundButton;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.provider.GenericModuleDatas;
import com.alvefen.phantom.android.api.provider.GenericModuleModes;
import com.alvefen.phantom.android.api.provider.GenericModules;
import com.alvefen.phantom.android.api.provider.PhantomProvider;
import com.alvefen.phantom.android.ui.genericmode.GenericModuleDetailActivity;
import com.alvefen.phantom.android.ui.vankeecotower.VankeEcoTowerActivity;
import com.alvefen.phantom.android.api.model.VankeEcoTower;
import com.alvefen.phantom.android.api.provider.VankeEcoTowers;
import com.alvefen.phantom.android.util.PrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 8 (C20): the old generic-module screens, opened as the device list opens them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GenericModuleJobsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private Context app;
    private OldApiServiceRunner api;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PhantomProvider.class, "com.alvefen.phantom.android.provider");
        app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
        api = new OldApiServiceRunner();
        PhantomApi.GenericModule.getGenericModules(app, PrefUtils.loadUserId(app));
        CloudStandIn.waitFor(() -> deliver() && bools(804) != null);
    }

    @Test
    public void appliancesSendTheirControlsAndTheStoreKeepsTheAnswer() {
        // BaiLeFu heater: the power switch sets bool 0
        GenericModuleDetailActivity heater = open(801);
        ((CompoundButton) heater.findViewById(R.id.switch_on_off)).setChecked(true);
        CloudStandIn.waitFor(() -> deliver() && Integer.valueOf(1).equals(bools(801)));
        assertEquals(1, cloud.find("generic_modules", "id", 801).getAsJsonObject("data_hash").get("bools_content").getAsInt());

        // BaiLeFu kettle: one step up sets mode 0 to 5; mode 1 keeps its value
        GenericModuleDetailActivity kettle = open(802);
        kettle.findViewById(R.id.text_increase_temp).performClick();
        CloudStandIn.waitFor(() -> deliver() && modes(802).get(0) == 5);
        assertEquals(2, modes(802).get(1));

        // KaiGao curtain: "draw" sets bool 0
        GenericModuleDetailActivity curtain = open(803);
        curtain.findViewById(R.id.btn_draw_curtain).performClick();
        CloudStandIn.waitFor(() -> deliver() && bools(803) == 1);

        // YiLin thermostat: temperature up sets datum 0 (20.0 -> 21.0 degrees); the read temperature stays
        GenericModuleDetailActivity yilin = open(804);
        yilin.findViewById(R.id.btn_temp_up).performClick();
        CloudStandIn.waitFor(() -> deliver() && datas(804).get(0) == 210);
        assertEquals(215, datas(804).get(1));
    }

    @Test
    public void moreAppliancesSendTheirPowerControls() {
        int[][] controls = {{805, R.id.switch_on_off}, {806, R.id.switch_fan}, {807, R.id.switch_on_off},
                {808, R.id.switch_water_heater}, {809, R.id.switch_power}, {810, R.id.btn_power},
                {811, R.id.btn_up}, {812, R.id.switch_power}};
        for (int[] control : controls) {
            long id = control[0];
            String before = state(id);
            android.view.View view = open(id).findViewById(control[1]);
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setChecked(!((CompoundButton) view).isChecked());
            } else {
                view.performClick();
            }
            CloudStandIn.waitFor(() -> deliver() && !state(id).equals(before));
        }
    }

    @Test
    public void vankeEcoTowerSwitchesAndStepsTheTemperature() {
        // the tower as the device refresh stores it
        VankeEcoTower stored = CloudStandIn.GSON.fromJson(cloud.find("vanke_eco_towers", "id", 851), VankeEcoTower.class);
        VankeEcoTowers.insertVankeEcoTowers(app.getContentResolver(), PrefUtils.loadUserId(app), new VankeEcoTower[]{stored});
        Intent intent = new Intent(app, VankeEcoTowerActivity.class);
        intent.putExtra("vet_id", 851L);
        VankeEcoTowerActivity activity = Robolectric.buildActivity(VankeEcoTowerActivity.class, intent).setup().get();
        CloudStandIn.waitFor(() -> activity.findViewById(R.id.switch_eco_tower) != null);

        CompoundButton power = activity.findViewById(R.id.switch_eco_tower);
        power.setChecked(true);
        CloudStandIn.waitFor(() -> cloud.find("vanke_eco_towers", "id", 851).get("turned_on").getAsBoolean());
        activity.findViewById(R.id.btn_eco_tower_increase).performClick();
        android.widget.TextView temperature = activity.findViewById(R.id.text_eco_tower_temperature);
        CloudStandIn.waitFor(() -> cloud.find("vanke_eco_towers", "id", 851).get("temperature").getAsInt() == 27
                && temperature.getText().toString().contains("27"));
    }

    /** The module's row as the provider holds it: bools, modes, data. */
    private String state(long id) {
        return bools(id) + " " + modes(id) + " " + datas(id);
    }

    /** Opens the screen with the intent DeviceAdapter builds and waits until it has added its fragment. */
    private GenericModuleDetailActivity open(long id) {
        Intent intent = new Intent(app, GenericModuleDetailActivity.class);
        intent.putExtra("genericModuleId", id);
        GenericModuleDetailActivity activity = Robolectric.buildActivity(GenericModuleDetailActivity.class, intent)
                .setup().get();
        CloudStandIn.waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return fragment != null && fragment.getView() != null;
        });
        return activity;
    }

    private Integer bools(long id) {
        try (Cursor c = app.getContentResolver().query(GenericModules.buildGetGenericModuleUri(id), null, null, null, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow(GenericModules.Columns.BOOL)) : null;
        }
    }

    private SparseIntArray modes(long id) {
        return GenericModuleModes.queryMode(app.getContentResolver(), id);
    }

    private SparseIntArray datas(long id) {
        return GenericModuleDatas.queryData(app.getContentResolver(), id);
    }

    private boolean deliver() {
        return api.deliver();
    }
}
