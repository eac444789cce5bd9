/*
 * Defines the travel-setup contract: the presenter's commands from the setup screen, the view
 * methods the presenter uses to drive that screen, and the callback the host activity gives to the
 * warning fragment.
 */
package com.alvefen.mvp.ui.curtain.setting;

import com.alvefen.mvp.ui.base.BaseContract;

public class CurtainConfigContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void setDeviceId(Long id);
        void clickButton();
        void moveNegative(boolean press);
        void movePositive(boolean press);
        void tinyNegative();
        void tinyPositive();
    }

    interface View extends BaseContract.BaseView {
        /**
         * SetupFragment uses the index for two-entry arrays, so only 0 and 1 are valid.
         */
        void showImage(int index);
        void showText(int index);
        void showTime(int time);
        void finishThis();
    }

    interface CallBack {
        void clickNext();
    }
}
