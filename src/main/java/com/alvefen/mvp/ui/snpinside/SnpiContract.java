/*
 * Defines what the device channel screen and its presenter exchange. The presenter starts with a
 * device id and receives rename, channel tap, power toggle, device choice and name input. It
 * drives the view's channel list, detail tabs, device choice dialog, bar title and loading dialog.
 * CallBack declares the two argument-free actions selectDevice and editScene.
 */
package com.alvefen.mvp.ui.snpinside;

import android.content.Context;

import com.alvefen.mvp.data.device.SnpInside;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class SnpiContract {

    interface View extends BaseContract.BaseView {

        void showConfig(List<SnpInside.Channel> channels);

        void showChannelDetail(List<String> assosDevices, List<String> assosScenes);

        /**
         * The selected array is indexed like deviceNames and is edited in place by the dialog.
         */
        void showSelectDevice(String[] deviceNames, boolean[] selected);

        void showRenameDialog(String title, String content);

        void showBarTitle(String title);

        void operateLoadingDialog(boolean show);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {

        void clickRename();

        void initData(Long deviceId);

        void clickItem(int channel);

        void clickPower(int channel);

        void clickEditScene(Context context);

        void clickSelectDevice();

        /**
         * Receives the same array given to showSelectDevice, indexed like its device names.
         */
        void selectDevice(boolean[] selected);

        void saveName(String name);
    }

    interface CallBack {

        void selectDevice();

        void editScene();
    }
}
