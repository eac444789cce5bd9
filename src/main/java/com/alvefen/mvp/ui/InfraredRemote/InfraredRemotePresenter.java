/*
 * Presenter for an infrared remote. setDevice loads the remote's state from the cloud, and each
 * control then builds a request from the last state held in remote and PUTs it. The cloud's reply,
 * not the sent data, replaces remote and redraws the screen through show. attachView must come
 * before setDevice, because setDevice uses the view at once. The controls read remote, so they
 * need a first successful load. onDestroy drops pending requests.
 */
package com.alvefen.mvp.ui.InfraredRemote;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.db.model.InfraredRemote;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.request.SimpleInfraredRemote;
import com.alvefen.mvp.data.remote.response.InfraredRemoteResponse;
import com.alvefen.mvp.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * An infrared remote for an air conditioner: power (a SimpleInfraredRemote body), and mode, fan and temperature
 * (the whole InfraredRemote as body). The screen shows the remote as the cloud returns it.
 */
public class InfraredRemotePresenter extends BasePresenter implements InfraredRemoteContract.Presenter {

    private final ApiManager apiManager;
    private InfraredRemoteContract.View view;
    private Device device;
    private InfraredRemote remote;

    @Inject
    public InfraredRemotePresenter(ApiManager apiManager) {
        this.apiManager = apiManager;
        // The subscriptions container comes from BasePresenter and must exist before
        // addSubscription is used; onDestroy clears it.
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(InfraredRemoteContract.View view) {
        this.view = view;
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
        // The title comes from the local Device at once, before the cloud answers.
        view.showTitle(device.getName());
        view.showLoadingDialog(true);
        addSubscription(apiManager.deviceControlApi().getInfraredRemote(device.getId())
                .compose(applySchedulers())
                .subscribe(this::show, this::handleThrowable));
    }

    @Override
    public void updatePower() {
        // Power sends only the flipped on_off flag, not the whole remote. The new state shown is
        // whatever the reply contains.
        put(new SimpleInfraredRemote(!remote.on_off));
    }

    @Override
    public int updateTemp(boolean up) {
        // Clamps to the remote's range. At MAX_TEMP, pressing up gives MAX_TEMP + 1, which is
        // clamped back to MAX_TEMP. That equals the current value, so nothing is sent.
        int temp = Math.max(InfraredRemote.MIN_TEMP, Math.min(InfraredRemote.MAX_TEMP, remote.temp + (up ? 1 : -1)));
        if (temp != remote.temp) {
            // Changes a copy, so remote keeps the last state the cloud confirmed until the reply
            // arrives.
            InfraredRemote data = copy();
            data.temp = temp;
            put(data);
        }
        // Returns the requested temperature, not a confirmed one; the confirmed value arrives
        // later through show.
        return temp;
    }

    @Override
    public void updateSupply(String flag) {
        InfraredRemote data = copy();
        data.fan = flag;
        put(data);
    }

    @Override
    public void changeMode(String flag) {
        InfraredRemote data = copy();
        data.mode = flag;
        put(data);
    }

    @Override
    public void rename(String newName) {
        addSubscription(apiManager.renameDevice(device.getDevice_identifier(), newName)
                .compose(applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        // The local name and title change only when the cloud reports success.
                        device.setName(newName);
                        view.showTitle(newName);
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void clickRename() {
        view.showRenameDialog(device.getDevice_identifier(), device.getName());
    }

    private InfraredRemote copy() {
        InfraredRemote data = new InfraredRemote(null);
        data.id = remote.id;
        data.on_off = remote.on_off;
        data.mode = remote.mode;
        data.temp = remote.temp;
        data.fan = remote.fan;
        return data;
    }

    private void put(Object data) {
        view.showLoadingDialog(true);
        addSubscription(apiManager.deviceControlApi().updateInfraredRemote(device.getId(), data)
                .compose(applySchedulers())
                .subscribe(this::show, this::handleThrowable));
    }

    private void show(InfraredRemoteResponse response) {
        view.showLoadingDialog(false);
        // On refusal, or when the reply has no remote, a toast is shown and the previous state
        // stays on screen.
        if (!response.success || response.infrared_remote == null) {
            view.showToast(response.msg);
            return;
        }
        remote = new InfraredRemote(response.infrared_remote);
        view.showData(remote.on_off, remote.temp, remote.mode, remote.fan);
    }

    @Override
    public void onDestroy() {
        // clear() unsubscribes pending requests, so no reply or error reaches the view after it is
        // destroyed.
        subscriptions.clear();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.showLoadingDialog(false);
        // The view is cast to Context, so it must be an Android Context such as the activity.
        view.showToast(getErrorMessage((Context) view, e));
    }
}
