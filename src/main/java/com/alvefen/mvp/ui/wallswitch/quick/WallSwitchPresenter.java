package com.alvefen.mvp.ui.wallswitch.quick;

import android.content.Context;

import com.alvefen.mvp.data.device.WallSwitch;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.android.api.model.WallSwitchChannel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * The device tab's wall-switch panel: the channels of GET /api/wall_switches/{id} as the old
 * channel rows; a tap switches that channel as its bulb (POST /api/bulbs/{id}/switch_on|off).
 */
public class WallSwitchPresenter extends BasePresenter implements WallSwitchContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private WallSwitchContract.View view;
    private List<WallSwitchChannel> channels = new ArrayList<>();

    @Inject
    public WallSwitchPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(WallSwitchContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Long deviceId) {
        addSubscription(apiManager.userApi().getWallSwitch(deviceId)
                .compose(BasePresenter.applySchedulers())
                .subscribe(wallSwitch -> {
                    channels = new ArrayList<>();
                    for (WallSwitch.Channel bulb : wallSwitch.channel_bulbs) {
                        WallSwitchChannel channel = new WallSwitchChannel();
                        channel.wallSwitchId = wallSwitch.id;
                        channel.wallSwitchIdentifier = wallSwitch.device_identifier;
                        channel.id = bulb.id;
                        channel.name = bulb.name;
                        channel.channel = bulb.channel;
                        channel.turned_on = bulb.turned_on;
                        channels.add(channel);
                    }
                    view.showWallSwitchChannel(channels);
                }, this::handleThrowable));
    }

    @Override
    public void onItemClick(int position) {
        WallSwitchChannel channel = channels.get(position);
        boolean on = !channel.isTurnedOn();
        addSubscription(apiManager.powerBulb(channel.id, on)
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    channel.turned_on = on;
                    view.showWallSwitchChannel(channels);
                }, this::handleThrowable));
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            view.showToast(getErrorMessage(context, e));
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }
}
