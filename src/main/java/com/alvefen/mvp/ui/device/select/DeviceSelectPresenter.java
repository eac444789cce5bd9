/*
 * initData loads all areas through ApiManager.getAreas, flattens their device lists into one list
 * in area order, and passes it to the view with the identifiers to tick. saveSelected passes a
 * copy of the chosen identifiers to the shared DeviceChoice, which forwards them to the listener
 * that is waiting. The view must be attached before initData's result or error arrives, since both
 * call it.
 */
package com.alvefen.mvp.ui.device.select;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Offers the user's devices (those of all areas) with the given identifiers ticked; the ticked identifiers go
 * back through DeviceChoice to the presenter that opened the picker.
 */
public class DeviceSelectPresenter extends BasePresenter implements DeviceSelectContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private final DeviceChoice deviceChoice;
    private DeviceSelectContract.View view;

    @Inject
    public DeviceSelectPresenter(Context context, ApiManager apiManager, DeviceChoice deviceChoice) {
        this.context = context;
        this.apiManager = apiManager;
        this.deviceChoice = deviceChoice;
    }

    @Override
    public void attachView(DeviceSelectContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(List<String> idfs, int modeIsSingle) {
        addSubscription(apiManager.getAreas().compose(BasePresenter.applySchedulers()).subscribe(areas -> {
            List<Device> devices = new ArrayList<>();
            for (Area area : areas) {
                // Areas without a device list are skipped, so an account with no devices gives an
                // empty list, not a failure.
                if (area.devices != null) {
                    devices.addAll(area.devices);
                }
            }
            view.updateDevice(devices, idfs);
        }, this::handleThrowable));
    }

    @Override
    public void saveSelected(List<String> selected) {
        // A null selection becomes an empty list, and a copy is sent so later changes to the
        // view's list do not reach the receiver.
        deviceChoice.saveDevices(selected != null ? new ArrayList<>(selected) : new ArrayList<>());
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.showToast(getErrorMessage(context, e));
    }
}
