/*
 * Groups the door sensor screen's interfaces: Presenter receives user actions, View receives
 * display updates, and CallBack lets the scene page report a chosen scene to its host.
 */
package com.alvefen.mvp.ui.doorsensor;

import com.alvefen.mvp.ui.base.BaseContract;
import com.alvefen.phantom.models.newmodels.DoorSensor;

public class DoorSensorContract {

    interface Presenter extends BaseContract.BasePresenter<View> {
        void clickUpdateName();

        void setData(Long id);
        void updateName(String name);
        void updateScene(Long ccId, boolean isMorning);
    }

    interface View extends BaseContract.BaseView {
        void showTitle(String name);
        void showData(DoorSensor sensor);
        void showRenameDialog(String name, String gCId);
    }

    public interface CallBack {
        void updateScene(boolean morning, Long ccId);
    }

}
