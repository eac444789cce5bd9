/*
 * Defines how the wall switch detail screen is split. One Presenter is shared by the activity View
 * and two fragment views, RenameView and SettingView, which register through addRenameView and
 * addSettingView. Callback is how a fragment gets that presenter from its host activity.
 */
package com.alvefen.mvp.ui.wallswitch.detail;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.device.WallSwitch;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class WallSwitchContract {
    interface Presenter extends BaseContract.BasePresenter<View> {

        /**
         * The rename fragment passes the switch name and an array holding one name per channel.
         */
        void rename(String name, String[] names);

        void clickRename();

        void addRenameView(RenameView renameView);

        void addSettingView(SettingView view);

        void init(Long deviceId);

        void updateChannel(int position);

        void setChannelBulb(int selectChannel, Device[] bulbs, Context context);

        void showTitle();
    }

    interface View extends BaseContract.BaseView {

        void showImage(int imageType);

        void showChannel(WallSwitch.Channel[] channels);

        void showTitle(String title);

        void NavigateBack();

        void displayLoadingDialog(boolean show);
    }

    interface SettingView {

        void showChannelBulbs(List<Device[]> devices, WallSwitch.Channel[] channels);

    }

    interface RenameView {
        void showName(String name, WallSwitch.Channel[] channels);

        void rename();

    }

    interface Callback {

        Presenter getPresenter();
    }
}
