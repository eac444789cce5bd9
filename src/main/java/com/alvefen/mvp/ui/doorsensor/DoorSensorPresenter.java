/*
 * The door sensor screen is built around one sensor object. setData loads it by id, and the scene
 * and rename calls then read its id and identifier. updateScene chooses the morning or evening
 * scene type and sends the sensor id with ccId. A successful rename writes the name into the kept
 * sensor and the title. updateScene and updateName read the sensor without a null check, so
 * setData must have succeeded before they are called.
 */
package com.alvefen.mvp.ui.doorsensor;

import android.content.Context;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.android.api.service.model.request.DoorScenarioUpdate;
import com.alvefen.phantom.models.newmodels.DoorSensor;
import com.alvefen.phantom.models.newmodels.ScenarioType;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads the door sensor (its logs and morning/evening scenes), sets a scene and renames the sensor.
 */
public class DoorSensorPresenter extends BasePresenter implements DoorSensorContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private DoorSensorContract.View view;
    /**
     * Null until setData's request succeeds; clickUpdateName checks for that, the other calls do
     * not.
     */
    private DoorSensor sensor;

    @Inject
    public DoorSensorPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(DoorSensorContract.View view) {
        this.view = view;
    }

    @Override
    public void setData(Long id) {
        addSubscription(apiManager.sensorSwitchApi().getDoorSensor(id)
                .compose(applySchedulers())
                .subscribe(response -> {
                    if (response.success && response.door_sensor != null) {
                        sensor = response.door_sensor;
                        view.showTitle(sensor.name);
                        view.showData(sensor);
                    } else {
                        // This reply and the scene reply carry their text in message, while the
                        // rename reply uses msg.
                        view.showToast(response.message);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void updateScene(Long ccId, boolean isMorning) {
        // For example, isMorning true picks the morning-open type and false the evening one.
        String type = isMorning ? ScenarioType.TYPE_DOORSENSOR_OPEN_MORNING : ScenarioType.TYPE_DOORSENSOR_OPEN_EVENING;
        addSubscription(apiManager.sensorSwitchApi().updateDoorSensorScenario(type, new DoorScenarioUpdate(sensor.id, ccId))
                .compose(applySchedulers())
                .subscribe(response -> {
                    // A successful scene update changes nothing on screen; only failures are
                    // shown.
                    if (!response.success) {
                        view.showToast(response.message);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void clickUpdateName() {
        if (sensor != null) {
            // The name comes first here, then the identifier, the reverse of the door lock's
            // rename dialog.
            view.showRenameDialog(sensor.name, sensor.device_identifier);
        }
    }

    @Override
    public void updateName(String name) {
        addSubscription(apiManager.renameDevice(sensor.device_identifier, name)
                .compose(applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        // The kept sensor is renamed only after success, so a later rename dialog
                        // starts from the saved name.
                        sensor.name = name;
                        view.showTitle(name);
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void onDestroy() {
        // clear() drops pending requests and keeps the composite usable; the view is not cleared,
        // and handleThrowable checks it for null.
        subscriptions.clear();
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            view.showToast(getErrorMessage(context, e));
        }
    }
}
