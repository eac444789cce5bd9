/*
 * Declares the view and presenter interfaces for the alert settings screen. The view shows a
 * setting and closes itself, and the presenter takes switch states, the phone number, the mode and
 * the save action.
 */
package com.alvefen.mvp.ui.defense.setting.notify;

import com.alvefen.mvp.data.remote.response.DefenseResponse;
import com.alvefen.mvp.ui.base.BaseContract;

public class DefenseNotifyContract {

    interface View extends BaseContract.BaseView {
        void showData(DefenseResponse.NotifySetting data);

        void finishSelf();
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void enableApp(boolean enable);

        void enablePhone(boolean enable);

        void setPhonePhone(String phone);

        void clickSave();

        void setPhoneNotify(String phone, boolean notify);

        void setMode(String mode);
    }
}
