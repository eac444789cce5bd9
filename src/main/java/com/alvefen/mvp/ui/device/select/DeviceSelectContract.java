/*
 * Pairs the presenter and view interfaces of the device-selection screen: the presenter loads from
 * an identifier list and an int mode and saves the chosen identifiers, and the view receives
 * devices plus the preselected identifiers.
 */
package com.alvefen.mvp.ui.device.select;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class DeviceSelectContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void initData(List<String> idfs, int modeIsSingle);

        void saveSelected(List<String> selected);
    }

    interface View extends BaseContract.BaseView {
        void updateDevice(List<Device> devices, List<String> selected);
    }
}
