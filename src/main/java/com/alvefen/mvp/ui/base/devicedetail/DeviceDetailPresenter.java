/*
 * Base of the device pages. addView stores the view and id and then calls the subclass's load,
 * which reads the device and passes it to setBasicDevice. Rename and error handling then work on
 * that stored device. onDestroy clears the subscriptions and drops the view, and handleThrowable
 * checks for that null view.
 */
package com.alvefen.mvp.ui.base.devicedetail;

import android.content.Context;

import com.alvefen.mvp.data.device.BasicDevice;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;

import rx.subscriptions.CompositeSubscription;

/**
 * What the device pages' presenters share: the device id and view from addView, the
 * title and rename through PUT /api/devices/{identifier}.json, error toasts. A page's presenter
 * loads its device in load() and hands the shared fields on through setBasicDevice.
 */
public abstract class DeviceDetailPresenter<T extends DeviceDetailContract.View> extends BasePresenter
        implements DeviceDetailContract.Presenter<T> {

    protected final Context context;
    protected final ApiManager apiManager;
    protected T view;
    protected Long deviceId;
    protected BasicDevice basicDevice;

    protected DeviceDetailPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
        // Each presenter gets its own subscription set, which onDestroy clears.
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void addView(T view, Long deviceId) {
        this.view = view;
        // Both fields are set before load(), which reads them.
        this.deviceId = deviceId;
        load();
    }

    /** Reads the device from the cloud and shows it. */
    protected abstract void load();

    @Override
    public void clickRename() {
        // Until load's reply stores a device, the click does nothing.
        if (basicDevice != null) {
            view.showRenameDialog(basicDevice);
        }
    }

    @Override
    public void saveName(final String name) {
        view.operateLoadingDialog(true);
        addSubscription(apiManager.renameDevice(basicDevice.getDevice_identifier(), name)
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    view.operateLoadingDialog(false);
                    if (response.success) {
                        // The stored name and title change only after the cloud accepts the
                        // rename.
                        basicDevice.name = name;
                        view.showBarTitle(name);
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void handleThrowable(Throwable throwable) {
        if (view == null) {
            return;
        }
        view.operateLoadingDialog(false);
        view.showToast(getErrorMessage(context, throwable));
    }

    @Override
    public void onDestroy() {
        // clear() unsubscribes the running calls but keeps the set usable.
        subscriptions.clear();
        view = null;
    }

    @Override
    public void setBasicDevice(BasicDevice basicDevice) {
        this.basicDevice = basicDevice;
        // Needs the view, so it must run after addView.
        view.showBarTitle(basicDevice.getName());
    }
}
