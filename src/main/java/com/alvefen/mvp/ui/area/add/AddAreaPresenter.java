package com.alvefen.mvp.ui.area.add;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Add or edit an area. Here: the area's name and devices (GET /api/areas); saving, deleting and picking devices
 * are the areas issue's (#9).
 */
public class AddAreaPresenter extends BasePresenter implements AddAreaContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private AddAreaContract.View view;

    @Inject
    public AddAreaPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(AddAreaContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Long areaId) {
        if (areaId == null || areaId == -1) {
            view.showData("", new ArrayList<>(), false);
            return;
        }
        addSubscription(apiManager.getAreas().compose(BasePresenter.applySchedulers()).subscribe(areas -> {
            for (Area area : areas) {
                if (area.getId().equals(areaId)) {
                    view.showData(area.getName(), area.devices, !area.getIsHome());
                }
            }
        }, this::handleThrowable));
    }

    @Override
    public void saveArea(String areaName) {
    }

    @Override
    public void clickSelectDevice(Context context) {
    }

    @Override
    public void deleteArea() {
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
