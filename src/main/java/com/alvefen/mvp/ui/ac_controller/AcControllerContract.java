/*
 * Pairs the screen's view and presenter interfaces. The presenter receives the device, the
 * controller type and each user command. The view receives rendering calls: showData with power,
 * temperature, mode and fan speed, plus the title, rename and loading prompts.
 */
package com.alvefen.mvp.ui.ac_controller;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseContract;

public class AcControllerContract {

    interface View extends BaseContract.BaseView {
        void showData( boolean poweron, int temp, String mode, String speed );

        void showRenameDialog(String title, String rename);

        void displayLoading(boolean yes);

        void showTitle(String channel_name);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {

        int updateTemp(boolean acradd);

        void updatePower();

        void rename(String name);

        void setDevice(Device device, String controllertype);

        void clickRename();

        void changeMode(String mode);

        void updateSupply(String wind);
    }
}
