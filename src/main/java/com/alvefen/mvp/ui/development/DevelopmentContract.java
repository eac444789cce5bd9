/*
 * Declares the calls between the development screen and its presenter: data and loading state one
 * way, user actions the other.
 */
package com.alvefen.mvp.ui.development;

import com.alvefen.mvp.ui.base.BaseContract;

public class DevelopmentContract {
    interface View extends BaseContract.BaseView {
        void showData(boolean hidden, String lastMigrateTimeStr);
        void operateLoading(boolean visibility);
    }

    interface Presenter extends BaseContract.BasePresenter<View>{
        void displayHiddenScene(boolean visibility);
        void migrateArea();
    }
}
