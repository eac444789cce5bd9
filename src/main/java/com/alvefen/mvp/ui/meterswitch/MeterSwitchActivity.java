/*
 * Shows one meter switch device: start opens the screen with a device id and a module flag, and
 * createPresenter injects the presenter, passes it the flag and attaches this view with the device
 * id. The presenter then calls showData with each reading, which swaps the loading bar for the
 * content, and a tap on the power icon goes back to the presenter through clickPower.
 */
package com.alvefen.mvp.ui.meterswitch;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvefen.mvp.data.device.MeterSwitch;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailActivity;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;

import javax.inject.Inject;

public class MeterSwitchActivity
        extends DeviceDetailActivity
        implements MeterSwitchContract.View {

    @Inject
    MeterSwitchContract.Presenter presenter;

    @BindView(R.id.image_view)
    ImageView imageView;

    @BindView(R.id.iv_power)
    ImageView ivPower;

    @BindView(R.id.layout_content)
    LinearLayout layoutContent;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.tv_energy)
    TextView tvEnergy;

    @BindView(R.id.tv_frequency)
    TextView tvFrequency;

    @BindView(R.id.tv_today_energy)
    TextView tvTodayEnergy;

    /**
     * 启动插座页面
     *
     * @param context  context
     * @param deviceId deviceId
     */
    public static void start(Context context, Long deviceId, boolean isGm) {
        Intent starter = new Intent(context, MeterSwitchActivity.class);
        // createPresenter reads "module" with a default of false, so a caller that leaves it out
        // gets the non-module mode.
        starter.putExtra("device_id", deviceId);
        starter.putExtra("module", isGm);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_meter_switch;
    }

    /**
     * Injection happens here rather than in onCreate because the presenter field is needed before
     * it can be returned. setGm is called before addView, so the flag is set before the view and
     * device id are attached.
     */
    @Override
    public DeviceDetailContract.Presenter createPresenter() {
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        presenter.setGm(getIntent().getBooleanExtra("module", false));
        presenter.addView(this, getDeviceIdExtra());
        return presenter;
    }

    @Override
    public void showData(MeterSwitch data) {
        // The loading bar is hidden and the content shown on every update, so the first reading
        // ends the loading state.
        progressBar.setVisibility(View.GONE);
        ivPower.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.VISIBLE);
        // Each text is built from a format string with the status value filled in.
        tvFrequency.setText(getResources().getString(
                R.string.text_current_frequency, data.status.frequency));
        tvEnergy.setText(getResources().getString(
                R.string.text_all_energy, data.status.energy));
        tvTodayEnergy.setText(getResources().getString(
                R.string.text_all_energy, data.status.energy));
        updatePowerIcon(data.turned_on);
        // The large image and the power icon both follow turned_on, so they always show the same
        // state.
        imageView.setImageResource(data.turned_on ?
                R.drawable.bg_smart_socket_on :
                R.drawable.bg_smart_socket_off
        );
    }

    private void updatePowerIcon(boolean open) {
        ivPower.setBackgroundResource(open ?
                R.drawable.basic_power_button_on : R.drawable.basic_power_button_off
        );
    }

    /**
     * Only forwards the tap; the new power state appears when the presenter calls showData again.
     */
    @OnClick(R.id.iv_power)
    public void power() {
        presenter.clickPower();
    }
}
