/*
 * Loading the areas starts when the view attaches; the reply fills the areas list, shows it and
 * selects the first area. switchArea then copies that area's devices into the devices list, and
 * selectDevice checks positions against it. unbindDevices takes the identifiers the view
 * collected, sends them as one JSON array and closes the screen on success. Both requests report
 * failures through handleThrowable, which does nothing once onDestroy has cleared the view.
 */
package com.alvefen.mvp.ui.device.unbind;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Unbind devices: the areas (GET /api/areas) in the spinner, the chosen area's devices in the list, and the
 * picked devices unbound (POST /api/devices/unbind.json with their identifiers).
 */
public class UnbindDevicePresenter extends BasePresenter implements UnbindDeviceContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private UnbindDeviceContract.View view;
    /**
     * Both lists start empty, so selectDevice returns false and switchArea does nothing before the
     * areas arrive.
     */
    private List<Area> areas = new ArrayList<>();
    private List<Device> devices = new ArrayList<>();

    @Inject
    public UnbindDevicePresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(UnbindDeviceContract.View view) {
        this.view = view;
        addSubscription(apiManager.getAreas().compose(BasePresenter.applySchedulers()).subscribe(areas -> {
            this.areas = areas;
            view.showArea(areas);
            // If the reply holds no areas, switchArea(0) returns early and the device list is
            // never shown.
            switchArea(0);
        }, this::handleThrowable));
    }

    @Override
    public boolean selectDevice(int position) {
        // This only checks bounds and records nothing: with 3 devices, positions 0 to 2 give true
        // and 3 gives false.
        return position >= 0 && position < devices.size();
    }

    @Override
    public void switchArea(int position) {
        if (position < 0 || position >= areas.size()) {
            return;
        }
        List<Device> shown = areas.get(position).devices;
        // An area without a device list counts as empty, so the view and selectDevice never see
        // null.
        devices = shown != null ? shown : new ArrayList<>();
        view.showDevices(devices);
    }

    @Override
    public void unbindDevices(List<String> ieeeAddrList) {
        // A null or empty selection shows a prompt and sends nothing.
        if (ieeeAddrList == null || ieeeAddrList.isEmpty()) {
            view.showToast("请选择设备");
            return;
        }
        JsonArray ids = new JsonArray();
        for (String id : ieeeAddrList) {
            ids.add(id);
        }
        JsonObject body = new JsonObject();
        body.add("device_identifiers", ids);
        // The dialog opened here is closed by the success branch or, on failure, by
        // handleThrowable.
        view.showLoadingDialog(true);
        addSubscription(apiManager.meApi().unbindDevices(body).compose(BasePresenter.applySchedulers()).subscribe(r -> {
            view.showLoadingDialog(false);
            view.finishSelf();
        }, this::handleThrowable));
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            view.showLoadingDialog(false);
            view.showToast(getErrorMessage(context, e));
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests are dropped before the view is cleared, and handleThrowable's null
        // check covers anything that still arrives.
        subscriptions.unsubscribe();
        view = null;
    }
}
