/*
 * Declares what the scene screen and its presenter exchange. The presenter gets the mode and id
 * array at start and the chosen items on save. It drives the view's selection list and closing.
 */
package com.alvefen.mvp.ui.snp.scene;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.device.IdAndName;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class SnpSceneContract {

    interface View extends BaseContract.BaseView {
        void selfFinish();
        void showSelectScene(List<Area> areas, List<Long> ids);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void initData(int mode, long[] ids);
        void clickSave(List<IdAndName> idAndNames);
    }
}
