/*
 * Groups the interfaces of the UFO screen. Presenter and View form the presenter-view pair, and
 * CallBack is what the scene fragment calls on its host activity. UfoActivity implements both View
 * and CallBack, and CallBack's three methods mirror the matching Presenter methods.
 */
package com.alvefen.mvp.ui.ufo;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseContract;
import com.alvefen.phantom.models.newmodels.Ufo;

public class UfoContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void updateScene(Long sceneId, boolean isActive);

        void updateSensitivity(int sensitivity);

        void updateDelayTime(int delayTime);

        void setData(Device device);

        void updateName(String newName);

        void clickUpdateName();
    }

    interface View extends BaseContract.BaseView {
        void showData(Ufo ufo);

        void showRenameDialog(String id, String name);

        void showTitle(String s);
    }

    public interface CallBack {
        void updateScene(Long sceneId, boolean isActive);

        void updateSensitivity(int sensitivity);

        void updateDelayTime(int delayTime);
    }
}
