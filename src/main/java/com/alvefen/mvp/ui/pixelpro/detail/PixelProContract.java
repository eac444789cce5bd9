/*
 * Declares the calls between the device detail screen and its presenter. The view passes taps,
 * channel picks, scene choices and activity results to the presenter. The presenter sends back the
 * channel list, the icon selection and the long-press scenes.
 */
package com.alvefen.mvp.ui.pixelpro.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alvefen.mvp.data.device.PixelPro;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;

import java.util.List;

public class PixelProContract {
    interface Presenter extends DeviceDetailContract.Presenter<DeviceDetailContract.View> {
        void clickBigKey(Activity context);

        void clickLeftRight(Context context);

        void clickTopBottom(Context context);

        void activityResult(int requestCode, Intent data);

        void tuneChannel(int channelNumber);

        /**
         * The activity passes the tapped row's list position as scenarioId.
         */
        void selectScene(Activity activity, int scenarioId);
    }

    interface View extends DeviceDetailContract.View {
        void showChannel(List<PixelPro.Channel> channels);

        void showIcon(int type, int number);

        void showLongClickScene(List<PixelPro.Scenario> scenarios, int number);
    }
}
