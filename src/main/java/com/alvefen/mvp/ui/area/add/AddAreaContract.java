/*
 * Contract between the add/edit area screen and its presenter: the view renders the area name, the
 * devices and delete visibility, shows loading and closes itself, while the presenter loads by
 * area id, saves, deletes and opens device selection.
 */
package com.alvefen.mvp.ui.area.add;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class AddAreaContract {
    interface View extends BaseContract.BaseView {
        void showData(String areaName,List<Device> devices,boolean deleteArea);
        void operateLoading(boolean loadingVisible);
        void updateDevices(List<Device> devices);
        void finishSelf();
    }

    interface Presenter extends BaseContract.BasePresenter<View>{
        void initData(Long areaId);
        void saveArea(String areaName);
        void clickSelectDevice(Context context);
        void deleteArea();
    }
}
