package com.alvefen.mvp.ui.scene.edit;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

/**
 * Interfaces linking the scene-editing screen and its presenter.
 */
public class EditSceneContract {

    interface View extends BaseContract.BaseView {

        /**
         * show the scene list
         *
         * @param sceneList the scene list need show
         */
        void showScene(List<Scene> sceneList);

        /**
         * operate the loading dialog
         *
         * @param isLoading if true will show the loading dialog,or close it
         */
        void operateLoading(boolean isLoading);

        void showLeftTitle(String title);

        void finishThis();

    }

    interface Presenter extends BaseContract.BasePresenter<View> {

        void initData(String areaName, Long areaId);

        /**
         * The scenes are passed in their new order.
         */
        void orderScenes(List<Scene> scenes);

        /**
         * ids are the ids of the scenes to remove.
         */
        void deleteScenes(List<Long> ids);

        /**
         * position is a position in the list last passed to showScene.
         */
        void selectScene(Context context, int position);

    }

}
