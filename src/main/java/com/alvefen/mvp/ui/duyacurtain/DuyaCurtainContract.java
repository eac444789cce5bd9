package com.alvefen.mvp.ui.duyacurtain;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;

/**
 * Groups the interfaces that connect the curtain and shutter screen. They cover the presenter and
 * activity view, the control and settings fragment views, the slider views and their callback, and
 * the callback the activity offers for reaching the presenter and opening settings. No logic lives
 * here.
 */
public class DuyaCurtainContract {
    interface Presenter extends DeviceDetailContract.Presenter<DeviceDetailContract.View> {
        void addUsedView(UsedView usedView);

        void addSettingView(SettingView settingView);

        void initDevice(Device device);

        void tune(boolean open);

        void clearPath();

        void settingTrip(boolean open, boolean stop);

        void tunePercent(int percent);

        void initCurtain();

        void enableManual();

        void reverse();

        void tinyTune(boolean open, boolean stop);

        boolean enable();

        void stopMove();

        void pressTune(boolean open, boolean stop);

        boolean isShutter();

        boolean isManualEnable();

        String getTitle();

    }

    interface View extends DeviceDetailContract.View {

        void back();

        void updateMenu();
    }

    interface UsedView {
        void updatePercent(int i);

        void showSettingToast(boolean enable);

        void showSettingDialog(boolean show);

        void showErrorView(String error);

        void enableTune(boolean enable, boolean isShutter);
    }

    interface SettingView {
        void enableTune(boolean enable, boolean isShutter);
    }

    /**
     * Implemented by CustomCurtainView and CustomShutterView. updatePercent takes the inverted
     * fraction, 1 meaning the handle's start end, and values above 1 are treated as 0.
     */
    interface CurtainView {
        void updatePercent(float percent);

        void setCallBack(CurtainViewCallBack callBack);

        void updateEnable(boolean enable);
    }

    /**
     * onPercentChange receives the same inverted scale that updatePercent takes. onClickDisable
     * fires when the view is touched while disabled.
     */
    interface CurtainViewCallBack {
        void onPercentChange(float percent);

        void onClickDisable();
    }

    /**
     * Implemented by DuyaCurtainActivity. gotoSetting adds the settings fragment.
     */
    interface CallBack {
        Presenter getPresenter();

        void gotoSetting();
    }
}
