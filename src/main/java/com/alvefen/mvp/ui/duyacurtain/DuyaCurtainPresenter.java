/*
 * The curtain page draws up to three views from one curtain object: the main view, plus in-use and
 * settings views that may be attached or not. Each server reply replaces that object. initDevice
 * wraps the device and loads the curtain. Motion calls go through command, which runs an optional
 * follow-up only when the reply succeeds. Configuration and wizard steps go through config and
 * path. Their replies reach takeCurtain, which redraws every attached view and refreshes the menu.
 * Request errors close the loading dialog and show a message on the main view.
 */
package com.alvefen.mvp.ui.duyacurtain;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.device.BasicDevice;
import com.alvefen.mvp.data.device.DuyaCurtain;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.request.CurtainRequest;
import com.alvefen.mvp.data.remote.response.CurtainResponse;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * A DuYa curtain or shutter (a generic module; the shutter by its vid/pid). Position 0..100; 0xFF stands for
 * "no travel set". The path wizard sends the limit steps su, up, sd, down (settingTrip(begin, up)); the last
 * one sets the travel and leaves the wizard; leaving it early clears the travel.
 */
public class DuyaCurtainPresenter extends BasePresenter implements DuyaCurtainContract.Presenter {

    static final int NOT_SET = 0xFF;

    private final ApiManager apiManager;
    private DuyaCurtainContract.View view;
    /**
     * May be null, and can be attached before or after the curtain loads; showCurtain and
     * showError check it each time.
     */
    private DuyaCurtainContract.UsedView usedView;
    private DuyaCurtainContract.SettingView settingView;
    private BasicDevice basicDevice;
    private DuyaCurtain curtain;

    @Inject
    public DuyaCurtainPresenter(ApiManager apiManager) {
        this.apiManager = apiManager;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void addView(DeviceDetailContract.View view, Long deviceId) {
        // deviceId is not used here, and the cast requires the view to implement the curtain view
        // contract.
        this.view = (DuyaCurtainContract.View) view;
    }

    @Override
    public void addUsedView(DuyaCurtainContract.UsedView usedView) {
        this.usedView = usedView;
        // If the curtain loaded before this view attached, it is drawn at once; otherwise the load
        // reply draws it.
        if (usedView != null && curtain != null) {
            showCurtain();
        }
    }

    @Override
    public void addSettingView(DuyaCurtainContract.SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void initDevice(Device device) {
        // The device must be set first, because initCurtain reads its id.
        setBasicDevice(new BasicDevice(device));
        initCurtain();
    }

    @Override
    public void initCurtain() {
        // Also run after a stop command to re-read the position. A reply without a curtain shows
        // its message, or a fallback text if it has none, and keeps the previous curtain.
        addSubscription(apiManager.restfulApi().getCurtain(basicDevice.getId())
                .compose(applySchedulers())
                .subscribe(response -> {
                    if (response.curtain == null) {
                        showError(response.msg != null ? response.msg : "数据获取失败");
                        return;
                    }
                    curtain = response.curtain;
                    if (usedView != null) {
                        // Passing null clears an error view left over from an earlier failed load.
                        usedView.showErrorView(null);
                    }
                    showCurtain();
                    view.updateMenu();
                }, e -> showError(getErrorMessage((Context) view, e))));
    }

    @Override
    public void tunePercent(int percent) {
        command(apiManager.restfulApi().updateCurtainAction(basicDevice.getId(), CurtainRequest.percent(percent)), () -> {
            // The requested value is drawn without re-reading the curtain. For example,
            // tunePercent(40) shows 40 if limits are set, and NOT_SET otherwise.
            curtain.percent = percent;
            showCurtain();
        });
    }

    @Override
    public void stopMove() {
        // After a stop the position is unknown, so the curtain is loaded again.
        command(apiManager.restfulApi().updateCurtainAction(basicDevice.getId(), CurtainRequest.stop()), this::initCurtain);
    }

    @Override
    public void tinyTune(boolean open, boolean stop) {
        // The stop argument is not sent, and no follow-up redraws the screen.
        command(apiManager.restfulApi().updateCurtainAction(basicDevice.getId(), CurtainRequest.tinyTune(open)), null);
    }

    @Override
    public void tune(boolean open) {
        command(apiManager.restfulApi().updateCurtainAction(basicDevice.getId(), CurtainRequest.tune(open)), null);
    }

    @Override
    public void pressTune(boolean open, boolean stop) {
        // When open is false, the stop action goes out whatever stop is. When open is true, stop
        // is passed to tune as its flag.
        JsonObject action = open ? CurtainRequest.tune(stop) : CurtainRequest.stop();
        command(apiManager.restfulApi().updateCurtainAction(basicDevice.getId(), action), null);
    }

    @Override
    public void reverse() {
        // Both this toggle and enableManual send the opposite of the loaded value, so they need a
        // loaded curtain.
        config(CurtainRequest.reverse(!curtain.reverse));
    }

    @Override
    public void enableManual() {
        config(CurtainRequest.pull_and_launch(!curtain.pull_and_launch));
    }

    @Override
    public void settingTrip(boolean open, boolean stop) {
        // Only the call with both flags false counts as the last step; its successful reply leaves
        // the wizard.
        path(CurtainRequest.step(open, stop), !open && !stop);
    }

    @Override
    public void clearPath() {
        JsonObject clear = new JsonObject();
        // Clearing goes through the config endpoint, so the returned curtain redraws the views as
        // any other config change does.
        clear.addProperty("limit_set", false);
        config(clear);
    }

    @Override
    public boolean enable() {
        return curtain != null && curtain.limit_set;
    }

    @Override
    public boolean isShutter() {
        // A device without vid or pid is not treated as a shutter.
        return basicDevice != null && basicDevice.vid != null && basicDevice.pid != null
                && GenericModule.SupportedGenericModule.DuYa_SHUTTER.match(basicDevice.vid, basicDevice.pid);
    }

    @Override
    public boolean isManualEnable() {
        return curtain != null && curtain.pull_and_launch;
    }

    @Override
    public String getTitle() {
        return basicDevice.getName();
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
        // Both this method and initCurtain's error branch cast the main view to a Context, so the
        // view must be one.
        view.operateLoadingDialog(false);
        view.showToast(getErrorMessage((Context) view, throwable));
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }

    private void showCurtain() {
        if (usedView != null) {
            // With limit_set false, the in-use view shows NOT_SET and has both tuning controls
            // disabled; with true, it shows the percent and enables them.
            usedView.updatePercent(curtain.limit_set ? curtain.percent : NOT_SET);
            usedView.enableTune(curtain.limit_set, curtain.limit_set);
        }
        if (settingView != null) {
            // The settings view is always enabled, even while no travel is set, since that is when
            // the wizard is used.
            settingView.enableTune(true, true);
        }
    }

    private void showError(String message) {
        // The in-use view shows the error in place if it is attached; otherwise the main view
        // shows a toast.
        if (usedView != null) {
            usedView.showErrorView(message);
        } else {
            view.showToast(message);
        }
    }

    private void command(Observable<? extends com.alvefen.mvp.data.remote.response.BaseResponse> call, Runnable done) {
        addSubscription(call.compose(applySchedulers())
                .subscribe(response -> {
                    // The follow-up runs only on success; a null follow-up leaves the screen as it
                    // is.
                    if (!response.success) {
                        view.showToast(response.msg);
                    } else if (done != null) {
                        done.run();
                    }
                }, this::handleThrowable));
    }

    private void config(JsonObject body) {
        // The dialog opened here is closed by takeCurtain or by handleThrowable.
        view.operateLoadingDialog(true);
        addSubscription(apiManager.restfulApi().updateCurtainConfig(basicDevice.getId(), body)
                .compose(applySchedulers())
                .subscribe(this::takeCurtain, this::handleThrowable));
    }

    private void path(JsonObject step, boolean last) {
        view.operateLoadingDialog(true);
        addSubscription(apiManager.restfulApi().updateCurtainPath(basicDevice.getId(), step)
                .compose(applySchedulers())
                .subscribe(response -> {
                    takeCurtain(response);
                    // takeCurtain has already redrawn the views; the wizard closes only after the
                    // last step succeeds.
                    if (last && response.success) {
                        view.back();
                    }
                }, this::handleThrowable));
    }

    /**
     * config and path replies both land here. The dialog closes before the check, so it closes on
     * failure too. A failed reply keeps the old curtain.
     */
    private void takeCurtain(CurtainResponse response) {
        view.operateLoadingDialog(false);
        if (!response.success || response.curtain == null) {
            view.showToast(response.msg);
            return;
        }
        curtain = response.curtain;
        showCurtain();
        view.updateMenu();
    }
}
