/*
 * Loads a UFO sensor by device id, shows its name and data, and keeps the loaded `Ufo` as shared
 * state for the update calls. Scene, sensitivity and delay changes each build one API call and
 * pass it to `send`, which only reports a failed reply. Rename updates the cached name on success.
 * Every update reads `ufo`, so `setData` must have succeeded first.
 */
package com.alvefen.mvp.ui.ufo;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.android.api.service.model.request.UfoAdvancedSetting;
import com.alvefen.phantom.android.api.service.model.request.UfoScenarioUpdate;
import com.alvefen.phantom.android.api.service.model.response.Response;
import com.alvefen.phantom.models.newmodels.ScenarioType;
import com.alvefen.phantom.models.newmodels.Ufo;

import javax.inject.Inject;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the UFO sensor (recent logs, scenes, sensitivity, delay), saves its settings and renames it.
 */
public class UfoPresenter extends BasePresenter implements UfoContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private UfoContract.View view;
    /**
     * Null until `setData` gets a successful reply that carries the sensor.
     */
    private Ufo ufo;

    @Inject
    public UfoPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(UfoContract.View view) {
        this.view = view;
    }

    @Override
    public void setData(Device device) {
        addSubscription(apiManager.sensorSwitchApi().getUfo(device.getId())
                .compose(applySchedulers())
                .subscribe(response -> {
                    // A successful reply without `infrared_sendor` counts as a failure and shows
                    // the reply's message.
                    if (response.success && response.infrared_sendor != null) {
                        ufo = response.infrared_sendor;
                        view.showTitle(ufo.name);
                        view.showData(ufo);
                    } else {
                        view.showToast(response.message);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void updateScene(Long sceneId, boolean isActive) {
        // The flag picks which scenario slot is set: active or calm. `sceneId` is sent as the new
        // scene for that slot.
        String type = isActive ? ScenarioType.TYPE_UFO_ACTIVE : ScenarioType.TYPE_UFO_CALM;
        send(apiManager.sensorSwitchApi().updateUfoScenario(ufo.id, type, new UfoScenarioUpdate(sceneId)));
    }

    @Override
    public void updateSensitivity(int sensitivity) {
        // The advanced setting always carries both values. The cached field is set first, so the
        // request sends the new sensitivity with the cached delay, and a later delay change
        // carries this sensitivity.
        ufo.sensitivity = sensitivity;
        send(apiManager.sensorSwitchApi().updateUfoAdvancedSetting(ufo.id,
                new UfoAdvancedSetting(ufo.sensitivity, ufo.delayed_time)));
    }

    @Override
    public void updateDelayTime(int delayTime) {
        // Mirror of `updateSensitivity`: the new delay is sent together with the cached
        // sensitivity.
        ufo.delayed_time = delayTime;
        send(apiManager.sensorSwitchApi().updateUfoAdvancedSetting(ufo.id,
                new UfoAdvancedSetting(ufo.sensitivity, ufo.delayed_time)));
    }

    /**
     * Shared by all three setting calls. A successful reply changes nothing on screen, and a
     * refused one shows its message.
     */
    private void send(Observable<Response> call) {
        addSubscription(call.compose(applySchedulers())
                .subscribe(response -> {
                    if (!response.success) {
                        view.showToast(response.message);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void clickUpdateName() {
        // Before the load succeeds there is no identifier, so the click is ignored.
        if (ufo != null) {
            view.showRenameDialog(ufo.device_identifier, ufo.name);
        }
    }

    @Override
    public void updateName(String newName) {
        // On success both the cached name and the title change. On refusal the reply's `msg` is
        // shown.
        addSubscription(apiManager.renameDevice(ufo.device_identifier, newName)
                .compose(applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        ufo.name = newName;
                        view.showTitle(newName);
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            view.showToast(getErrorMessage(context, e));
        }
    }
}
