/*
 * Contract for the area list screen: the view only shows areas, and the presenter adds nothing
 * beyond the base contract.
 */
package com.alvefen.mvp.ui.area.edit;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class EditAreaContract {
    interface View extends BaseContract.BaseView {
        void showAreas(List<Area> areaList);
    }

    interface Presenter extends BaseContract.BasePresenter<View>{

    }
}
