/*
 * Edits one area or creates a new one. initData loads every area, gathers all their devices as the
 * pool to pick from, and shows the area whose id matches, or an empty form when none does.
 * clickSelectDevice registers a callback with DeviceChoice and opens the picker with the current
 * identifiers; the callback rebuilds the device list from the pool. saveArea and deleteArea send
 * the name and the identifiers of that list, and both use onDone, which closes the screen on
 * success.
 */
package com.alvefen.mvp.ui.area.add;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.request.AddAreaRequest;
import com.alvefen.mvp.data.remote.response.AreaResponse;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.device.select.DeviceChoice;
import com.alvefen.mvp.ui.device.select.SelectDeviceActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/**
 * Add or edit an area: its name and devices (picked in SelectDeviceActivity), save (POST /api/areas or
 * PUT /api/areas/{id}) and delete (DELETE /api/areas/{id}).
 */
public class AddAreaPresenter extends BasePresenter implements AddAreaContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private final DeviceChoice deviceChoice;
    private AddAreaContract.View view;

    /**
     * -1 marks a new area; initData turns a null id into it, and saveArea then posts instead of
     * putting.
     */
    private Long areaId = -1L;
    /**
     * Every device of every loaded area, the only devices the picker's result can be matched
     * against.
     */
    private final List<Device> allDevices = new ArrayList<>();
    private List<Device> devices = new ArrayList<>();

    @Inject
    public AddAreaPresenter(Context context, ApiManager apiManager, DeviceChoice deviceChoice) {
        this.context = context;
        this.apiManager = apiManager;
        this.deviceChoice = deviceChoice;
    }

    @Override
    public void attachView(AddAreaContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Long areaId) {
        this.areaId = areaId == null ? -1L : areaId;
        addSubscription(apiManager.getAreas().compose(BasePresenter.applySchedulers()).subscribe(areas -> {
            allDevices.clear();
            for (Area area : areas) {
                if (area.devices != null) {
                    allDevices.addAll(area.devices);
                }
            }
            for (Area area : areas) {
                if (area.getId().equals(this.areaId)) {
                    // A copy, so later picks replace this list without touching the area object.
                    devices = area.devices != null ? new ArrayList<>(area.devices) : new ArrayList<>();
                    // The third argument is false for the home area; with no match, as for a new
                    // area, it is also false and the name is empty.
                    view.showData(area.getName(), devices, !area.getIsHome());
                    return;
                }
            }
            view.showData("", devices, false);
        }, this::handleThrowable));
    }

    @Override
    public void saveArea(String areaName) {
        // A new area sends a null id in the body; an existing one sends its id both in the body
        // and in the path.
        AddAreaRequest request = new AddAreaRequest(areaId == -1L ? null : areaId, areaName, identifiers(devices));
        Observable<AreaResponse> call = areaId == -1L
                ? apiManager.areaSceneApi().addArea(request)
                : apiManager.areaSceneApi().updateArea(areaId, request);
        view.operateLoading(true);
        addSubscription(call.compose(BasePresenter.applySchedulers()).subscribe(this::onDone, this::handleThrowable));
    }

    @Override
    public void clickSelectDevice(Context context) {
        // The callback is registered before the picker opens, so the result has somewhere to go;
        // kept devices follow allDevices' order, and identifiers not found there are dropped.
        deviceChoice.waitForDevices(identifiers -> {
            devices = new ArrayList<>();
            for (Device device : allDevices) {
                if (identifiers.contains(device.getDevice_identifier())) {
                    devices.add(device);
                }
            }
            view.updateDevices(devices);
        });
        SelectDeviceActivity.start(context, identifiers(devices), 0);
    }

    @Override
    public void deleteArea() {
        view.operateLoading(true);
        addSubscription(apiManager.areaSceneApi().deleteArea(areaId).compose(BasePresenter.applySchedulers())
                .subscribe(this::onDone, this::handleThrowable));
    }

    /**
     * Used by both save and delete; any unsuccessful reply gets the same fixed toast rather than
     * the server's message.
     */
    private void onDone(AreaResponse response) {
        view.operateLoading(false);
        if (response.success) {
            view.finishSelf();
        } else {
            view.showToast("操作失败！");
        }
    }

    private static List<String> identifiers(List<Device> devices) {
        List<String> identifiers = new ArrayList<>();
        for (Device device : devices) {
            identifiers.add(device.getDevice_identifier());
        }
        return identifiers;
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.operateLoading(false);
        view.showToast(getErrorMessage(context, e));
    }
}
