/*
 * Loads a PixelPro by id and hands its channel list to the view. Each channel is then toggled
 * through the bulb power call, and the local turned_on flag flips only after that call succeeds,
 * followed by a redraw. switchBulb reads the pixelPro stored by initData, so it relies on a
 * successful load first. Errors from either call become a toast through handleThrowable.
 */
package com.alvefen.mvp.ui.pixelpro.quick;

import android.content.Context;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.models.newmodels.PixelPro;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * The PixelPro quick panel: its channels from GET /api/pixel_pros/{id}; a channel is switched as
 * its bulb (POST /api/bulbs/{id}/switch_on|switch_off).
 */
public class PixelProPresenter extends BasePresenter implements PixelProContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private PixelProContract.View view;
    private PixelPro pixelPro;

    @Inject
    public PixelProPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(PixelProContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Long id) {
        addSubscription(apiManager.deviceApi().getPixelPro(id)
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    pixelPro = response.pixel_pro;
                    view.showData(pixelPro.channel_bulbs);
                }, this::handleThrowable));
    }

    @Override
    public void switchBulb(int channel) {
        // channel is a position in channel_bulbs, the same list the view was given.
        PixelPro.Channel bulb = pixelPro.channel_bulbs.get(channel);
        // Example: a channel reported on sends on=false. turned_on becomes false only when the
        // reply arrives, so a failed call leaves the shown state unchanged.
        boolean on = !bulb.isTurnedOn();
        addSubscription(apiManager.powerBulb(bulb.id, on)
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    bulb.turned_on = on;
                    view.showData(pixelPro.channel_bulbs);
                }, this::handleThrowable));
    }

    @Override
    public void onDestroy() {
        // clear() cancels pending calls but, unlike unsubscribe(), keeps the composite usable.
        subscriptions.clear();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.showToast(getErrorMessage(context, e));
    }
}
