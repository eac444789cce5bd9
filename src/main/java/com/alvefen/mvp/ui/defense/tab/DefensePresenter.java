package com.alvefen.mvp.ui.defense.tab;

import android.content.Context;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.response.DefenseLog;
import com.alvefen.mvp.data.remote.response.DefenseResponse;
import com.alvefen.mvp.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/**
 * The defence tab: state and log (GET /api/index?count=), refresh (GET /api/logs?count=) and more
 * (GET /api/logs?count=&startId=, the oldest id shown); arm, disarm and mute (PUT /api/pattern/...).
 */
public class DefensePresenter extends BasePresenter implements DefenseContract.Presenter {

    /** Log entries per page, as the older defence tab asked. */
    static final int LOG_COUNT = 20;

    private final Context context;
    private final ApiManager apiManager;
    private DefenseContract.View view;
    private final List<DefenseLog> logs = new ArrayList<>();
    private String state;

    @Inject
    public DefensePresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(DefenseContract.View view) {
        this.view = view;
        refreshIndexData();
    }

    @Override
    public void refreshIndexData() {
        request(apiManager.defenseApi().getIndex(LOG_COUNT), false);
    }

    @Override
    public void refreshLogs() {
        request(apiManager.defenseApi().getDefenseLogs(LOG_COUNT), false);
    }

    @Override
    public void loadMoreLogs() {
        if (logs.isEmpty()) {
            refreshLogs();
        } else {
            request(apiManager.defenseApi().getDefenseLogs(LOG_COUNT, logs.get(logs.size() - 1).id), true);
        }
    }

    @Override
    public void clickLeaveDefense() {
        request(apiManager.defenseRepository().enableDefense(DefenseResponse.DEFENSE_MODE_OUT_HOME, LOG_COUNT), false);
    }

    @Override
    public void clickSleepDefense() {
        request(apiManager.defenseRepository().enableDefense(DefenseResponse.DEFENSE_MODE_SLEEP, LOG_COUNT), false);
    }

    /** Disarms, or silences the alarm while one sounds. */
    @Override
    public void clickDisable() {
        if (DefenseResponse.STATE_OUT_HOME_WARN.equals(state) || DefenseResponse.STATE_SLEEP_WARN.equals(state)) {
            request(apiManager.defenseRepository().disableWarn(LOG_COUNT), false);
        } else {
            request(apiManager.defenseRepository().disableDefense(LOG_COUNT), false);
        }
    }

    /** The defence settings screen: joined by the defence settings issue. */
    @Override
    public void clickSetting(Context context) {
    }

    private void request(Observable<DefenseResponse> call, boolean append) {
        view.showLoading(true);
        addSubscription(call.compose(BasePresenter.applySchedulers()).subscribe(response -> {
            view.showLoading(false);
            if (response.state != null) {
                state = response.state;
                view.showDefenseStatus(state);
            }
            if (response.logs != null) {
                if (!append) {
                    logs.clear();
                }
                logs.addAll(response.logs);
                view.showDefenseLogs(new ArrayList<>(logs));
            }
        }, this::handleThrowable));
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.showLoading(false);
        view.showToast(getErrorMessage(context, e));
    }
}
