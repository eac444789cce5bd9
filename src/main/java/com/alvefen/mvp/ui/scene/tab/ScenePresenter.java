package com.alvefen.mvp.ui.scene.tab;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.DaoSession;
import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.request.ApplySceneRequest;
import com.alvefen.mvp.data.remote.response.AreaData;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.util.SceneIcons;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The scene tab: the scenes of each area (GreenDAO cache, then the cloud's GET /api/areas); a tap runs the scene
 * (POST /api/scenarios/{id}/apply.json).
 */
public class ScenePresenter extends BasePresenter implements SceneContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private final DaoSession daoSession;
    private SceneContract.View view;
    private List<Area> areas = new ArrayList<>();
    private int areaIndex;

    @Inject
    public ScenePresenter(Context context, ApiManager apiManager, DaoSession daoSession) {
        this.context = context;
        this.apiManager = apiManager;
        this.daoSession = daoSession;
    }

    @Override
    public void attachView(SceneContract.View view) {
        this.view = view;
        loadAreas(true);
    }

    @Override
    public void updateScenes() {
        loadAreas(false);
    }

    private void loadAreas(boolean withLocal) {
        view.operateSwipeRefresh(true);
        addSubscription(apiManager.getAreaData(daoSession, withLocal)
                .compose(BasePresenter.applySchedulers())
                .subscribe(this::showAreaData, this::handleThrowable));
    }

    private void showAreaData(AreaData data) {
        areas = data.areas;
        SceneIcons.setAreas(areas);
        if (areaIndex >= areas.size()) {
            areaIndex = 0;
        }
        view.showAreas(areas, areaIndex);
        if (!data.local) {
            view.operateSwipeRefresh(false);
        }
    }

    @Override
    public void clickScene(int index) {
        Scene scene = areas.get(areaIndex).scenes.get(index);
        view.operateLoadingDialog(true);
        addSubscription(apiManager.sceneRepository().api().applyScene(scene.getId(), new ApplySceneRequest())
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    view.operateLoadingDialog(false);
                    view.showToast(response.success ? "已执行：" + scene.getName() : "情景执行失败！");
                }, this::handleThrowable));
    }

    @Override
    public void changeAreaIndex(int index) {
        areaIndex = index;
    }

    /** The "+" menu (add, edit, timer scenes, edit rooms): no screen is joined to it yet. */
    @Override
    public void clickSelectMenu(Context context, int index) {
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.operateSwipeRefresh(false);
        view.operateLoadingDialog(false);
        view.showToast(getErrorMessage(context, e));
    }
}
