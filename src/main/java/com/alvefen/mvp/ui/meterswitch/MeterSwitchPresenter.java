/*
 * The meter switch page is built on the device detail base. Its load override and the power toggle
 * both pass their replies to show. show picks the reply key that matches the device kind, keeps
 * the switch, hands it to the base as the basic device, and redraws the view. The isGm flag from
 * setGm chooses both the path suffix and the reply key, so it must be set before load runs.
 */
package com.alvefen.mvp.ui.meterswitch;

import android.content.Context;

import com.alvefen.mvp.data.device.MeterSwitch;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.response.MeterSwitchResponse;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailPresenter;
import com.google.gson.JsonObject;

import javax.inject.Inject;

/**
 * Meter switch page. A socket is /api/meter_switches/{id} (reply key meter_switch), a generic
 * module /api/meter_switch_modules/{id} (reply key meter_switch_module); power is
 * POST .../{id}/switch_on|switch_off, whose reply carries the new state.
 */
public class MeterSwitchPresenter extends DeviceDetailPresenter<DeviceDetailContract.View>
        implements MeterSwitchContract.Presenter {

    private boolean isGm;
    private MeterSwitch meterSwitch;

    @Inject
    public MeterSwitchPresenter(Context context, ApiManager apiManager) {
        super(context, apiManager);
    }

    @Override
    public void setGm(boolean isGm) {
        this.isGm = isGm;
    }

    private String url() {
        // The suffix completes the resource name in the path: isGm true gives
        // meter_switch_modules, false gives meter_switches.
        return isGm ? "_modules" : "es";
    }

    @Override
    protected void load() {
        addSubscription(apiManager.userApi().getMeterSwitches(deviceId, url())
                .compose(BasePresenter.applySchedulers())
                .subscribe(this::show, this::handleThrowable));
    }

    private void show(MeterSwitchResponse response) {
        MeterSwitch data = isGm ? response.meter_switch_module : response.meter_switch;
        // Replies that arrive after the view is gone, or that lack the expected key, are dropped
        // and the kept switch stays as it was.
        if (view == null || data == null) {
            return;
        }
        meterSwitch = data;
        // The base class gets the same object, so its shared detail features, such as the name,
        // follow this reply.
        setBasicDevice(data);
        ((MeterSwitchContract.View) view).showData(data);
    }

    @Override
    public void clickPower() {
        // Does nothing until a load has succeeded.
        if (meterSwitch == null) {
            return;
        }
        // The opposite of the kept state is requested, with an empty JSON body; turned_on true
        // sends switch_off. The reply then redraws the page.
        addSubscription(apiManager.userApi().powerMeterSwitches(deviceId, url(),
                ApiManager.powerAction(!meterSwitch.turned_on), new JsonObject())
                .compose(BasePresenter.applySchedulers())
                .subscribe(this::show, this::handleThrowable));
    }
}
