/*
 * Declares the curtain screen's view and presenter interfaces, extending the shared device-detail
 * contract. The Presenter is typed on the base DeviceDetailContract.View, so the curtain-only view
 * methods are not part of its generic view type.
 */
package com.alvefen.mvp.ui.curtain;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;

public class CurtainContract {

    interface View extends DeviceDetailContract.View {

        void showNeedConfigDlg();
        void showPercent(int percent);
        /**
         * In CurtainActivity, onSky enables the up button and onGround enables the down button.
         */
        void enableTinyButton(boolean onSky, boolean onGround);
        void stopFinish();
    }

    interface Presenter extends DeviceDetailContract.Presenter<DeviceDetailContract.View> {

        void setData(Device data);
        void tinyUp();
        void tinyDown();
        void stop();
        void tune(int level);
        void clickConfig(Context context);
    }
}
