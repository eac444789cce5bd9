/*
 * Adds the bulb-specific calls to the device detail contract: the view shows on state, brightness,
 * hue and delay, and the presenter takes brightness, hue and delayed close.
 */
package com.alvefen.mvp.ui.bulb;

import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;

public class BulbContrct {

     interface View extends DeviceDetailContract.View {
        void showData(boolean isOn, float progress, float hue, int delayed);

    }

     interface Presenter extends DeviceDetailContract.Presenter<DeviceDetailContract.View> {

        void updateBrightness(float brightness);

        void updateHue(float progress);

        void setDelayClose(int delay);

    }

}
