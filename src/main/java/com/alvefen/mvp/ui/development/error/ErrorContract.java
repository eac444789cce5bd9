/*
 * Declares the calls between the log viewer and its presenter: text content one way, log-type
 * choices and sending the other.
 */
package com.alvefen.mvp.ui.development.error;

import android.content.Context;

import com.alvefen.mvp.ui.base.BaseContract;

public class ErrorContract {
    interface View extends BaseContract.BaseView {
        void showContent(String content);
    }

    interface Presenter extends BaseContract.BasePresenter<View>{
        void clickCrashLog();
        void clickErrorLog();
        void clickRequestLog();
        void sendLogs(Context context);
    }
}
