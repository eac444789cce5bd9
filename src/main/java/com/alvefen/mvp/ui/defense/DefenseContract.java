/*
 * Declares an MVP view and presenter pair whose presenter answers whether a defense device exists.
 */
package com.alvefen.mvp.ui.defense;

import com.alvefen.mvp.ui.base.BaseContract;

public class DefenseContract {

    public interface View extends BaseContract.BaseView {
    }

    public interface Presenter extends BaseContract.BasePresenter<View> {
        boolean hasDefenseDevice();
    }
}
