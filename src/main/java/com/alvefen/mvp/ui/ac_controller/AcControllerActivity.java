/*
 * Drives an air-conditioner device from one screen. It reads the Device and a controller-type
 * string from the launch intent and hands them to the injected presenter. After that it forwards
 * taps and renders whatever the presenter pushes back. Each tap on a mode, fan-speed, temperature
 * or power control becomes a presenter call carrying a fixed string key. The presenter answers
 * through showData, which recolors every mode and speed icon and label so only the matching one is
 * highlighted. Renaming runs from the title bar to the presenter, then to a dialog whose result
 * goes back to the presenter.
 */
package com.alvefen.mvp.ui.ac_controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.custom.LoadingDialog;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.RenameDeviceDialog;

import java.util.Locale;

import javax.inject.Inject;

public class AcControllerActivity extends BaseActivity implements AcControllerContract.View {

    /**
     * Callers must use the same extra keys that onCreate reads back: "device" as a Parcelable and
     * "controller_type" as a string. If one side changes without the other, getParcelableExtra and
     * getStringExtra return null and the presenter receives nulls.
     */
    public static void start(Device device, Context c, String controllerType) {
        Intent intent = new Intent(c, AcControllerActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("controller_type", controllerType);
        c.startActivity(intent);
    }

    // index 0: unselected, index 1: selected
    private final static int[] colors = new int[] {0xffcacaca, 0xff073bde};

    @BindView(R.id.btn_power) TextView btnPower;
    @BindView(R.id.phantom_bar) PhantomBar phantomBar;
    @BindView(R.id.iv_mode_auto) ImageView ivModeAuto;
    @BindView(R.id.iv_mode_cold) ImageView ivModeCold;
    @BindView(R.id.iv_mode_hot) ImageView ivModeHot;
    @BindView(R.id.iv_mode_humidity) ImageView ivModeHumidity;
    @BindView(R.id.iv_mode_supply) ImageView ivModeSupply;
    @BindView(R.id.tv_mode_auto) TextView tvModeAuto;
    @BindView(R.id.tv_mode_cold) TextView tvModeCold;
    @BindView(R.id.tv_mode_hot) TextView tvModeHot;
    @BindView(R.id.tv_mode_humidity) TextView tvModeHumidity;
    @BindView(R.id.tv_mode_supply) TextView tvModeSupply;


    @BindView(R.id.iv_wind_auto) ImageView ivWindAuto;
    @BindView(R.id.iv_wind_low) ImageView ivWindLow;
    @BindView(R.id.iv_wind_medium) ImageView ivWindMedium;
    @BindView(R.id.iv_wind_high) ImageView ivWindHigh;

    @BindView(R.id.tv_wind_auto) TextView tvWindAuto;
    @BindView(R.id.tv_wind_low) TextView tvWindLow;
    @BindView(R.id.tv_wind_medium) TextView tvWindMedium;
    @BindView(R.id.tv_wind_high) TextView tvWindHigh;

    @BindView(R.id.tv_temp) TextView tvTemp;

    /**
     * Filled by the inject call in onCreate, so it stays null until then, and no presenter method
     * may run before that line.
     */
    @Inject AcControllerPresenter presenter;

    private LoadingDialog loadingDialog;

    /**
     * Order matters here. The layout must be set before ButterKnife.bind so the bound fields and
     * click handlers can find their views. Injection must come before any use of the presenter.
     * attachView runs before setDevice so the presenter already holds this view when it receives
     * the device.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_infrared_remote);
        ButterKnife.bind(this);

        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        loadingDialog = new LoadingDialog(this);
        // The lambda sends rename taps to the presenter, which can answer through
        // showRenameDialog.
        phantomBar.setClickListeners(this, v -> presenter.clickRename(), null);
        presenter.attachView(this);
        presenter.setDevice((Device)getIntent().getParcelableExtra("device"),
                getIntent().getStringExtra("controller_type"));
    }

    @Override public void showToast(String message) {
        super.showToast(message);
    }

    /**
     * The presenter is told only after the base teardown, and this is the only lifecycle callback
     * it receives from this activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Renders a full state snapshot on every call. Each mode and speed icon and label gets
     * colors[1] if its key equals the given string and colors[0] otherwise. For example, curmode
     * "hot" highlights only ivModeHot and tvModeHot, and an unknown key leaves every item
     * unselected. The keys must match those sent from updateSetting, such as "dehumidify" for the
     * humidity item and "middle" for medium. curmode and curspeed must not be null, because equals
     * is called on them.
     */
    @Override public void showData( boolean poweron, int curtemp ,String curmode, String curspeed ) {
        btnPower.setSelected(poweron);
        // Formatted with a fixed locale rather than the device default, so the output does not
        // change with the user's language setting.
        tvTemp.setText(String.format(Locale.CHINA, getString(R.string.text_temperature_template_int), curtemp));


        ivModeAuto.setColorFilter( curmode.equals("auto") ? colors[1] : colors[0] );
        ivModeCold.setColorFilter( curmode.equals("cold") ? colors[1] : colors[0]);
        ivModeHot.setColorFilter( curmode.equals("hot") ? colors[1] : colors[0]);
        ivModeSupply.setColorFilter( curmode.equals("supply") ? colors[1] : colors[0]);
        ivModeHumidity.setColorFilter( curmode.equals("dehumidify") ? colors[1] : colors[0]);

        tvModeAuto.setTextColor(curmode.equals("auto") ? colors[1] : colors[0]);
        tvModeCold.setTextColor(curmode.equals("cold") ? colors[1] : colors[0]);
        tvModeHot.setTextColor(curmode.equals("hot") ? colors[1] : colors[0]);
        tvModeSupply.setTextColor(curmode.equals("supply") ? colors[1] : colors[0]);
        tvModeHumidity.setTextColor(curmode.equals("dehumidify") ? colors[1] : colors[0]);


        ivWindAuto.setColorFilter( curspeed.equals("auto") ? colors[1] : colors[0] );
        ivWindLow.setColorFilter( curspeed.equals("low") ? colors[1] : colors[0]);
        ivWindMedium.setColorFilter( curspeed.equals("middle") ? colors[1] : colors[0]);
        ivWindHigh.setColorFilter( curspeed.equals("high") ? colors[1] : colors[0]);

        tvWindAuto.setTextColor(curspeed.equals("auto") ? colors[1] : colors[0]);
        tvWindLow.setTextColor(curspeed.equals("low") ? colors[1] : colors[0]);
        tvWindMedium.setTextColor(curspeed.equals("middle") ? colors[1] : colors[0]);
        tvWindHigh.setTextColor(curspeed.equals("high") ? colors[1] : colors[0]);
    }

    /**
     * Single handler for all twelve bound controls, dispatched by view id. The strings passed here
     * are the same keys showData compares against, so adding a mode or speed needs a matching
     * branch in both places. The temperature buttons pass true to raise and false to lower, and
     * the int that updateTemp returns is ignored.
     */
    @OnClick({R.id.layout_mode_auto, R.id.layout_mode_cold, R.id.layout_mode_hot, R.id.layout_mode_humidity,
            R.id.layout_mode_supply,
            R.id.layout_supply_auto, R.id.layout_supply_low, R.id.layout_supply_medium, R.id.layout_supply_high,
            R.id.iv_ac_reduce, R.id.iv_ac_add, R.id.layout_power})
    public void updateSetting(View v) {
        switch (v.getId()) {
            case R.id.iv_ac_reduce:
                presenter.updateTemp(false);
                break;

            case R.id.iv_ac_add: 
                presenter.updateTemp(true);
                break;
                
            case R.id.layout_power :
                presenter.updatePower();
                break;

            case R.id.layout_mode_auto :
                presenter.changeMode("auto");
                break;

            case R.id.layout_mode_cold :
                presenter.changeMode("cold");
                break;

            case R.id.layout_mode_hot :
                presenter.changeMode("hot");
                break;

            case R.id.layout_mode_humidity :
                presenter.changeMode("dehumidify");
                break;

            case R.id.layout_mode_supply :
                presenter.changeMode("supply");
                break;

            // The supply layouts set fan speed, not mode, so they call updateSupply, and the
            // medium layout sends "middle".
            case R.id.layout_supply_auto :
                presenter.updateSupply("auto");
                break;

            case R.id.layout_supply_low :
                presenter.updateSupply("low");
                break;

            case R.id.layout_supply_medium :
                presenter.updateSupply("middle");
                break;

            case R.id.layout_supply_high :
                presenter.updateSupply("high");
                break;

        }

    }

    /**
     * Builds a new dialog on every call, with hint and device_name passed after the callback. A
     * null or empty name from onSure is dropped, so rename only receives text, and cancelling does
     * nothing.
     */
    @Override public void showRenameDialog(String hint, String device_name) {
        RenameDeviceDialog d = new RenameDeviceDialog(this, new RenameDeviceDialog.RenameCallBack() {
            @Override public void onSure(String name) {
                if (!TextUtils.isEmpty(name))
                    presenter.rename(name);
            }

            @Override public void onCancel() {}
        }, hint, device_name);

        d.show();
    }

    /**
     * Uses the activity's own LoadingDialog created in onCreate. This is separate from
     * showLoadingDialog, which defers to the base class.
     */
    @Override public void displayLoading(boolean yes) {
        if(yes)
            loadingDialog.show();
        else
            loadingDialog.dismiss();
    }

    /**
     * Only updates the title bar and does not store the name anywhere in this class.
     */
    @Override public void showTitle(String channel_name) {
        phantomBar.setTitle(channel_name);
    }

    @Override
    public void showLoadingDialog(boolean display) {
        super.showLoadingDialog(display);
    }
}
