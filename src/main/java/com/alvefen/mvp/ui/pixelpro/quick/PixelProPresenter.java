package com.alvefen.mvp.ui.pixelpro.quick;

import com.alvefen.mvp.ui.base.BasePresenter;

import javax.inject.Inject;

/**
 * The PixelPro quick panel: its channels and their toggles are the device screens issue's (#4).
 */
public class PixelProPresenter extends BasePresenter implements PixelProContract.Presenter {

    private PixelProContract.View view;

    @Inject
    public PixelProPresenter() {
    }

    @Override
    public void attachView(PixelProContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Long id) {
    }

    @Override
    public void switchBulb(int channel) {
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.showToast(getErrorMessage(null, e));
    }
}
