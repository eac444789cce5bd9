package com.alvefen.mvp.ui.widget;

import android.app.Activity;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

/**
 * Groups the presenter and view interfaces of the widget configuration screen. Both are
 * package-private.
 */
public class WidgetContract {

    interface Presenter extends BaseContract.BasePresenter<View> {

        /**
         * 当点击设置界面的保存按钮时执行的动作。
         * @param context 上下文对象
         * @param selectSceneIds 选中的场景 ID 集合
         */
        void clickSave(Activity context, List<Long> selectSceneIds);

        /**
         * 当点击布防选项时执行的动作。
         */
        void clickDefenseItem();

        /**
         * 微件设置界面的初始化。
         * @param context 上下文对象
         */
        void initWidget(Activity context);
    }

    interface View extends BaseContract.BaseView {

        /**
         * 将获取到的数据显示在微件设置界面。
         * @param isDefenseOn 是否有布防
         * @param scanAreas 区域列表
         * @param selectedSceneIds 当前的选择的场景集合
         */
        void showData(boolean isDefenseOn, List<Area> scanAreas, List<Long> selectedSceneIds);

        /**
         * 结束微件设置界面。
         */
        void finishSelf();
    }

}
