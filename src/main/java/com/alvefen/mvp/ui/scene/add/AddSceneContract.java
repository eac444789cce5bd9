/*
 * Declares both sides of the add-scene screen: View holds the display callbacks the activity
 * implements, and Presenter holds the user actions the activity forwards.
 */
package com.alvefen.mvp.ui.scene.add;

import android.content.Context;

import com.alvefen.mvp.data.db.model.ScenarioContentItem;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class AddSceneContract {

    interface View extends BaseContract.BaseView {

        void showIconSelect(int[] icons, int currentIndex);

        void showInitData(String title, int iconResId, String name);

        void setMode(boolean isOnlyView);

        void enableSetDeviceStatus(boolean enabled);

        void completeSetDeviceStatus(boolean selected);

        void showDeviceStatus(List<ScenarioContentItem> itemList);

        void finishSelf();

        void operateLoadingDialog(boolean isShow);

        void showTitle(int title);

    }

    interface Presenter extends BaseContract.BasePresenter<View> {

        /**
         * Called once from onCreate with the intent ids, which are -1 when the intent lacks them.
         */
        void initData(Long sceneId, Long areaId);

        /**
         * index is a position in the icons array passed to showIconSelect.
         */
        void setIcon(int index);

        void clickIcon();

        void clickSelectDevice(Context context);

        void clickSetDeviceStatus(Context context);

        void clickSave(String name);

    }
}
