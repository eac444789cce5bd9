/*
 * Groups the interfaces between the generic module screen and its presenter. Presenter takes
 * device commands, View shows fragments, titles and module updates, and CallBack gives hosted
 * fragments the concrete presenter.
 */
package com.alvefen.mvp.ui.generic;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.device.GenericModule;
import com.alvefen.mvp.ui.base.BaseContract;

public class GenericModuleContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void initData(Device device);

        void rename(String name);

        void updateMode(int index, int mode);

        void updateBool(int index, boolean flag);

        GenericModule getGenericModule();
    }

    public interface View extends BaseContract.BaseView {

        void showFragment(GenericModule module);

        void showTitle(String name);

        void updateGenericModule(GenericModule module);
    }

    public interface CallBack {

        GenericModulePresenter getPresenter();

    }
}
