/*
 * Loads one scene switch by id and shows its name, the names of the bulbs and curtains it switches
 * (bulbs first), and the names of its scenes, as two item lists. Device selection fetches every
 * area, keeps the bulbs and curtains in `candidates`, and maps the dialog's checked flags back to
 * them by index. Scene editing registers a saver on the shared `SnpSceneTarget` and then starts
 * `SnpSceneActivity` in select or order mode. That screen's presenter calls the saver, and the
 * saver sends the scene ids and refreshes the scene list. `initData` must succeed before the
 * clicks do anything, and `selectDevice` needs a prior `clickSelectDevice`.
 */
package com.alvefen.mvp.ui.snp;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.AreaScene;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.data.db.model.Snp;
import com.alvefen.mvp.data.device.IdAndName;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.request.PutSwitchDevice;
import com.alvefen.mvp.data.remote.request.PutSwitchScene;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.snp.scene.SnpSceneActivity;
import com.alvefen.mvp.ui.snp.scene.SnpSceneTarget;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * The scene switch: the bulbs and curtains its device keys switch, and the (at most four) scenes of
 * its scene keys, in key order.
 */
public class SnpPresenter extends BasePresenter implements SnpContract.Presenter {

    /**
     * Upper bound on chosen scenes, passed to `SnpSceneActivity.startSelect` when the scene screen
     * opens in select mode.
     */
    static final int MAX_SCENES = 4;

    private final Context context;
    private final ApiManager apiManager;
    private final SnpSceneTarget sceneTarget;
    private SnpContract.View view;
    /**
     * Set by `initData` and reused as the path id for every later update call on this switch.
     */
    private Long snpId;
    /**
     * Stays null until the first load succeeds, which is why the click handlers return early while
     * it is null.
     */
    private Snp snp;
    /** Bulbs and curtains of all areas, in the order the device dialog lists them. */
    private List<Device> candidates;

    @Inject
    public SnpPresenter(Context context, ApiManager apiManager, SnpSceneTarget sceneTarget) {
        this.context = context;
        this.apiManager = apiManager;
        this.sceneTarget = sceneTarget;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(SnpContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Long destDeviceId) {
        snpId = destDeviceId;
        // The reply goes to `showSnp`. Any error, here and in the other calls, becomes a toast
        // through `handleThrowable`.
        addSubscription(apiManager.sensorSwitchApi().getSnp(snpId)
                .compose(applySchedulers())
                .subscribe(this::showSnp, this::handleThrowable));
    }

    /**
     * Also called after a device update succeeds, so it must redraw both lists from the cached
     * `snp`, not only the device list.
     */
    private void showSnp(Snp snp) {
        this.snp = snp;
        view.showBarTitle(snp.name);
        List<String> devices = new ArrayList<>();
        if (snp.bulbs != null) for (Device device : snp.bulbs) devices.add(device.getName());
        if (snp.curtains != null) for (Device device : snp.curtains) devices.add(device.getName());
        // The first argument `true` selects the device list and `false` (in `showScenes`) the
        // scene list. An empty list is passed as null, so a switch with no bulbs and no curtains
        // sends `refreshItemViews(true, null)`.
        view.refreshItemViews(true, devices.isEmpty() ? null : devices);
        showScenes();
    }

    private void showScenes() {
        List<String> scenes = new ArrayList<>();
        if (snp.scenarios != null) for (Scene scene : snp.scenarios) scenes.add(scene.getName());
        view.refreshItemViews(false, scenes.isEmpty() ? null : scenes);
    }

    @Override
    public void clickRename() {
        if (snp != null) {
            view.showRenameDialog(snp.device_identifier, snp.name);
        }
    }

    @Override
    public void saveName(String name) {
        // On success the cached name is updated too, so the next rename dialog opens with the new
        // name and not the loaded one.
        addSubscription(apiManager.renameDevice(snp.device_identifier, name)
                .compose(applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        snp.name = name;
                        view.showBarTitle(name);
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void clickSelectDevice() {
        if (snp == null) {
            return;
        }
        addSubscription(apiManager.getAreas()
                .compose(applySchedulers())
                .subscribe(areas -> {
                    // Rebuilt on every dialog opening. Index i of `names` and `checked` is index i
                    // of this list, and `selectDevice` depends on that match.
                    candidates = new ArrayList<>();
                    for (Area area : areas) {
                        if (area.devices == null) continue;
                        for (Device device : area.devices) {
                            // Only devices whose `api_path` is exactly "bulb" or "curtain" are
                            // offered. Areas with a null device list are skipped.
                            if (isBulb(device) || isCurtain(device)) candidates.add(device);
                        }
                    }
                    String[] names = new String[candidates.size()];
                    boolean[] checked = new boolean[candidates.size()];
                    for (int i = 0; i < names.length; i++) {
                        Device device = candidates.get(i);
                        names[i] = device.getName();
                        // A bulb is checked if its id is in the switch's bulbs, and any other
                        // candidate (a curtain) is checked if its id is in its curtains. For
                        // example, with `snp.bulbs` holding id 7, a candidate bulb with id 7
                        // starts checked.
                        checked[i] = contains(isBulb(device) ? snp.bulbs : snp.curtains, device.getId());
                    }
                    view.showSelectDevice(names, checked);
                }, this::handleThrowable));
    }

    @Override
    public void selectDevice(boolean[] checkedItems) {
        // A fresh `Snp` that carries only the two new lists for the request. The cached `snp` is
        // not touched until the cloud accepts them.
        Snp chosen = new Snp();
        chosen.bulbs = new ArrayList<>();
        chosen.curtains = new ArrayList<>();
        // Reads no further than the shorter of the two arrays. With 3 candidates and 5 flags, only
        // flags 0 to 2 count.
        for (int i = 0; i < checkedItems.length && i < candidates.size(); i++) {
            if (checkedItems[i]) {
                Device device = candidates.get(i);
                (isBulb(device) ? chosen.bulbs : chosen.curtains).add(device);
            }
        }
        // The loading dialog is closed again on both the success path and the error path below.
        view.operateLoadingDialog(true);
        addSubscription(apiManager.sensorSwitchApi().updateSnpDevices(snpId, new PutSwitchDevice(chosen))
                .compose(applySchedulers())
                .subscribe(response -> {
                    view.operateLoadingDialog(false);
                    if (response.success) {
                        // The whole selection replaces the old lists, so a device that is
                        // unchecked in the dialog drops out of the switch.
                        snp.bulbs = chosen.bulbs;
                        snp.curtains = chosen.curtains;
                        showSnp(snp);
                    } else {
                        view.showToast(response.msg);
                    }
                }, e -> {
                    view.operateLoadingDialog(false);
                    handleThrowable(e);
                }));
    }

    @Override
    public void clickEditScene(Context context, boolean snpScene) {
        if (snp == null) {
            return;
        }
        // Must be set before the activity starts. The scene screen finds the saver only through
        // this shared target, because its intent carries no device.
        sceneTarget.setSaver(scenes -> {
            List<Long> ids = new ArrayList<>();
            // The ids are sent in list order, which is how an ordering made on the scene screen
            // reaches the cloud.
            for (IdAndName scene : scenes) ids.add(scene.id);
            return apiManager.sensorSwitchApi().updateSnpScenes(snpId, new PutSwitchScene(ids))
                    .compose(applySchedulers())
                    .map(response -> {
                        if (response.success) {
                            // Rebuilt from the ids and names the scene screen returned. The other
                            // two `Scene` fields are filled with 0 and null because the reply
                            // gives nothing back for them.
                            snp.scenarios = new ArrayList<>();
                            for (IdAndName scene : scenes) {
                                snp.scenarios.add(new Scene(scene.id, scene.name, 0, null));
                            }
                            showScenes();
                        }
                        // The scene screen closes only when this value is true. Otherwise it stays
                        // open with a toast.
                        return response.success;
                    });
        });
        // `true` opens a picker preloaded with the current scene ids and a limit of `MAX_SCENES`.
        // `false` opens the order screen with the current scenes, passed as `AreaScene` id and
        // name pairs.
        if (snpScene) {
            ArrayList<Long> ids = new ArrayList<>();
            if (snp.scenarios != null) for (Scene scene : snp.scenarios) ids.add(scene.getId());
            SnpSceneActivity.startSelect(context, MAX_SCENES, ids);
        } else {
            ArrayList<AreaScene> scenes = new ArrayList<>();
            if (snp.scenarios != null) for (Scene scene : snp.scenarios) scenes.add(new AreaScene(scene.getId(), scene.getName()));
            SnpSceneActivity.startOrder(context, scenes);
        }
    }

    /**
     * Exact, case-sensitive match on `api_path`. A device matching neither check is never a
     * candidate.
     */
    static boolean isBulb(Device device) {
        return "bulb".equals(device.getApi_path());
    }

    static boolean isCurtain(Device device) {
        return "curtain".equals(device.getApi_path());
    }

    /**
     * A null list counts as containing nothing. The Long ids are compared with `equals`, not `==`.
     */
    private static boolean contains(List<Device> devices, Long id) {
        if (devices != null) for (Device device : devices) if (device.getId().equals(id)) return true;
        return false;
    }

    @Override
    public void onDestroy() {
        // `clear` unsubscribes the pending calls, so their callbacks no longer reach the view.
        subscriptions.clear();
    }

    @Override
    public void handleThrowable(Throwable e) {
        // Without a view there is nothing to show, so the error is dropped.
        if (view != null) {
            view.showToast(getErrorMessage(context, e));
        }
    }
}
