/*
 * Pairs the scene tab's presenter and view. The view reports refreshes, scene taps, page changes
 * and menu picks by index. The presenter pushes back area lists, single-area updates, the refresh
 * indicator and the loading dialog state.
 */
package com.alvefen.mvp.ui.scene.tab;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class SceneContract {
    interface Presenter extends BaseContract.BasePresenter<View> {

        void updateScenes();

        /**
         * index is the scene's position within the grid of the area currently shown, not a global
         * position.
         */
        void clickScene(int index);

        void changeAreaIndex(int index);

        void clickSelectMenu(Context context, int index);
    }

    interface View extends BaseContract.BaseView {
        void showAreas(List<Area> areas, int areaIndex);

        void updateArea(Area area);

        void operateSwipeRefresh(boolean isRefreshing);

        void operateLoadingDialog(boolean show);
    }
}
