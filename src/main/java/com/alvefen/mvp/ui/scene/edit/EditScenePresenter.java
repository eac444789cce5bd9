/*
 * Lists the scenes of one area, taken from a fetch of all areas, and keeps a local copy in scenes.
 * The view's new order or deletions are sent to the server. The order is stored locally before the
 * reply, while deletions leave the local list only after a successful reply and then redraw. A tap
 * opens the scene at that position in the local list, so that list must match what the view shows.
 */
package com.alvefen.mvp.ui.scene.edit;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.request.DeleteSceneRequest;
import com.alvefen.mvp.data.remote.request.OrderSceneRequest;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.scene.add.AddSceneActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The scenes of one area: order (PUT /api/scenarios/order.json), delete (POST /api/scenarios/delete.json), and a
 * tap opens the scene in AddSceneActivity.
 */
public class EditScenePresenter extends BasePresenter implements EditSceneContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private EditSceneContract.View view;

    private Long areaId;
    /**
     * Empty until the fetch. It is replaced, never changed in place, on each order or deletion.
     */
    private List<Scene> scenes = new ArrayList<>();

    @Inject
    public EditScenePresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(EditSceneContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(String areaName, Long areaId) {
        this.areaId = areaId;
        view.showLeftTitle(areaName);
        addSubscription(apiManager.getAreas().compose(BasePresenter.applySchedulers()).subscribe(areas -> {
            for (Area area : areas) {
                // If the area is missing or has no scenes, the list stays empty, and the view is
                // still told to show it.
                if (area.getId().equals(areaId) && area.scenes != null) {
                    scenes = new ArrayList<>(area.scenes);
                }
            }
            view.showScene(scenes);
        }, this::handleThrowable));
    }

    @Override
    public void orderScenes(List<Scene> scenes) {
        // Copied before the request, so selectScene positions follow the new order at once,
        // whatever the reply.
        this.scenes = new ArrayList<>(scenes);
        // ids keeps list order, so the request lists scene ids from first to last as shown.
        addSubscription(apiManager.areaSceneApi().orderScenes(new OrderSceneRequest(ids(scenes)))
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    if (!response.success) {
                        view.showToast("操作失败！");
                    }
                }, this::handleThrowable));
    }

    @Override
    public void deleteScenes(List<Long> ids) {
        // An empty selection sends nothing and shows no loading.
        if (ids.isEmpty()) {
            return;
        }
        // Copied, so the reply handler filters with exactly the ids that were sent, even if the
        // caller later changes its list.
        List<Long> deleted = new ArrayList<>(ids);
        view.operateLoading(true);
        addSubscription(apiManager.areaSceneApi().deleteScenes(new DeleteSceneRequest(deleted))
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    view.operateLoading(false);
                    if (!response.success) {
                        view.showToast("操作失败！");
                        return;
                    }
                    // Example: with scenes 3, 5 and 8 and 5 deleted, scenes becomes 3 and 8, in
                    // the same order.
                    List<Scene> left = new ArrayList<>();
                    for (Scene scene : scenes) {
                        if (!deleted.contains(scene.getId())) {
                            left.add(scene);
                        }
                    }
                    scenes = left;
                    view.showScene(scenes);
                }, this::handleThrowable));
    }

    @Override
    public void selectScene(Context context, int position) {
        // position indexes the local list, which reflects the last fetch, order or deletion.
        AddSceneActivity.start(context, scenes.get(position).getId(), areaId);
    }

    private static List<Long> ids(List<Scene> scenes) {
        List<Long> ids = new ArrayList<>();
        for (Scene scene : scenes) {
            ids.add(scene.getId());
        }
        return ids;
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.operateLoading(false);
        view.showToast(getErrorMessage(context, e));
    }
}
