/*
 * Loads a bulb in two chained calls, first the bulb and then its delay, and shows both together
 * once the second reply arrives. The bulb object from the first reply is the page's state: the
 * brightness and hue sliders write into it and send both values in one tune request. The delay
 * setter sends minutes on its own.
 */
package com.alvefen.mvp.ui.bulb;

import android.content.Context;

import com.alvefen.mvp.data.device.Bulb;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailPresenter;
import com.google.gson.JsonObject;

import javax.inject.Inject;

/**
 * Bulb page: GET /api/bulbs/{id} and the remaining delay, brightness and colour temperature as
 * 0..1 fractions (POST /api/bulbs/{id}/tune), delayed off in minutes.
 */
public class BulbPresenter extends DeviceDetailPresenter<DeviceDetailContract.View> implements BulbContrct.Presenter {

    private Bulb bulb;

    @Inject
    public BulbPresenter(Context context, ApiManager apiManager) {
        super(context, apiManager);
    }

    @Override
    protected void load() {
        addSubscription(apiManager.userApi().getBulb(deviceId)
                .compose(BasePresenter.applySchedulers())
                .subscribe(bulb -> {
                    this.bulb = bulb;
                    setBasicDevice(bulb);
                    // The delay is fetched only after the bulb arrives, because show() reads the
                    // bulb's fields.
                    addSubscription(apiManager.userApi().getBulbDelay(deviceId)
                            .compose(BasePresenter.applySchedulers())
                            .subscribe(delay -> show(delay.minutes), this::handleThrowable));
                }, this::handleThrowable));
    }

    private void show(int minutes) {
        // Skips the view once onDestroy has cleared it.
        if (view != null) {
            ((BulbContrct.View) view).showData(bulb.turned_on, bulb.brightness, bulb.hue, minutes);
        }
    }

    @Override
    public void updateBrightness(float brightness) {
        // The other value comes from the stored bulb, so each call sends the latest of both.
        tune(brightness, bulb.hue);
    }

    @Override
    public void updateHue(float progress) {
        tune(bulb.brightness, progress);
    }

    /** The new values are kept at once, so a second bar moved before the reply sends both. */
    private void tune(float brightness, float hue) {
        bulb.brightness = brightness;
        bulb.hue = hue;
        JsonObject data = new JsonObject();
        data.addProperty("brightness", brightness);
        data.addProperty("hue", hue);
        // The reply is not read; on an error the local values stay changed and only a toast shows.
        addSubscription(apiManager.userApi().tuneBulb(deviceId, data)
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                }, this::handleThrowable));
    }

    @Override
    public void setDelayClose(int delay) {
        JsonObject time = new JsonObject();
        // Sent as {"minutes": delay}; the loading dialog closes on any reply, successful or not.
        time.addProperty("minutes", delay);
        view.operateLoadingDialog(true);
        addSubscription(apiManager.userApi().setBulbDelay(deviceId, time)
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> view.operateLoadingDialog(false), this::handleThrowable));
    }
}
