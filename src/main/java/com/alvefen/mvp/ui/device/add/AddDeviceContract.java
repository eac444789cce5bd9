/*
 * Pairs the presenter and view interfaces of the add-device screen: the presenter exposes one add
 * action, and the view can hide loading and receive the area list.
 */
package com.alvefen.mvp.ui.device.add;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class AddDeviceContract {
    public interface Presenter extends BaseContract.BasePresenter<View> {
        void addDevice();
    }

    public interface View extends BaseContract.BaseView {
        void dismissLoading();

        void setAreaAdapter(List<Area> areaList);
    }
}
