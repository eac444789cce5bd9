/*
 * Declares the two sides of the wall-switch screen: the view shows a device's channel list, and
 * the presenter loads that list by device id and handles taps by list position.
 */
package com.alvefen.mvp.ui.wallswitch.quick;

import com.alvefen.mvp.ui.base.BaseContract;
import com.alvefen.phantom.android.api.model.WallSwitchChannel;

import java.util.List;

public class WallSwitchContract {
    interface View extends BaseContract.BaseView {

        void showWallSwitchChannel(List<WallSwitchChannel> channels);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {

        void initData(Long deviceId);

        void onItemClick(int position);
    }
}
