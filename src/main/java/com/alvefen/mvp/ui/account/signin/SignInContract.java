/*
 * Pairs the sign-in view and presenter interfaces. The presenter drives the view through showUI,
 * name suggestions, a default password, the progress dialog and navigation. The view reports
 * typing, picked names, sign-in clicks, third-party sign-in and activity results.
 */
package com.alvefen.mvp.ui.account.signin;

import android.app.Activity;
import android.content.Intent;

import com.alvefen.mvp.ui.base.BaseContract;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class SignInContract {

    interface View extends BaseContract.BaseView {
        /**
         * watchInput decides whether the username field reports each edit to setInputNames.
         */
        void showUI(boolean watchInput);

        void setTipNames(List<String> tipNames);

        void navigationToMain();

        void showDefaultPwd(String defaultPassword);

        void showProgressDialog(boolean show);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void clickSignIn(String username, String password);

        void setInputNames(String name);

        void clickThirdSignIn(Activity activity, SHARE_MEDIA platform);

        void clickSelectName(String name);

        void activityResult(int requestCode, int resultCode, Intent data);
    }
}
