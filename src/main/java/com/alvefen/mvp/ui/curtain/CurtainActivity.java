/*
 * Shows the detail screen for a curtain device and passes every user action to an injected
 * CurtainPresenter. The device arrives as the Parcelable extra "device", which launch puts into
 * the intent. createPresenter injects the presenter, registers this activity as its view, gives it
 * the device and registers for ShutterView callbacks. Those callbacks switch the screen between an
 * adjust panel and a stop panel, and each running level is sent on to presenter.tune. The
 * presenter calls back through the CurtainContract.View methods to move the shutter, enable the
 * step buttons, end a stop, or ask for the travel setup.
 */
package com.alvefen.mvp.ui.curtain;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailActivity;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.view.ShutterView;

import javax.inject.Inject;

public class CurtainActivity extends DeviceDetailActivity implements CurtainContract.View,
        ShutterView.OnShutterChangeListener {

    /**
     * Filled by the app component's inject call in createPresenter, so it is null until the base
     * class asks for the presenter.
     */
    @Inject CurtainPresenter presenter;

    @BindView(R.id.shutter_view) ShutterView shutterView;
    @BindView(R.id.adjust_layout) ViewGroup adjustLayout;
    @BindView(R.id.stop_layout) ViewGroup stopLayout;
    @BindView(R.id.config) TextView configView;
    @BindView(R.id.btn_up) Button upBtn;
    @BindView(R.id.btn_down) Button downBtn;

    /**
     * Built on the first showNeedConfigDlg call and kept, so later calls show the same dialog
     * again instead of building a new one.
     */
    private AlertDialog configDialog;

    /**
     * The device must be Parcelable, because createPresenter reads it back under the same "device"
     * key with getParcelableExtra.
     */
    public static void launch(Device device, Context context) {

        Intent intent = new Intent(context, CurtainActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_curtain;
    }

    /**
     * Injection has to come first, because the next three lines use the injected presenter. The
     * returned presenter is the one the base detail activity keeps.
     */
    @Override
    public DeviceDetailContract.Presenter createPresenter() {
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        presenter.addView(this, null);
        presenter.setData((Device) getIntent().getParcelableExtra("device"));
        shutterView.setOnShutterChangeListener(this);
        return presenter;
    }

    @Override
    public void showPercent(int percent) {
        shutterView.setShutterStopAt(percent);
    }

    @Override
    public void enableTinyButton(boolean onSky, boolean onGround) {
        downBtn.setEnabled(onGround);
        upBtn.setEnabled(onSky);
    }

    /**
     * stopFinish, onShutterIdle and onUserTouched all do the same thing: they hide the stop panel
     * and show the adjust panel.
     */
    @Override
    public void stopFinish() {
        stopLayout.setVisibility(View.GONE);
        adjustLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShutterIdle() {
        stopLayout.setVisibility(View.GONE);
        adjustLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUserTouched() {
        stopLayout.setVisibility(View.GONE);
        adjustLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUserOperating(int level) {
        stopLayout.setVisibility(View.GONE);
        adjustLayout.setVisibility(View.VISIBLE);
        downBtn.setEnabled(true);
        upBtn.setEnabled(true);
    }

    @Override
    public void onShutterRunning(int level) {
        adjustLayout.setVisibility(View.GONE);
        stopLayout.setVisibility(View.VISIBLE);
        if (level == 15) {
            downBtn.setEnabled(false);
        } else if (level == 0) {
            upBtn.setEnabled(false);
        } else {
            downBtn.setEnabled(true);
            upBtn.setEnabled(true);
        }
        presenter.tune(level);
    }

    @OnClick(R.id.btn_up)
    public void onUpClick() {
        presenter.tinyUp();
    }

    @OnClick(R.id.btn_down)
    public void onDownClick() {
        presenter.tinyDown();
    }

    @OnClick(R.id.btn_stop)
    public void onStopClick() {
        presenter.stop();
    }

    @OnClick(R.id.btn_show_config)
    public void onShowConfigClick(View clickedView) {
        if (configView.getVisibility() != View.VISIBLE) {
            configView.setVisibility(View.VISIBLE);
            ((ImageView) clickedView).setImageResource(R.drawable.bg_shutter_exit_config_btn);
        } else {
            configView.setVisibility(View.INVISIBLE);
            ((ImageView) clickedView).setImageResource(R.drawable.bg_shutter_enter_config_btn);
        }
    }

    @OnClick(R.id.config)
    public void onConfigClick() {
        presenter.clickConfig(this);
    }

    @Override
    public void showNeedConfigDlg() {
        if (configDialog == null) {
            configDialog = new AlertDialog.Builder(this)
                    .setMessage("您还没有设置过电机行程")
                    .setNegativeButton("不设置", (dialog, which) -> finish())
                    .setPositiveButton("去设置", (dialog, which) -> onConfigClick())
                    .create();
        }
        configDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
