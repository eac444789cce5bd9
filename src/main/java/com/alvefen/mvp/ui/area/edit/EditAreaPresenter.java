package com.alvefen.mvp.ui.area.edit;

import android.content.Context;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;

import javax.inject.Inject;

/**
 * The list of the user's areas (GET /api/areas).
 */
public class EditAreaPresenter extends BasePresenter implements EditAreaContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private EditAreaContract.View view;

    @Inject
    public EditAreaPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(EditAreaContract.View view) {
        this.view = view;
        view.showLoadingDialog(true);
        addSubscription(apiManager.getAreas().compose(BasePresenter.applySchedulers()).subscribe(areas -> {
            view.showLoadingDialog(false);
            view.showAreas(areas);
        }, this::handleThrowable));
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
