/*
 * Backs the scene screen, which is used both for picking scenes and for ordering them. Only mode 1
 * fetches the areas and passes them, with the already chosen ids, to the view. On save it runs the
 * `Saver` that the opening presenter put on the shared `SnpSceneTarget`, and it closes the screen
 * once the saver reports true. When no saver is set, save just closes the screen.
 */
package com.alvefen.mvp.ui.snp.scene;

import android.content.Context;

import com.alvefen.mvp.data.device.IdAndName;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * Select mode loads the areas with their scenes; save hands the chosen or ordered scenes to the
 * SnpSceneTarget the opening screen set, then closes the screen.
 */
public class SnpScenePresenter extends BasePresenter implements SnpSceneContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private final SnpSceneTarget target;
    private SnpSceneContract.View view;

    @Inject
    public SnpScenePresenter(Context context, ApiManager apiManager, SnpSceneTarget target) {
        this.context = context;
        this.apiManager = apiManager;
        this.target = target;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(SnpSceneContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(int mode, long[] ids) {
        // Any other mode loads nothing here, and the view works with what it was started with.
        if (mode != 1) {
            return;
        }
        // Turns the primitive id array into a list for the view. Null ids give an empty list, so
        // nothing starts checked.
        List<Long> selected = new ArrayList<>();
        if (ids != null) {
            for (long id : ids) {
                selected.add(id);
            }
        }
        addSubscription(apiManager.getAreas()
                .compose(applySchedulers())
                .subscribe(areas -> view.showSelectScene(areas, selected), this::handleThrowable));
    }

    @Override
    public void clickSave(List<IdAndName> idAndNames) {
        // No saver means no opener registered one. The screen closes without sending anything.
        if (target.saver == null) {
            view.selfFinish();
            return;
        }
        view.showLoadingDialog(true);
        // The saver's observable does the network call and updates the opener's state. This
        // presenter only waits for its Boolean.
        addSubscription(target.saver.save(idAndNames)
                .compose(applySchedulers())
                .subscribe(saved -> {
                    view.showLoadingDialog(false);
                    // A false reply means the cloud refused. The screen stays open with a fixed
                    // failure toast so the user can try again.
                    if (saved) {
                        view.selfFinish();
                    } else {
                        view.showToast("操作失败！");
                    }
                }, e -> {
                    // The loading dialog is hidden before the error toast, so it never stays up
                    // after a failure.
                    view.showLoadingDialog(false);
                    handleThrowable(e);
                }));
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            view.showToast(getErrorMessage(context, e));
        }
    }
}
