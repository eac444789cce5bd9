/*
 * The screen is driven by one device and the last module the server returned. initData stores the
 * device and loads the module. The first load shows the panel, and later loads only update it.
 * Each successful mode or bool change triggers a reload, so the panel always shows the server's
 * state after a change. A successful rename updates the device and the title. Unsuccessful replies
 * show their message, and request errors close the loading dialog through handleThrowable.
 */
package com.alvefen.mvp.ui.generic;

import android.content.Context;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.device.GenericModule;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.response.BaseResponse;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * A generic module: loads it, has the screen show its panel once, then re-reads it after each change (mode n,
 * bool n as the old API sends them: {"mode": v}, {"bool": b}).
 */
public class GenericModulePresenter extends BasePresenter implements GenericModuleContract.Presenter {

    private final ApiManager apiManager;
    private GenericModuleContract.View view;
    /**
     * Set by initData; every request reads its id or identifier, so initData must come first.
     */
    private Device device;
    /**
     * Null until the first load succeeds, so getGenericModule returns null before then.
     */
    private GenericModule module;

    @Inject
    public GenericModulePresenter(ApiManager apiManager) {
        this.apiManager = apiManager;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(GenericModuleContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Device device) {
        this.device = device;
        load();
    }

    private void load() {
        view.showLoadingDialog(true);
        addSubscription(apiManager.restfulApi().getGenericModule(device.getId())
                .compose(applySchedulers())
                .subscribe(module -> {
                    view.showLoadingDialog(false);
                    // This flag is read before the field is overwritten. The first reply finds
                    // null and shows the panel; every later reply updates the existing panel.
                    boolean first = this.module == null;
                    this.module = module;
                    if (first) {
                        view.showFragment(module);
                    } else {
                        view.updateGenericModule(module);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void rename(String name) {
        addSubscription(apiManager.renameDevice(device.getDevice_identifier(), name)
                .compose(applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        device.setName(name);
                        view.showTitle(name);
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void updateMode(int index, int mode) {
        JsonObject body = new JsonObject();
        // The body carries only the new value; index goes to the call separately and picks which
        // entry changes.
        body.addProperty("mode", mode);
        update(apiManager.restfulApi().updateGmMode(device.getId(), index, body));
    }

    @Override
    public void updateBool(int index, boolean flag) {
        JsonObject body = new JsonObject();
        body.addProperty("bool", flag);
        update(apiManager.restfulApi().updateGmBool(device.getId(), index, body));
    }

    /**
     * This shared handler serves mode and bool changes: success reloads the module, and failure
     * shows the reply's message.
     */
    private void update(Observable<BaseResponse> call) {
        addSubscription(call.compose(applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        load();
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public GenericModule getGenericModule() {
        return module;
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.showLoadingDialog(false);
        // The view is cast to a Context, so it must be one.
        view.showToast(getErrorMessage((Context) view, e));
    }
}
