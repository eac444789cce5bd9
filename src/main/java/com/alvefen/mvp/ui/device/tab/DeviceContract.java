/*
 * Pairs the presenter and view interfaces of the device tab. The presenter refreshes devices,
 * handles icon and detail taps, and tracks the selected area index. The view shows the area pages,
 * updates one area's devices, opens wall-switch or pixel-pro config by id, and toggles the refresh
 * spinner.
 */
package com.alvefen.mvp.ui.device.tab;

import android.app.Activity;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class DeviceContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void updateDevice();
        void clickDeviceIcon(Device device);
        void clickDeviceDetail(Activity context, Device device);

        void changeAreaIndex(int position);
    }

    interface View extends BaseContract.BaseView {
        void updateArea(Area area);

        void updateDevices(Area area);

        void showWallSwitchConfig(Long id);
        void showPixelProConfig(Long id);
        void operateSwipeRefresh(boolean refresh);

        void showAreas(List<Area> areas, int index);
    }
}
