package com.alvefen.mvp.ui.defense.tab;

import android.content.Context;
import android.content.Intent;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.response.DefenseLog;
import com.alvefen.mvp.data.remote.response.DefenseResponse;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.defense.setting.DefenseSettingActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * The defence tab: loads the state and the newest log entries on attach, pages the log, arms a mode,
 * disarms or silences an alarm, and opens the settings.
 */
public class DefensePresenter extends BasePresenter implements DefenseContract.Presenter {

    /** Log entries per request. */
    private static final int LOG_COUNT = 20;

    private final ApiManager apiManager;
    private final Context context;
    private DefenseContract.View view;
    /** The state the cloud reported last; clickDisable silences an alarm only from an alerted state. */
    private String state;
    private final List<DefenseLog> logs = new ArrayList<>();
    /** A page is on its way; the last page came back short (nothing older until the next refresh). */
    private boolean loadingMore, lastPage;

    @Inject
    public DefensePresenter(ApiManager apiManager, Context context) {
        this.apiManager = apiManager;
        this.context = context;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(DefenseContract.View view) {
        this.view = view;
        refreshIndexData();
    }

    @Override
    public void refreshIndexData() {
        addSubscription(apiManager.defenseApi().getIndex(LOG_COUNT)
                .compose(BasePresenter.<DefenseResponse>applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        view.hideLoadingView();
                        showResponse(response);
                    } else {
                        view.showLoadError();
                    }
                }, e -> view.showLoadError()));
    }

    @Override
    public void refreshLogs() {
        addSubscription(apiManager.defenseApi().getDefenseLogs(LOG_COUNT)
                .compose(BasePresenter.<DefenseResponse>applySchedulers())
                .subscribe(response -> {
                    view.showLoading(false);
                    if (response.success) {
                        logs.clear();
                        addLogs(response.logs);
                    }
                }, e -> {
                    view.showLoading(false);
                    handleThrowable(e);
                }));
    }

    /**
     * Asks once for the entries older than the last one shown; nothing to page from an empty list, while a page is
     * on its way, or after the last page.
     */
    @Override
    public void loadMoreLogs() {
        if (logs.isEmpty() || loadingMore || lastPage) {
            return;
        }
        loadingMore = true;
        addSubscription(apiManager.defenseApi().getDefenseLogs(LOG_COUNT, logs.get(logs.size() - 1).id)
                .compose(BasePresenter.<DefenseResponse>applySchedulers())
                .doOnTerminate(() -> loadingMore = false)
                .subscribe(response -> {
                    if (response.success) {
                        addLogs(response.logs);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void clickLeaveDefense() {
        changeDefense(apiManager.defenseRepository().enableDefense(DefenseResponse.DEFENSE_MODE_OUT_HOME, LOG_COUNT));
    }

    @Override
    public void clickSleepDefense() {
        changeDefense(apiManager.defenseRepository().enableDefense(DefenseResponse.DEFENSE_MODE_SLEEP, LOG_COUNT));
    }

    /**
     * From an alerted state this silences the alarm and the mode stays armed; from any other state it
     * disarms.
     */
    @Override
    public void clickDisable() {
        if (DefenseResponse.STATE_OUT_HOME_WARN.equals(state) || DefenseResponse.STATE_SLEEP_WARN.equals(state)) {
            changeDefense(apiManager.defenseRepository().disableWarn(LOG_COUNT));
        } else {
            changeDefense(apiManager.defenseRepository().disableDefense(LOG_COUNT));
        }
    }

    @Override
    public void clickSetting(Context context) {
        context.startActivity(new Intent(context, DefenseSettingActivity.class));
    }

    private void changeDefense(Observable<DefenseResponse> request) {
        view.showLoadingDialog(true);
        addSubscription(request
                .compose(BasePresenter.<DefenseResponse>applySchedulers())
                .subscribe(response -> {
                    view.showLoadingDialog(false);
                    if (response.success) {
                        showResponse(response);
                    } else {
                        view.showToast("操作失败！");
                    }
                }, this::handleThrowable));
    }

    private void showResponse(DefenseResponse response) {
        if (response.state != null) {
            state = response.state;
            view.showDefenseStatus(state);
        }
        if (response.logs != null) {
            logs.clear();
            addLogs(response.logs);
        }
    }

    private void addLogs(List<DefenseLog> page) {
        lastPage = page == null || page.size() < LOG_COUNT;
        if (page != null) {
            logs.addAll(page);
        }
        view.showDefenseLogs(logs);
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
