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

    /** Wall switches and PixelPros open their quick panel; each device screen's issue adds the other types. */
    @Override
    public void clickDeviceIcon(Device device) {
        switch (DeviceUtil.typeFromIdentifier(device.getDevice_identifier())) {
            case WallSwitch:
                view.showWallSwitchConfig(device.getId());
                break;
            case PixelPro:
                view.showPixelProConfig(device.getId());
                break;
        }
    }

    /** Opens the device's screen by its type (DeviceUtil); each device screen's issue joins its type here. */
    @Override
    public void clickDeviceDetail(Activity context, Device device) {
        switch (DeviceUtil.typeFromIdentifier(device.getDevice_identifier())) {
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
