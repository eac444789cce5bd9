/*
 * Pairs the presenter and view interfaces of the device-status screen: the presenter loads from a
 * scene id and device identifiers and saves the edited items, and the view receives the item list.
 */
package com.alvefen.mvp.ui.device.setstatus;

import com.alvefen.mvp.data.db.model.ScenarioContentItem;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class SetDeviceStatusContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void initData(Long sceneId, List<String> idfs);

        void onSaveScis(List<ScenarioContentItem> scis);
    }

    interface View extends BaseContract.BaseView {
        void updateSci(List<ScenarioContentItem> scis);
    }
}
