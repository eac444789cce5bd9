/*
 * Groups the contracts of this screen. View is what the presenter calls on the activity, Presenter
 * is what the activity calls on the presenter, and ViewAction is how the activity pushes a list of
 * names into each page.
 */
package com.alvefen.mvp.ui.snp;

import android.content.Context;

import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class SnpContract {
    interface View extends BaseContract.BaseView {
        void showSelectDevice(String[] items, boolean[] checkedItems);
        void showRenameDialog(String title, String placeHolder);
        void refreshItemViews(boolean isDevice, List<String> list);
        void showBarTitle(String title);
        void operateLoadingDialog(boolean operate);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void initData(Long destDeviceId);
        void clickRename();
        void clickSelectDevice();
        void selectDevice(boolean[] checkedItems);
        void saveName(String name);
        void clickEditScene(Context context, boolean snpScene);
    }

    interface ViewAction {
        void update(List<String> names);
    }
}
