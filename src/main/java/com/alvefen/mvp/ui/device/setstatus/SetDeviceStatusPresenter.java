package com.alvefen.mvp.ui.device.setstatus;

import android.content.Context;

import com.alvefen.mvp.data.db.model.ScenarioContentItem;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.device.select.DeviceChoice;

import java.util.List;

import javax.inject.Inject;

/**
 * Edits the target states of a scene's items: the items the opening presenter handed to DeviceChoice, else the
 * saved scene's (GET /api/scenarios/{id}.json). The edited items go back through DeviceChoice.
 */
public class SetDeviceStatusPresenter extends BasePresenter implements SetDeviceStatusContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private final DeviceChoice deviceChoice;
    private SetDeviceStatusContract.View view;

    @Inject
    public SetDeviceStatusPresenter(Context context, ApiManager apiManager, DeviceChoice deviceChoice) {
        this.context = context;
        this.apiManager = apiManager;
        this.deviceChoice = deviceChoice;
    }

    @Override
    public void attachView(SetDeviceStatusContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Long sceneId, List<String> idfs) {
        List<ScenarioContentItem> items = deviceChoice.items();
        if (items != null) {
            // after the fragment the activity has just added has its view
            executeNow(() -> view.updateSci(items));
        } else if (sceneId != null && sceneId != -1) {
            addSubscription(apiManager.areaSceneApi().getScene(sceneId).compose(BasePresenter.applySchedulers())
                    .subscribe(response -> view.updateSci(response.scenario.getScenario_content_items()),
                            this::handleThrowable));
        }
    }

    @Override
    public void onSaveScis(List<ScenarioContentItem> scis) {
        deviceChoice.saveItems(scis);
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.showToast(getErrorMessage(context, e));
    }
}
