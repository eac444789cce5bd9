/*
 * The lock screen keeps two pieces of state: the lock id from initData and the lock object from a
 * successful load. clickOpen requests a one-time code for that id, so initData must run first.
 * clickRename and rename read the loaded lock, so they need a successful load. A reply with
 * success false shows its message, and request errors show through handleThrowable, which skips
 * the toast once no view is attached.
 */
package com.alvefen.mvp.ui.doorlock;

import android.content.Context;

import com.alvefen.mvp.data.device.DoorLock;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads the lock, asks the cloud for a one-time unlock code and renames the lock.
 */
public class DoorLockPresenter extends BasePresenter implements DoorLockContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private DoorLockContract.View view;
    /**
     * Set by initData and read by clickOpen; it is null until initData runs.
     */
    private Long lockId;
    /**
     * Null until a load succeeds; clickRename does nothing while it is null.
     */
    private DoorLock lock;

    @Inject
    public DoorLockPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
        // onDestroy clears this composite, so each presenter holds its own set of requests.
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(DoorLockContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Long lockDeviceId) {
        lockId = lockDeviceId;
        addSubscription(apiManager.sensorSwitchApi().getDoorLock(lockId)
                .compose(applySchedulers())
                .subscribe(response -> {
                    if (response.success && response.door_lock != null) {
                        lock = response.door_lock;
                        view.showUI(lock.name);
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void clickOpen() {
        // The code area goes into a loading state first. Both failure paths, an unsuccessful reply
        // and a request error, switch it to the error state so it never stays loading.
        view.showLockPwdLoading();
        addSubscription(apiManager.sensorSwitchApi().getDoorLockOtp(lockId)
                .compose(applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        view.showLockPwd(response.otp);
                    } else {
                        view.showLockPwdError();
                        view.showToast(response.msg);
                    }
                }, e -> {
                    view.showLockPwdError();
                    handleThrowable(e);
                }));
    }

    @Override
    public void clickRename() {
        if (lock != null) {
            view.showRenameDialog(lock.device_identifier, lock.name);
        }
    }

    @Override
    public void rename(String newName) {
        // The dialog is closed in both the success and the error branch below.
        view.showLoadingDialog(true);
        addSubscription(apiManager.renameDevice(lock.device_identifier, newName)
                .compose(applySchedulers())
                .subscribe(response -> {
                    view.showLoadingDialog(false);
                    if (response.success) {
                        // The kept lock takes the new name only after the server accepts it, so a
                        // later rename dialog starts from the saved name.
                        lock.name = newName;
                        view.showUI(newName);
                    } else {
                        view.showToast(response.msg);
                    }
                }, e -> {
                    view.showLoadingDialog(false);
                    handleThrowable(e);
                }));
    }

    @Override
    public void onDestroy() {
        // clear() drops pending requests but leaves the composite usable; the view reference is
        // kept, and handleThrowable still checks it for null.
        subscriptions.clear();
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            view.showToast(getErrorMessage(context, e));
        }
    }
}
