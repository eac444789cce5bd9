/*
 * Declares what device detail screens and their presenters exchange: the presenter gets the view
 * and device id through addView, asks the view for dialogs and titles, and receives rename results
 * through saveName.
 */
package com.alvefen.mvp.ui.base.devicedetail;

import com.alvefen.mvp.data.device.BasicDevice;
import com.alvefen.mvp.ui.base.BaseContract;

public class DeviceDetailContract {

    public interface View extends BaseContract.BaseView {

        void operateLoadingDialog(boolean show);

        void showRenameDialog(BasicDevice basicDevice);

        void showBarTitle(String s);
    }

    public interface Presenter<T extends  DeviceDetailContract.View> {

        void addView(T view, Long deviceId);

        void clickRename();

        void saveName(String name);

        void handleThrowable(Throwable throwable);

        void onDestroy();

        void setBasicDevice(BasicDevice basicDevice);
    }
}
