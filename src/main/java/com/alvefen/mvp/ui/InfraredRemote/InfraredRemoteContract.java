/*
 * Declares the two sides of the remote screen: a view that shows device state, a title and a
 * rename prompt, and a presenter that receives the device and each user action on it.
 */
package com.alvefen.mvp.ui.InfraredRemote;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseContract;

public class InfraredRemoteContract {

    interface View extends BaseContract.BaseView {
        void showData(boolean power, int degree, String mode, String windDirection);

        void showRenameDialog(String name, String type);

        void showTitle(String title);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void setDevice(Device device);

        void updatePower();

        int updateTemp(boolean up);

        void updateSupply(String flag);

        void changeMode(String flag);

        void rename(String newName);

        void clickRename();
    }
}
