/*
 * Pairs a view that shows a temperature and a power state with a presenter that loads by id and
 * handles power and temperature requests.
 */
package com.alvefen.mvp.ui.generic.radiantfloor;

import com.alvefen.mvp.ui.base.BaseContract;

public class RadiantFloorContract {

    interface View extends BaseContract.BaseView{
        void showTemp(final int temp);

        void showSwitchPower(final boolean isOpen);
    }

    interface Presenter extends BaseContract.BasePresenter<View>{
        void initData(final Long id);

        void powerSwitch();

        void addTemp();

        void reduceTemp();
    }
}
