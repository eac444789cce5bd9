/*
 * Fetches a radiant floor by id and keeps the last successful reply in floor. Each change is sent
 * as one update carrying both power and the set temperature, whether it is a power switch or a
 * one-degree step. The reply replaces floor and redraws the title, switch and temperature through
 * show. A loading dialog covers each fetch and update, and show or handleThrowable hides it. The
 * button handlers read floor, so they rely on initData having succeeded.
 */
package com.alvefen.mvp.ui.radiantfloor;

import android.content.Context;

import com.alvefen.mvp.data.device.RadiantFloor;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.request.PutRadiantFloor;
import com.alvefen.mvp.data.remote.response.RadiantFloorResponse;
import com.alvefen.mvp.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * 地暖: power and the set temperature, within the floor's temp_range, one degree a step.
 */
public class RadiantFloorPresenter extends BasePresenter implements RadiantFloorContract.Presenter {

    private final ApiManager apiManager;
    private RadiantFloorContract.View view;
    /**
     * Replaced by every successful fetch or update reply, and used as the base for the next step.
     */
    private RadiantFloor floor;

    @Inject
    public RadiantFloorPresenter(ApiManager apiManager) {
        this.apiManager = apiManager;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(RadiantFloorContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Long id) {
        view.showLoadingDialog(true);
        addSubscription(apiManager.deviceControlApi().getRadiantFloor(id)
                .compose(applySchedulers())
                .subscribe(this::show, this::handleThrowable));
    }

    @Override
    public void reduceTemp() {
        // Steps from the last confirmed set value, not from one still pending. Two quick taps from
        // 20 therefore both send 19.
        setTemp(floor.status.temperature.set - 1);
    }

    @Override
    public void addTemp() {
        setTemp(floor.status.temperature.set + 1);
    }

    @Override
    public void powerSwitch() {
        // Sends the current set temperature unchanged, so only power changes.
        put(!floor.status.power, floor.status.temperature.set);
    }

    @Override
    public void clickRename() {
        view.showRenameDialog(floor.device_identifier, floor.name);
    }

    @Override
    public void saveName(String name) {
        addSubscription(apiManager.renameDevice(floor.device_identifier, name)
                .compose(applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        floor.name = name;
                        view.showTitle(name);
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    private void setTemp(int temp) {
        // With min 16 and max 30, a set value of 30 plus one gives 31. That value is rejected with
        // a toast and nothing is sent. Without a temp_range, any value is sent.
        if (floor.temp_range != null && (temp < floor.temp_range.min || temp > floor.temp_range.max)) {
            view.showToast("温度超出范围");
            return;
        }
        // Power stays as last confirmed, so a step never switches the floor on or off.
        put(floor.status.power, temp);
    }

    private void put(boolean power, int temp) {
        PutRadiantFloor data = new PutRadiantFloor();
        data.id = floor.id;
        data.power = power;
        data.temperature = temp;
        view.showLoadingDialog(true);
        addSubscription(apiManager.deviceControlApi().updateRadiantFloor(floor.id, data)
                .compose(applySchedulers())
                .subscribe(this::show, this::handleThrowable));
    }

    private void show(RadiantFloorResponse response) {
        view.showLoadingDialog(false);
        // A failed or empty reply leaves floor and the view as they were, so the next step starts
        // from the old values.
        if (!response.success || response.radiant_floor == null) {
            view.showToast(response.msg);
            return;
        }
        floor = response.radiant_floor;
        view.showTitle(floor.name);
        view.showSwitchPower(floor.status.power);
        view.showTemp(floor.status.temperature.set);
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.showLoadingDialog(false);
        // The view is cast to Context, so the view implementation must itself be a Context, such
        // as its activity.
        view.showToast(getErrorMessage((Context) view, e));
    }
}
