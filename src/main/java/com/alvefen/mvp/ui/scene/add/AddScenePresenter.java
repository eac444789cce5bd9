/*
 * Drives the add and edit scene screen. initData picks the mode from sceneId, where -1 means new,
 * and loads every area. It collects all their devices for later picking and, when editing, takes
 * the scene's area, icon and items. In add mode the user first picks devices, and each supported
 * one becomes a default item. The user then edits those items. Both results return through
 * callbacks registered on DeviceChoice before the next screen starts. clickSave sends the current
 * name, icon, area and items as a create or an update.
 */
package com.alvefen.mvp.ui.scene.add;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.db.model.ScenarioContentItem;
import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.response.SceneResponse;
import com.alvefen.mvp.data.remote.response.UpdateSceneRequest;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.device.select.DeviceChoice;
import com.alvefen.mvp.ui.device.select.SelectDeviceActivity;
import com.alvefen.mvp.ui.device.setstatus.SetDeviceStatusActivity;
import com.alvefen.mvp.util.DeviceUtil;
import com.alvefen.mvp.util.ScenarioItemTypes;
import com.alvefen.mvp.util.SceneIcons;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/**
 * Add a scene to an area (cards: pick devices, then set their states) or edit a saved one (its items in the
 * embedded editor); save is POST /api/scenarios.json or PUT /api/scenarios/{id}.json.
 */
public class AddScenePresenter extends BasePresenter implements AddSceneContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private final DeviceChoice deviceChoice;
    private AddSceneContract.View view;

    /**
     * -1 marks a new scene. initData overwrites this with the caller's id, and clickSave checks it
     * again.
     */
    private Long sceneId = -1L;
    private Long areaId = -1L;
    /**
     * Index into SceneIcons.ICONS. It stays 0 until an edited scene or the icon picker sets it.
     */
    private int icon;
    /**
     * Filled from every area in initData. Picked identifiers are matched against this list, so a
     * device absent from it can never become an item.
     */
    private final List<Device> allDevices = new ArrayList<>();
    /**
     * Identifiers of the devices whose items are in items, in the same order. Both follow-up
     * screens receive them.
     */
    private ArrayList<String> identifiers = new ArrayList<>();
    private List<ScenarioContentItem> items = new ArrayList<>();

    @Inject
    public AddScenePresenter(Context context, ApiManager apiManager, DeviceChoice deviceChoice) {
        this.context = context;
        this.apiManager = apiManager;
        this.deviceChoice = deviceChoice;
    }

    @Override
    public void attachView(AddSceneContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Long sceneId, Long areaId) {
        this.sceneId = sceneId;
        this.areaId = areaId;
        // Edit mode is any sceneId other than -1, and setMode gets the inverse, true when adding.
        boolean edit = sceneId != -1;
        view.showTitle(edit ? R.string.title_edit_scene : R.string.title_add_scene);
        view.setMode(!edit);
        // Until devices are picked, setting their status stays disabled and unmarked.
        view.enableSetDeviceStatus(false);
        view.completeSetDeviceStatus(false);
        addSubscription(apiManager.getAreas().compose(BasePresenter.applySchedulers()).subscribe(areas -> {
            String areaName = "";
            Scene scene = null;
            for (Area area : areas) {
                if (area.devices != null) {
                    allDevices.addAll(area.devices);
                }
                // areaName starts as the passed area's name. A match on the scene below overrides
                // it with the name of the area holding that scene.
                if (area.getId().equals(areaId)) {
                    areaName = area.getName();
                }
                if (area.scenes != null) {
                    for (Scene s : area.scenes) {
                        if (s.getId().equals(sceneId)) {
                            scene = s;
                            areaName = area.getName();
                        }
                    }
                }
            }
            if (scene != null) {
                // When editing, the scene's own area replaces the passed areaId, so saving keeps
                // the scene in the area it belongs to.
                this.areaId = scene.getArea_id();
                icon = scene.getIcon();
                if (scene.getScenario_content_items() != null) {
                    items = scene.getScenario_content_items();
                }
                // icon now holds the scene's stored value and is used directly as an index into
                // SceneIcons.ICONS.
                view.showInitData(areaName, SceneIcons.ICONS[icon], scene.getName());
                view.showDeviceStatus(items);
            } else {
                view.showInitData(areaName, SceneIcons.ICONS[icon], "");
            }
        }, this::handleThrowable));
    }

    @Override
    public void setIcon(int index) {
        icon = index;
    }

    @Override
    public void clickIcon() {
        view.showIconSelect(SceneIcons.ICONS, icon);
    }

    @Override
    public void clickSelectDevice(Context context) {
        deviceChoice.waitForDevices(selected -> {
            // Each pick rebuilds identifiers and items from scratch, in allDevices order, dropping
            // states set earlier. Example: picking a bulb and an unsupported device yields one
            // item and one identifier, because itemOf returns null for the second.
            identifiers = new ArrayList<>();
            List<ScenarioContentItem> chosen = new ArrayList<>();
            for (Device device : allDevices) {
                if (selected.contains(device.getDevice_identifier())) {
                    ScenarioContentItem item = itemOf(device);
                    if (item != null) {
                        identifiers.add(device.getDevice_identifier());
                        chosen.add(item);
                    }
                }
            }
            items = chosen;
            // completeSetDeviceStatus(false) is sent again because the new items carry only
            // default states.
            view.enableSetDeviceStatus(!items.isEmpty());
            view.completeSetDeviceStatus(false);
        });
        // The callback is registered before the picker starts. The picker receives the identifiers
        // of the current items.
        SelectDeviceActivity.start(context, identifiers, 0);
    }

    @Override
    public void clickSetDeviceStatus(Context context) {
        // With nothing picked there is nothing to edit, so the editor is not opened on an empty
        // list.
        if (items.isEmpty()) {
            return;
        }
        deviceChoice.waitForItems(items, edited -> {
            // Copied, so later changes to the editor's list do not reach items.
            items = new ArrayList<>(edited);
            view.completeSetDeviceStatus(true);
        });
        SetDeviceStatusActivity.start(context, sceneId, identifiers);
    }

    @Override
    public void clickSave(String name) {
        // A new scene is built with a null id, and an existing one keeps its id. The same sceneId
        // test then picks addScene or updateScene.
        Scene scene = new Scene(sceneId == -1 ? null : sceneId, name, icon, areaId);
        scene.setScenario_content_items(items);
        UpdateSceneRequest request = new UpdateSceneRequest(scene);
        Observable<SceneResponse> call = sceneId == -1
                ? apiManager.areaSceneApi().addScene(request)
                : apiManager.areaSceneApi().updateScene(sceneId, request);
        view.operateLoadingDialog(true);
        addSubscription(call.compose(BasePresenter.applySchedulers()).subscribe(response -> {
            view.operateLoadingDialog(false);
            // The dialog is closed on either outcome. Only a successful reply closes the screen; a
            // failure keeps the user on it with a toast.
            if (response.success) {
                view.finishSelf();
            } else {
                view.showToast("操作失败！");
            }
        }, this::handleThrowable));
    }

    /** The scene item of a device, as the older scene screens built it; null for a device no scene drives. */
    private static ScenarioContentItem itemOf(Device device) {
        // Every item carries the device's name and type. A Bulb, Nova or WallSwitch becomes a BULB
        // item, switched on at full brightness 1.0. An EcoTower gets only its id. A GenericModule
        // becomes a CURTAIN item or a GENERIC_MODULE item.
        ScenarioContentItem item = new ScenarioContentItem();
        item.device_name = device.getName();
        item.device_type = device.getDevice_type();
        switch (DeviceUtil.typeFromIdentifier(device.getDevice_identifier())) {
            case Bulb:
            case Nova:
            case WallSwitch:
                item.type = ScenarioItemTypes.BULB;
                item.bulb_id = device.getId();
                item.turned_on = true;
                item.brightness = 1.0f;
                return item;
            case EcoTower:
                item.type = ScenarioItemTypes.ECO_TOWER;
                item.eco_tower_id = device.getId();
                return item;
            case GenericModule:
                // A module with a null vid or pid never reaches match and is treated as a generic
                // module. Otherwise it is a curtain only when both values match the curtain
                // module.
                boolean curtain = device.getVid() != null && device.getPid() != null
                        && GenericModule.SupportedGenericModule.KaiGaoCurtain.match(device.getVid(), device.getPid());
                item.type = curtain ? ScenarioItemTypes.CURTAIN : ScenarioItemTypes.GENERIC_MODULE;
                item.generic_module_id = device.getId();
                return item;
            default:
                return null;
        }
    }

    @Override
    public void onDestroy() {
        // unsubscribe(), unlike clear(), leaves the composite unusable. Any call added after
        // onDestroy is cancelled at once.
        subscriptions.unsubscribe();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.operateLoadingDialog(false);
        view.showToast(getErrorMessage(context, e));
    }
}
