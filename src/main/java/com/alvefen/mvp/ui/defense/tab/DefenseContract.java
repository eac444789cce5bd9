package com.alvefen.mvp.ui.defense.tab;

import android.content.Context;

import com.alvefen.mvp.data.remote.response.DefenseLog;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

/**
 * Pairs the defense tab's view and presenter; both interfaces are package-private, so
 * implementations must live in this package.
 */
public class DefenseContract {

    interface View extends BaseContract.BaseView {
        void showDefenseStatus(String status);

        void showDefenseLogs(List<DefenseLog> logs);

        void showLoading(boolean show);

        /** The first index load arrived: the full-screen loading view goes. */
        void hideLoadingView();

        /** The index load failed: the retry text shows. */
        void showLoadError();
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void refreshIndexData();

        void refreshLogs();

        void loadMoreLogs();

        void clickLeaveDefense();

        void clickSleepDefense();

        void clickDisable();

        void clickSetting(Context context);
    }
}
