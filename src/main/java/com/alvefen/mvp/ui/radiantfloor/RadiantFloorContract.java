/*
 * Pairs the heater screen, which shows temperature, power state, title and a rename dialog, with a
 * presenter that loads a device by id, steps the temperature, toggles power and saves a new name.
 */
package com.alvefen.mvp.ui.radiantfloor;

import com.alvefen.mvp.ui.base.BaseContract;

public class RadiantFloorContract {

  interface View extends BaseContract.BaseView {

    /**
     * 设置温度显示
     */
    void showTemp(int Temp);

    /**
     * 控制地暖显示
     */
    void showSwitchPower(boolean flag);

    void showRenameDialog(String newName, String renameMac);

    void showTitle(String title);
  }

  interface Presenter extends BaseContract.BasePresenter<View> {

    void initData(Long id);

    void reduceTemp();

    void addTemp();

    void powerSwitch();

    void clickRename();

    void saveName(String name);
  }
}
