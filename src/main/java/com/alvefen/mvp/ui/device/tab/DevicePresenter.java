package com.alvefen.mvp.ui.device.tab;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.DaoSession;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.response.AreaData;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.bulb.BulbActivity;
import com.alvefen.mvp.ui.doorlock.DoorLockActivity;
import com.alvefen.mvp.ui.doorsensor.DoorSensorActivity;
import com.alvefen.mvp.ui.meterswitch.MeterSwitchActivity;
import com.alvefen.mvp.ui.pixelpro.detail.PixelProActivity;
import com.alvefen.mvp.ui.snp.SnpActivity;
import com.alvefen.mvp.ui.snpinside.SnpInsideActivity;
import com.alvefen.mvp.ui.ufo.UfoActivity;
import com.alvefen.mvp.ui.wallswitch.detail.WallSwitchActivity;
import com.alvefen.mvp.util.DeviceUtil;
import com.alvefen.phantom.ui.fenvavel.FenvavelActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The device tab: the user's areas with their devices, from the GreenDAO cache and then the cloud (GET
 * /api/areas); pull to refresh asks the cloud again.
 */
public class DevicePresenter extends BasePresenter implements DeviceContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private final DaoSession daoSession;
    private DeviceContract.View view;
    private List<Area> areas = new ArrayList<>();
    private int areaIndex;

    @Inject
    public DevicePresenter(Context context, ApiManager apiManager, DaoSession daoSession) {
        this.context = context;
        this.apiManager = apiManager;
        this.daoSession = daoSession;
    }

    @Override
    public void attachView(DeviceContract.View view) {
        this.view = view;
        loadAreas(true);
    }

    @Override
    public void updateDevice() {
        loadAreas(false);
    }

    private void loadAreas(boolean withLocal) {
        view.operateSwipeRefresh(true);
        addSubscription(apiManager.getAreaData(daoSession, withLocal)
                .compose(BasePresenter.applySchedulers())
                .subscribe(this::showAreaData, this::handleThrowable));
    }

    private void showAreaData(AreaData data) {
        areas = data.areas;
        if (areaIndex >= areas.size()) {
            areaIndex = 0;
        }
        view.showAreas(areas, areaIndex);
        if (!data.local) {
            view.operateSwipeRefresh(false);
        }
    }

    /** Wall switches and PixelPros open their quick panel; a bulb's icon switches it; other types do nothing. */
    @Override
    public void clickDeviceIcon(Device device) {
        switch (DeviceUtil.typeFromIdentifier(device.getDevice_identifier())) {
            case WallSwitch:
                view.showWallSwitchConfig(device.getId());
                break;
            case PixelPro:
                view.showPixelProConfig(device.getId());
                break;
            case Bulb:
            case Nova:
                boolean on = !Boolean.TRUE.equals(device.getTurned_on());
                addSubscription(apiManager.powerBulb(device.getId(), on)
                        .compose(BasePresenter.applySchedulers())
                        .subscribe(response -> {
                            device.setTurned_on(on);
                            daoSession.getDeviceDao().update(device);
                            view.updateDevices(areas.get(areaIndex));
                        }, this::handleThrowable));
                break;
        }
    }

    /** Opens the device's screen by its type (DeviceUtil). */
    @Override
    public void clickDeviceDetail(Activity context, Device device) {
        switch (DeviceUtil.typeFromIdentifier(device.getDevice_identifier())) {
            case Bulb:
            case Nova:
                BulbActivity.start(context, device.getId());
                break;
            case WallSwitch:
                WallSwitchActivity.start(context, device.getId());
                break;
            case PixelPro:
                PixelProActivity.start(context, device.getId());
                break;
            case MeterSwitch:
                MeterSwitchActivity.start(context, device.getId(), false);
                break;
            case DoorSensor:
                DoorSensorActivity.launch(context, device.getId());
                break;
            case InfraredSensor:
                UfoActivity.start(context, device);
                break;
            case Switch:
                SnpActivity.startWithDevice(context, device);
                break;
            case SnpInside:
                SnpInsideActivity.start(context, device);
                break;
            case DoorLock:
                DoorLockActivity.launch(context, device.getId());
                break;
            case FenvavelCamera:
                FenvavelActivity.startActivity((Fragment) view, device.getId().intValue());
                break;
        }
    }

    @Override
    public void changeAreaIndex(int position) {
        areaIndex = position;
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.operateSwipeRefresh(false);
        view.showToast(getErrorMessage(context, e));
    }
}
