/*
 * Declares the two sides of the version screen: a presenter that reacts to the button's label, and
 * a view that shows version details, the button label and a progress state.
 */
package com.alvefen.mvp.ui.version;

import com.alvefen.mvp.ui.base.BaseContract;

public class VersionContract {
    interface Presenter extends BaseContract.BasePresenter<View> {

        void clickBtn(String label);
    }

    interface View extends BaseContract.BaseView {

        void displayProgressBar(boolean isShow);

        void showAppVersion(boolean isFindNewVersion, String versionName, String content);

        void showBtnLabel(String label);

    }
}
