/*
 * Drives a remote-control screen for one device. The device arrives in the launch intent and is
 * handed to an injected presenter. The activity then shows the power state, temperature, mode and
 * fan speed that the presenter reports back through showData. Each tap on a control row is routed
 * by view id to one presenter call, and the presenter answers through showData, showTitle or
 * showRenameDialog. The presenter must be injected and attached before it receives the device, and
 * it is released in onDestroy.
 */
package com.alvefen.mvp.ui.InfraredRemote;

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
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.RenameDeviceDialog;

import java.util.Locale;

import javax.inject.Inject;

public class InfraredRemoteActivity extends BaseActivity implements InfraredRemoteContract.View {

    /**
     * Starts the screen for the given device. The extra key "device" must match the key read back
     * in onCreate, and since it is read with getParcelableExtra the Device must travel as a
     * Parcelable.
     */
    public static void launch(Device device, Context appContext) {
        Intent intent = new Intent(appContext, InfraredRemoteActivity.class);
        intent.putExtra("device", device);
        appContext.startActivity(intent);
    }

    /**
     * These views are filled in by ButterKnife.bind in onCreate, so they are null before that
     * call.
     */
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

    // [0]: unselected color, [1]: selected color
    private static final int[] colors = {-3487030, -16303138};

    /**
     * Supplied by the app component's inject call in onCreate, so it is null before that point and
     * any earlier use would fail.
     */
    @Inject InfraredRemotePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        // The layout must be inflated before ButterKnife.bind, because binding looks up every
        // annotated view in it and fails on a missing id.
        setContentView(R.layout.activity_infrared_remote);
        ButterKnife.bind(this);
        ((PhantomApp)getApplication()).getAppComponent().inject(this);
        // The rename handler reads presenter only when tapped, so it sees the injected instance;
        // the third listener slot is left null.
        phantomBar.setClickListeners(this, view -> presenter.clickRename(), null);

        // The view is attached before the device is set, so the presenter can already call back
        // into showData and showTitle when it gets the device.
        presenter.attachView(this);
        presenter.setDevice((Device) getIntent().getParcelableExtra("device"));
    }

    @Override
    public void showToast(String message) {
        // Delegates unchanged to BaseActivity so the contract's view method has an implementation.
        super.showToast(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter teardown runs after the activity's own destruction steps.
        presenter.onDestroy();
    }

    @Override
    public void showData(boolean power, int temp, String mode, String windDir) {
        btnPower.setSelected(power);
        // The integer temperature fills a string resource template and is formatted with a fixed
        // locale rather than the device's.
        tvTemp.setText(String.format(Locale.CHINA, getString(R.string.text_temperature_template_int), temp));
        ivModeAuto.setColorFilter(mode.equals("auto") ? colors[1] : colors[0]);
        ivModeCold.setColorFilter(mode.equals("cold") ? colors[1] : colors[0]);
        ivModeHot.setColorFilter(mode.equals("hot") ? colors[1] : colors[0]);
        ivModeSupply.setColorFilter(mode.equals("supply") ? colors[1] : colors[0]);
        ivModeHumidity.setColorFilter(mode.equals("humidity") ? colors[1] : colors[0]);

        tvModeAuto.setTextColor(mode.equals("auto") ? colors[1] : colors[0]);
        tvModeCold.setTextColor(mode.equals("cold") ? colors[1] : colors[0]);
        tvModeHot.setTextColor(mode.equals("hot") ? colors[1] : colors[0]);
        tvModeSupply.setTextColor(mode.equals("supply") ? colors[1] : colors[0]);
        tvModeHumidity.setTextColor(mode.equals("humidity") ? colors[1] : colors[0]);

        ivWindAuto.setColorFilter(windDir.equals("auto") ? colors[1] : colors[0]);
        ivWindLow.setColorFilter(windDir.equals("low") ? colors[1] : colors[0]);
        // Medium fan speed is keyed by "middle", the same value updateSetting sends for the medium
        // row.
        ivWindMedium.setColorFilter(windDir.equals("middle") ? colors[1] : colors[0]);
        ivWindHigh.setColorFilter(windDir.equals("high") ? colors[1] : colors[0]);

        tvWindAuto.setTextColor(windDir.equals("auto") ? colors[1] : colors[0]);
        tvWindLow.setTextColor(windDir.equals("low") ? colors[1] : colors[0]);
        tvWindMedium.setTextColor(windDir.equals("middle") ? colors[1] : colors[0]);
        tvWindHigh.setTextColor(windDir.equals("high") ? colors[1] : colors[0]);
    }

    @OnClick({R.id.layout_power, R.id.layout_mode_auto, R.id.layout_mode_cold,
        R.id.layout_mode_hot, R.id.layout_mode_humidity, R.id.layout_mode_supply,
        R.id.layout_supply_auto, R.id.layout_supply_low, R.id.layout_supply_medium,
        R.id.layout_supply_high, R.id.iv_ac_reduce, R.id.iv_ac_add})
    public void updateSetting(View view) {
        switch (view.getId()) {
            case R.id.layout_power:
                presenter.updatePower();
                break;

            case R.id.layout_mode_auto:
                presenter.changeMode("auto");
                break;

            case R.id.layout_mode_cold:
                presenter.changeMode("cold");
                break;

            case R.id.layout_mode_hot:
                presenter.changeMode("hot");
                break;

            case R.id.layout_mode_humidity:
                presenter.changeMode("humidity");
                break;

            case R.id.layout_mode_supply:
                presenter.changeMode("supply");
                break;

            case R.id.layout_supply_auto:
                presenter.updateSupply("auto");
                break;

            case R.id.layout_supply_low:
                presenter.updateSupply("low");
                break;

            case R.id.layout_supply_medium:
                presenter.updateSupply("middle");
                break;

            case R.id.layout_supply_high:
                presenter.updateSupply("high");
                break;

            case R.id.iv_ac_reduce:
                presenter.updateTemp(false);
                break;

            case R.id.iv_ac_add:
                presenter.updateTemp(true);
                break;
        }
    }

    @Override
    public void showRenameDialog(final String oldName, final String deviceType) {
        // Opens a rename dialog prefilled with the current name and type. An empty or null entry
        // is dropped, so the presenter only ever receives a non-empty name, and cancelling does
        // nothing.
        RenameDeviceDialog renameDialog = new RenameDeviceDialog(this, new RenameDeviceDialog.RenameCallBack() {
            @Override
            public void onSure(String inputText) {
                if (!TextUtils.isEmpty(inputText)) {
                    presenter.rename(inputText);
                }

            }

            @Override
            public void onCancel() {

            }
        }, oldName, deviceType);
        renameDialog.show();
    }

    @Override
    public void showTitle(String title) {
        // The title bar text comes from the presenter rather than from the intent.
        phantomBar.setTitle(title);
    }

    @Override
    public void showLoadingDialog(boolean show) {
        // Delegates unchanged to BaseActivity.
        super.showLoadingDialog(show);
    }
}
