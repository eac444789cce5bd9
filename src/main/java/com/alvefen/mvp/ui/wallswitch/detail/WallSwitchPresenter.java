package com.alvefen.mvp.ui.wallswitch.detail;

import android.content.Context;
import android.text.TextUtils;

import com.alvefen.mvp.data.db.model.DaoSession;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.db.model.DeviceDao;
import com.alvefen.mvp.data.device.WallSwitch;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Wall switch page: GET /api/wall_switches/{id}; a channel is switched as its bulb
 * (POST /api/bulbs/{id}/switch_on|switch_off); the switch and its channels are renamed by
 * identifier (PUT /api/devices/{identifier}.json); the long-press bulbs of a channel (0-based)
 * go to POST /api/wall_switches/{id}/{channel}/triggable_bulb_ids as {"bulb_ids": [...]}.
 */
public class WallSwitchPresenter extends BasePresenter implements WallSwitchContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private final DaoSession daoSession;
    private WallSwitchContract.View view;
    private WallSwitchContract.RenameView renameView;
    private WallSwitchContract.SettingView settingView;
    private WallSwitch wallSwitch;

    @Inject
    public WallSwitchPresenter(Context context, ApiManager apiManager, DaoSession daoSession) {
        this.context = context;
        this.apiManager = apiManager;
        this.daoSession = daoSession;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(WallSwitchContract.View view) {
        this.view = view;
    }

    @Override
    public void init(Long deviceId) {
        view.displayLoadingDialog(true);
        addSubscription(apiManager.userApi().getWallSwitch(deviceId)
                .compose(BasePresenter.applySchedulers())
                .subscribe(wallSwitch -> {
                    this.wallSwitch = wallSwitch;
                    view.displayLoadingDialog(false);
                    showTitle();
                    view.showImage(imageOf(wallSwitch.channels_count));
                    view.showChannel(wallSwitch.channel_bulbs);
                    showPages();
                }, this::handleThrowable));
    }

    private static int imageOf(int channelsCount) {
        return channelsCount == 1 ? R.drawable.wall_switch_single
                : channelsCount == 2 ? R.drawable.wall_switch_double : R.drawable.wall_switch_triple;
    }

    private void showPages() {
        if (wallSwitch == null) {
            return;
        }
        if (renameView != null) {
            renameView.showName(wallSwitch.name, wallSwitch.channel_bulbs);
        }
        if (settingView != null) {
            settingView.showChannelBulbs(channelBulbs(), wallSwitch.channel_bulbs);
        }
    }

    /** Per channel, the stored bulbs its long press switches. */
    private List<Device[]> channelBulbs() {
        List<Device[]> result = new ArrayList<>();
        for (int i = 0; i < wallSwitch.channels_count; i++) {
            Long[] ids = wallSwitch.triggable_bulb_ids != null && i < wallSwitch.triggable_bulb_ids.size()
                    ? wallSwitch.triggable_bulb_ids.get(i) : null;
            List<Device> bulbs = new ArrayList<>();
            if (ids != null) {
                for (Long id : ids) {
                    bulbs.addAll(daoSession.getDeviceDao().queryBuilder()
                            .where(DeviceDao.Properties.Id.eq(id)).list());
                }
            }
            result.add(bulbs.toArray(new Device[bulbs.size()]));
        }
        return result;
    }

    @Override
    public void updateChannel(int position) {
        WallSwitch.Channel channel = wallSwitch.channel_bulbs[position];
        boolean on = !(channel.turned_on != null && channel.turned_on);
        addSubscription(apiManager.powerBulb(channel.id, on)
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    channel.turned_on = on;
                    view.showChannel(wallSwitch.channel_bulbs);
                }, this::handleThrowable));
    }

    @Override
    public void clickRename() {
        if (renameView != null) {
            renameView.rename();
        }
    }

    @Override
    public void rename(String name, String[] names) {
        List<Observable<?>> calls = new ArrayList<>();
        if (!TextUtils.isEmpty(name) && !name.equals(wallSwitch.name)) {
            calls.add(apiManager.renameDevice(wallSwitch.device_identifier, name)
                    .doOnNext(response -> wallSwitch.name = name));
        }
        for (int i = 0; i < names.length; i++) {
            WallSwitch.Channel channel = wallSwitch.channel_bulbs[i];
            String channelName = names[i];
            if (!TextUtils.isEmpty(channelName) && !channelName.equals(channel.name)) {
                calls.add(apiManager.renameDevice(channel.bulb_identifier, channelName)
                        .doOnNext(response -> channel.name = channelName));
            }
        }
        view.displayLoadingDialog(true);
        addSubscription(Observable.concat(Observable.from(calls)).toList()
                .compose(BasePresenter.applySchedulers())
                .subscribe(done -> {
                    view.displayLoadingDialog(false);
                    view.showChannel(wallSwitch.channel_bulbs);
                    view.NavigateBack();
                }, this::handleThrowable));
    }

    @Override
    public void addRenameView(WallSwitchContract.RenameView renameView) {
        this.renameView = renameView;
        showPages();
    }

    @Override
    public void addSettingView(WallSwitchContract.SettingView view) {
        this.settingView = view;
        showPages();
    }

    @Override
    public void setChannelBulb(int selectChannel, Device[] bulbs, Context context) {
        Long[] ids = new Long[bulbs.length];
        JsonArray array = new JsonArray();
        for (int i = 0; i < bulbs.length; i++) {
            ids[i] = bulbs[i].getId();
            array.add(bulbs[i].getId());
        }
        JsonObject data = new JsonObject();
        data.add("bulb_ids", array);
        view.displayLoadingDialog(true);
        addSubscription(apiManager.userApi().postWallSwitchChannel(wallSwitch.id, selectChannel, data)
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    view.displayLoadingDialog(false);
                    if (wallSwitch.triggable_bulb_ids == null) {
                        wallSwitch.triggable_bulb_ids = new ArrayList<>();
                    }
                    while (wallSwitch.triggable_bulb_ids.size() <= selectChannel) {
                        wallSwitch.triggable_bulb_ids.add(null);
                    }
                    wallSwitch.triggable_bulb_ids.set(selectChannel, ids);
                    showPages();
                }, this::handleThrowable));
    }

    @Override
    public void showTitle() {
        if (wallSwitch != null) {
            view.showTitle(wallSwitch.name);
        }
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            view.displayLoadingDialog(false);
            view.showToast(getErrorMessage(context, e));
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }
}
