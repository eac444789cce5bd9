/*
 * Runs the curtain page without the shared device-detail base. addView only stores the view, and
 * setData supplies the device, loads its curtain state and either asks for configuration or shows
 * the level. The tiny steps send actions whose replies are not read, and stop only reports back
 * when it finishes. tune converts a level to a percent, sends it and shows the level only when the
 * cloud accepts. Rename keeps the device name and title in step, and errors close the loading
 * dialog and show a toast.
 */
package com.alvefen.mvp.ui.curtain;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.device.BasicDevice;
import com.alvefen.mvp.data.device.DuyaCurtain;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.request.CurtainRequest;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;
import com.alvefen.mvp.ui.curtain.setting.CurtainConfigActivity;
import com.alvefen.phantom.view.ShutterView;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * The 16-step curtain: the cloud keeps the curtain's position as a percent (0..100), the shutter view shows
 * it as a level (0..15).
 */
public class CurtainPresenter extends BasePresenter implements CurtainContract.Presenter {

    private final ApiManager apiManager;
    private CurtainContract.View view;
    private BasicDevice basicDevice;
    private DuyaCurtain curtain;

    @Inject
    public CurtainPresenter(ApiManager apiManager) {
        this.apiManager = apiManager;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void addView(DeviceDetailContract.View view, Long deviceId) {
        // The device id is ignored here; setData must follow, as every call below reads
        // basicDevice.
        this.view = (CurtainContract.View) view;
    }

    @Override
    public void setData(Device data) {
        setBasicDevice(new BasicDevice(data));
        view.showBarTitle(data.getName());
        view.operateLoadingDialog(true);
        addSubscription(apiManager.restfulApi().getCurtain(basicDevice.getId())
                .compose(applySchedulers())
                .subscribe(response -> {
                    view.operateLoadingDialog(false);
                    curtain = response.curtain;
                    // With no curtain or no limits set, the view is asked to show the
                    // configuration dialog instead of a level.
                    if (curtain == null || !curtain.limit_set) {
                        view.showNeedConfigDlg();
                    } else {
                        showLevel(levelOf(curtain.percent));
                    }
                }, this::handleThrowable));
    }

    @Override
    public void tinyUp() {
        send(CurtainRequest.tinyTune(true));
    }

    @Override
    public void tinyDown() {
        send(CurtainRequest.tinyTune(false));
    }

    @Override
    public void stop() {
        addSubscription(apiManager.restfulApi().updateCurtainAction(basicDevice.getId(), CurtainRequest.stop())
                .compose(applySchedulers())
                .subscribe(response -> view.stopFinish(), this::handleThrowable));
    }

    @Override
    public void tune(int level) {
        // Level to percent: with CLOSE_POSITION at 15, level 7 gives round(700 / 15) =
        // round(46.67) = 47.
        int percent = Math.round(level * 100f / ShutterView.CLOSE_POSITION);
        addSubscription(apiManager.restfulApi().updateCurtainAction(basicDevice.getId(), CurtainRequest.percent(percent))
                .compose(applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        if (curtain != null) {
                            // The cached percent is updated only after success, and only when the
                            // curtain was loaded.
                            curtain.percent = percent;
                        }
                        showLevel(level);
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void clickConfig(Context context) {
        CurtainConfigActivity.launch(basicDevice.getId(), context);
    }

    @Override
    public void clickRename() {
        view.showRenameDialog(basicDevice);
    }

    @Override
    public void saveName(String name) {
        addSubscription(apiManager.renameDevice(basicDevice.getDevice_identifier(), name)
                .compose(applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        basicDevice.name = name;
                        view.showBarTitle(name);
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void setBasicDevice(BasicDevice basicDevice) {
        this.basicDevice = basicDevice;
    }

    @Override
    public void handleThrowable(Throwable throwable) {
        view.operateLoadingDialog(false);
        view.showToast(getErrorMessage((Context) view, throwable));
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }

    private void send(com.google.gson.JsonObject action) {
        // The reply is ignored and only errors reach the view.
        addSubscription(apiManager.restfulApi().updateCurtainAction(basicDevice.getId(), action)
                .compose(applySchedulers())
                .subscribe(response -> {
                }, this::handleThrowable));
    }

    private void showLevel(int level) {
        view.showPercent(level);
        // The first flag is false only at FAR_POSITION and the second only at CLOSE_POSITION.
        view.enableTinyButton(level != ShutterView.FAR_POSITION, level != ShutterView.CLOSE_POSITION);
    }

    private static int levelOf(int percent) {
        // Percent to level: with CLOSE_POSITION at 15, 47 gives round(705 / 100) = round(7.05) =
        // 7, so a level sent by tune maps back to the same level.
        return Math.round(percent * ShutterView.CLOSE_POSITION / 100f);
    }
}
