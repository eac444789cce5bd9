/*
 * Loads an SNP-inside module and shows its channel configs. Turning a channel on or off, choosing
 * its bulbs and choosing its scenes all go through `send`, which posts a `SnpInsideConfig` and
 * redraws everything from the module the reply carries. `clickItem` stores which channel is open,
 * and scene editing, device picking and device saving all read that stored index, so `clickItem`
 * must come first. Scene editing registers a saver on the shared `SnpSceneTarget` and leaves the
 * subscription to the scene screen.
 */
package com.alvefen.mvp.ui.snpinside;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.device.IdAndName;
import com.alvefen.mvp.data.device.SnpInside;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.request.SnpInsideConfig;
import com.alvefen.mvp.data.remote.response.SnpInsideResponse;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.snp.scene.SnpSceneActivity;
import com.alvefen.mvp.ui.snp.scene.SnpSceneTarget;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * The SNP-inside module: its channels (keys) on or off, and per channel the devices or scenes it controls.
 */
public class SnpInsidePresenter extends BasePresenter implements SnpiContract.Presenter {

    /**
     * Limit handed to the scene picker for one channel's scenes.
     */
    static final int MAX_SCENES = 4;

    private final Context context;
    private final ApiManager apiManager;
    private final SnpSceneTarget sceneTarget;
    private SnpiContract.View view;
    private Long deviceId;
    private SnpInside snpInside;
    /**
     * Position in `snpInside.configs`, not the wire channel number, which is `config.channel`. It
     * stays -1 until `clickItem` sets it.
     */
    private int channel = -1;
    /**
     * Filled by `clickSelectDevice`. Its order matches the `selected` array the dialog returns.
     */
    private List<Device> candidates;

    @Inject
    public SnpInsidePresenter(Context context, ApiManager apiManager, SnpSceneTarget sceneTarget) {
        this.context = context;
        this.apiManager = apiManager;
        this.sceneTarget = sceneTarget;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(SnpiContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Long deviceId) {
        this.deviceId = deviceId;
        addSubscription(apiManager.sensorSwitchApi().getSnpInside(deviceId)
                .compose(applySchedulers())
                .subscribe(response -> {
                    // The title is set only when `showModule` accepted the reply, because
                    // `snpInside` is still null otherwise.
                    if (showModule(response)) {
                        view.showBarTitle(snpInside.name);
                    }
                }, this::handleThrowable));
    }

    private boolean showModule(SnpInsideResponse response) {
        // A failed reply and a reply without a module are both shown as the reply's message, and
        // the old `snpInside` is kept.
        if (!response.success || response.snp_inside == null) {
            view.showToast(response.msg);
            return false;
        }
        snpInside = response.snp_inside;
        view.showConfig(snpInside.configs);
        return true;
    }

    @Override
    public void clickItem(int channel) {
        this.channel = channel;
        // The argument is used as a list index, and it is stored so later actions act on the same
        // channel.
        SnpInside.Channel config = snpInside.configs.get(channel);
        view.showChannelDetail(names(config.devices), names(config.scenarios));
    }

    private static List<String> names(List<IdAndName> items) {
        // Null or empty becomes null, as in the switch screen's item lists, so the view can show
        // an empty state.
        if (items == null || items.isEmpty()) return null;
        List<String> names = new ArrayList<>();
        for (IdAndName item : items) names.add(item.name);
        return names;
    }

    @Override
    public void clickPower(int channel) {
        SnpInside.Channel config = snpInside.configs.get(channel);
        // Toggle: an enabled channel is sent `MODE_CLOSE` and a disabled one `MODE_OPEN`. The two
        // id strings are null because only the state changes.
        int mode = config.enabled ? SnpInsideConfig.MODE_CLOSE : SnpInsideConfig.MODE_OPEN;
        send(new SnpInsideConfig(config.channel, mode, null, null), false);
    }

    private Observable<Boolean> send(SnpInsideConfig config, boolean detail) {
        // Every reply goes through `showModule`, so a successful config change redraws the whole
        // module and not just one channel.
        Observable<Boolean> saved = apiManager.sensorSwitchApi().configSnpInside(deviceId, config)
                .compose(applySchedulers())
                .map(response -> {
                    boolean shown = showModule(response);
                    // With `detail` set, the channel detail reopens for the stored `channel` so
                    // its device and scene names reflect the reply.
                    if (shown && detail) clickItem(channel);
                    return shown;
                });
        // Scene saves are returned without subscribing, because the scene screen's presenter
        // subscribes through the saver and shows its own loading dialog.
        if (config.mode == SnpInsideConfig.MODE_SCENE) {
            return saved;
        }
        view.operateLoadingDialog(true);
        // Other modes are subscribed here, with this screen's loading dialog closed on success and
        // on error. Callers ignore the returned observable in these modes.
        addSubscription(saved.subscribe(shown -> view.operateLoadingDialog(false), e -> {
            view.operateLoadingDialog(false);
            handleThrowable(e);
        }));
        return saved;
    }

    @Override
    public void clickEditScene(Context context) {
        SnpInside.Channel config = snpInside.configs.get(channel);
        // `config` is captured now, so the saver writes to the channel that was open when editing
        // began. The scene ids go third and the device ids slot is null.
        sceneTarget.setSaver(scenes -> send(new SnpInsideConfig(config.channel, SnpInsideConfig.MODE_SCENE,
                snpInside.getIdstr(scenes), null), true));
        ArrayList<Long> ids = new ArrayList<>();
        if (config.scenarios != null) for (IdAndName scene : config.scenarios) ids.add(scene.id);
        // The picker opens with the channel's current scene ids checked.
        SnpSceneActivity.startSelect(context, MAX_SCENES, ids);
    }

    @Override
    public void clickSelectDevice() {
        SnpInside.Channel config = snpInside.configs.get(channel);
        addSubscription(apiManager.getAreas()
                .compose(applySchedulers())
                .subscribe(areas -> {
                    candidates = new ArrayList<>();
                    for (Area area : areas) {
                        if (area.devices == null) continue;
                        for (Device device : area.devices) {
                            // Only devices whose `api_path` is exactly "bulb" can be chosen for a
                            // channel.
                            if ("bulb".equals(device.getApi_path())) candidates.add(device);
                        }
                    }
                    String[] names = new String[candidates.size()];
                    boolean[] selected = new boolean[candidates.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = candidates.get(i).getName();
                        // A candidate starts checked when its id equals any id in the channel's
                        // current devices. A null device list leaves all unchecked.
                        if (config.devices != null) for (IdAndName item : config.devices) {
                            if (item.id.equals(candidates.get(i).getId())) selected[i] = true;
                        }
                    }
                    view.showSelectDevice(names, selected);
                }, this::handleThrowable));
    }

    @Override
    public void selectDevice(boolean[] selected) {
        List<IdAndName> devices = new ArrayList<>();
        // Stops at the shorter of the flags and the candidates, so mismatched lengths cannot index
        // past either one.
        for (int i = 0; i < selected.length && i < candidates.size(); i++) {
            if (selected[i]) devices.add(new IdAndName(candidates.get(i).getId(), candidates.get(i).getName()));
        }
        // Device mode puts the chosen ids in the fourth argument and leaves the scene ids null.
        // `detail` is true so the channel detail refreshes after the reply.
        send(new SnpInsideConfig(snpInside.configs.get(channel).channel, SnpInsideConfig.MODE_DEVICE, null,
                snpInside.getIdstr(devices)), true);
    }

    @Override
    public void clickRename() {
        if (snpInside != null) {
            view.showRenameDialog(snpInside.device_identifier, snpInside.name);
        }
    }

    @Override
    public void saveName(String name) {
        // On success the cached module name changes too, so a later rename dialog shows the new
        // name.
        addSubscription(apiManager.renameDevice(snpInside.device_identifier, name)
                .compose(applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        snpInside.name = name;
                        view.showBarTitle(name);
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the calls started here. A scene save subscribed by the scene screen is not
        // in this composite.
        subscriptions.clear();
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            view.showToast(getErrorMessage(context, e));
        }
    }
}
