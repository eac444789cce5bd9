/*
 * Declares empty presenter and view interfaces that add nothing to the base contracts.
 */
package com.alvefen.mvp.ui.newdevice;

import com.alvefen.mvp.ui.base.BaseContract;

public class NewDeviceContract {

    interface Presenter extends BaseContract.BasePresenter<View> {
    }

    interface View extends BaseContract.BaseView {
    }

}
