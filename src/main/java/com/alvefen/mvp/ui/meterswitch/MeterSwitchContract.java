/*
 * Links the meter switch screen and its presenter: the view takes a MeterSwitch reading to
 * display, and the presenter takes power taps and the module flag set by the screen.
 */
package com.alvefen.mvp.ui.meterswitch;

import com.alvefen.mvp.data.device.MeterSwitch;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;

public class MeterSwitchContract {

    public interface View extends DeviceDetailContract.View {
        void showData(MeterSwitch data);
    }

    public interface Presenter extends DeviceDetailContract.Presenter<DeviceDetailContract.View> {
        void clickPower();
        /**
         * Called by the screen before addView.
         */
        void setGm(boolean isGm);
    }
}
