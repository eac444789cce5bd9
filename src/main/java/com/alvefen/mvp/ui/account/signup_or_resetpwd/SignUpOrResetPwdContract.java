/*
 * Declares the contract for sign-up and password reset. The presenter receives the mode, SMS-code
 * requests and reset requests, and answers through the SMS label state and finishSelf.
 */
package com.alvefen.mvp.ui.account.signup_or_resetpwd;

import com.alvefen.mvp.ui.base.BaseContract;

public class SignUpOrResetPwdContract {

    interface View extends BaseContract.BaseView {
        void showSmsStatus(String payload, boolean isWaiting);

        void finishSelf();
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void clickGetSmsCode(String phone);

        void clickReset(String phone, String code, String password);

        void setMode(boolean signUp);
    }
}
