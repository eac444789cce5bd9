/*
 * Pairs the quick-menu view, which shows a list of channels, with the presenter that loads them by
 * id and switches a single channel.
 */
package com.alvefen.mvp.ui.pixelpro.quick;

import com.alvefen.mvp.ui.base.BaseContract;
import com.alvefen.phantom.models.newmodels.PixelPro;

import java.util.List;

public class PixelProContract {

  interface View extends BaseContract.BaseView {

    void showData(List<PixelPro.Channel> channels);

  }


  interface Presenter extends BaseContract.BasePresenter<View> {

    /**
     * 初始化数据
     */
    void initData(Long id);

    /**
     * 单回路开关控制
     */
    void switchBulb(int channel);
  }
}
