package com.alvefen.mvp.ui.defense;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.response.DefenseDevices;
import com.alvefen.mvp.data.remote.response.DefenseResponse;
import com.alvefen.mvp.ui.base.BasePresenter;

import javax.inject.Inject;

/**
 * The older defence tab's check before a mode change or the settings: whether the user has a sensor that can
 * defend (a door or infrared sensor the cloud offers for the leave-home mode), loaded on attach.
 */
public class DefensePresenter extends BasePresenter implements DefenseContract.Presenter {

    private final ApiManager apiManager;
    private boolean hasDefenseDevice;

    @Inject
    public DefensePresenter(ApiManager apiManager) {
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(DefenseContract.View view) {
        addSubscription(apiManager.defenseApi().getDevices(com.alvefen.phantom.ui.defense.DefenseResponse.DEFENSE_MODE_OUT_HOME)
                .compose(BasePresenter.<DefenseResponse>applySchedulers())
                .subscribe(response -> {
                    if (response.success && response.devices != null) {
                        for (DefenseDevices group : response.devices) {
                            if (group.list != null && !group.list.isEmpty()) hasDefenseDevice = true;
                        }
                    }
                }, this::handleThrowable));
    }

    /** A failed load leaves the check at "no device". */
    @Override
    public void handleThrowable(Throwable e) {
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    public boolean hasDefenseDevice() {
        return hasDefenseDevice;
    }
}
