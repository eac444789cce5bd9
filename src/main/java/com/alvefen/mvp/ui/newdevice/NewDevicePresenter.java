package com.alvefen.mvp.ui.newdevice;

import android.content.Context;

import com.alvefen.mvp.ui.base.BasePresenter;

import javax.inject.Inject;

/** The contract adds nothing to the base one: the presenter only holds the view and reports errors to it. */
public class NewDevicePresenter extends BasePresenter implements NewDeviceContract.Presenter {

    private final Context context;
    private NewDeviceContract.View view;

    @Inject
    public NewDevicePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(NewDeviceContract.View view) {
        this.view = view;
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            view.showLoadingDialog(false);
            view.showToast(getErrorMessage(context, e));
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
