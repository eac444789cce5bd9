package com.alvefen.mvp.ui.wallswitch;

import com.alvefen.mvp.ui.base.BasePresenter;

import javax.inject.Inject;

/**
 * The wall switch quick panel: its channels and their toggles are the device screens issue's (#4).
 */
public class WallSwitchPresenter extends BasePresenter implements WallSwitchContract.Presenter {

    private WallSwitchContract.View view;

    @Inject
    public WallSwitchPresenter() {
    }

    @Override
    public void attachView(WallSwitchContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Long deviceId) {
    }

    @Override
    public void onItemClick(int position) {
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
