/*
 * Keeps the list of timer scenes fetched when the view attaches, and fetches it again after each
 * save from the editor. Whether a save creates or updates depends on whether the scene has an id.
 * Toggling and deleting change the local list at once and send the change without refetching.
 * Errors only show a toast. getAreaSceneName answers from the last fetched list.
 */
package com.alvefen.mvp.ui.scene.timer;

import android.content.Context;

import com.alvefen.mvp.data.db.model.TimerScene;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.response.TimerSceneResponse;
import com.alvefen.mvp.ui.base.BasePresenter;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Observable;

/**
 * Timer scenes (the cloud's alarms): list when the view attaches (GET /api/alarms.json), add or change
 * (POST /api/alarms.json, PUT /api/alarms/{id}.json), enable/disable, delete (DELETE /api/alarms/{id}.json).
 */
public class TimerScenePresenter extends BasePresenter implements TimerSceneContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private TimerSceneContract.View view;

    /**
     * The positions given to deleteScene and clickEnable index this list, so it must match the
     * list on show.
     */
    private ArrayList<TimerScene> scenes = new ArrayList<>();

    @Inject
    public TimerScenePresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(TimerSceneContract.View view) {
        this.view = view;
        loadScenes();
    }

    private void loadScenes() {
        addSubscription(apiManager.areaSceneApi().getTimerScenes().compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    // A reply without alarms gives an empty list rather than null.
                    scenes = response.alarms != null ? new ArrayList<>(response.alarms) : new ArrayList<>();
                    view.showScene(scenes);
                }, this::handleThrowable));
    }

    /** The shown name ("area-scene") of the timer that runs this scene, or null. */
    @Override
    public String getAreaSceneName(Long id) {
        for (TimerScene scene : scenes) {
            // A null id returns null, and the first timer with a matching scenario_id wins.
            if (id != null && id.equals(scene.scenario_id)) {
                return scene.name;
            }
        }
        return null;
    }

    @Override
    public void saveTimerScene(TimerScene scene) {
        view.showLoadingDialog(true);
        addSubscription(save(scene).compose(BasePresenter.applySchedulers()).subscribe(response -> {
            view.showLoadingDialog(false);
            view.switchToList();
            // After returning to the list, the whole list is fetched again so that it includes the
            // saved timer as the server returns it.
            loadScenes();
        }, this::handleThrowable));
    }

    @Override
    public void deleteScene(int index) {
        // Removed locally before the request, so index refers to the list as shown. The view is
        // not redrawn here.
        TimerScene scene = scenes.remove(index);
        addSubscription(apiManager.areaSceneApi().deleteTimerScene(scene.id).compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                }, this::handleThrowable));
    }

    @Override
    public void clickEnable(int position) {
        TimerScene scene = scenes.get(position);
        // Example: a timer with enabled true is saved with false. The flag is flipped on the
        // listed object itself before the request is sent.
        scene.enabled = !scene.enabled;
        addSubscription(save(scene).compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                }, this::handleThrowable));
    }

    private Observable<TimerSceneResponse> save(TimerScene scene) {
        // A null id means the timer has no server record yet, so it is added. Otherwise it is
        // updated by that id.
        return scene.id == null
                ? apiManager.areaSceneApi().addTimerScene(scene)
                : apiManager.areaSceneApi().updateTimerScene(scene.id, scene);
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.showLoadingDialog(false);
        view.showToast(getErrorMessage(context, e));
    }
}
