/*
 * Presenter for the air conditioner behind an AC controller. setDevice fetches the controller by
 * device id and controller type. Each change copies the controller, alters one field and PUTs the
 * copy. On success the sent copy becomes controller, and show redraws the title and the data.
 * attachView must come before setDevice, and the changes need a loaded controller. onDestroy drops
 * pending requests.
 */
package com.alvefen.mvp.ui.ac_controller;

import android.content.Context;

import com.alvefen.mvp.data.db.model.AcController;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * The air conditioner behind a generic-module AC controller (Carrier, Midea, YiLin, Haier ...): every change
 * sends the whole AcController; the screen shows it once the cloud has taken it.
 */
public class AcControllerPresenter extends BasePresenter implements AcControllerContract.Presenter {

    /**
     * The inclusive temperature range that updateTemp clamps to.
     */
    static final int MIN_TEMP = 16;
    static final int MAX_TEMP = 32;

    private final ApiManager apiManager;
    private AcControllerContract.View view;
    private Device device;
    private AcController controller;

    @Inject
    public AcControllerPresenter(ApiManager apiManager) {
        this.apiManager = apiManager;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(AcControllerContract.View view) {
        this.view = view;
    }

    @Override
    public void setDevice(Device device, String controllertype) {
        this.device = device;
        view.showTitle(device.getName());
        view.displayLoading(true);
        addSubscription(apiManager.restfulApi().getAcController(device.getId(), controllertype)
                .compose(applySchedulers())
                .subscribe(controller -> {
                    view.displayLoading(false);
                    this.controller = controller;
                    show();
                }, this::handleThrowable));
    }

    @Override
    public int updateTemp(boolean acradd) {
        // At 32, raising gives 33, which is clamped to 32; that equals the current value, so
        // nothing is sent and 32 is returned. At 20, lowering sends 19 and returns 19 before the
        // cloud confirms it.
        int temp = Math.max(MIN_TEMP, Math.min(MAX_TEMP, controller.temperature + (acradd ? 1 : -1)));
        if (temp != controller.temperature) {
            AcController data = copy();
            data.temperature = temp;
            put(data);
        }
        return temp;
    }

    @Override
    public void updatePower() {
        AcController data = copy();
        // Flips the last confirmed power state, not a pending one.
        data.power = !controller.power;
        put(data);
    }

    @Override
    public void rename(String name) {
        AcController data = copy();
        // Rename changes the controller's channel_name through the same PUT, not the Device's
        // name. The title follows through show after success.
        data.channel_name = name;
        put(data);
    }

    @Override
    public void clickRename() {
        // channel_name may be null here; show then falls back to the device name.
        view.showRenameDialog(device.getDevice_identifier(), controller.channel_name);
    }

    @Override
    public void changeMode(String mode) {
        AcController data = copy();
        data.mode = mode;
        put(data);
    }

    @Override
    public void updateSupply(String wind) {
        AcController data = copy();
        data.wind = wind;
        put(data);
    }

    private AcController copy() {
        // Only these seven fields are carried into the PUT body; any other AcController field
        // keeps its default.
        AcController data = new AcController();
        data.id = controller.id;
        data.name = controller.name;
        data.channel_name = controller.channel_name;
        data.power = controller.power;
        data.temperature = controller.temperature;
        data.mode = controller.mode;
        data.wind = controller.wind;
        return data;
    }

    private void put(AcController data) {
        view.displayLoading(true);
        addSubscription(apiManager.restfulApi().updateAcController(device.getId(), data)
                .compose(applySchedulers())
                .subscribe(response -> {
                    view.displayLoading(false);
                    if (response.success) {
                        // Only response.success is checked, so the copy that was sent becomes the
                        // state, and nothing else from the reply is used.
                        controller = data;
                        show();
                    } else {
                        // On refusal, controller keeps its previous value, so the screen keeps
                        // showing the last confirmed state.
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    private void show() {
        // Prefers the controller's channel name and falls back to the device name when it is null.
        view.showTitle(controller.channel_name != null ? controller.channel_name : device.getName());
        view.showData(controller.power, controller.temperature, controller.mode, controller.wind);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes pending requests so that no callback reaches a destroyed view.
        subscriptions.clear();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.displayLoading(false);
        // The view is cast to Context, so it must be an Android Context such as the activity.
        view.showToast(getErrorMessage((Context) view, e));
    }
}
