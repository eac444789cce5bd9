/*
 * Walks the view through the two calibration phases. setDeviceId resets to phase 0 and sends the
 * opening limit step, and each clickButton sends the step that closes the current phase, moving on
 * only after the cloud accepts it. Motor moves go through action, whose replies are ignored. Limit
 * steps go through limit, which shows the loading dialog and runs its follow-up only on success.
 * pressedAt and travelMillis hold the press timing used in phase 1.
 */
package com.alvefen.mvp.ui.curtain.setting;

import android.support.v4.app.Fragment;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.request.CurtainRequest;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * Motor travel calibration in two phases: 0 the top limit (the motor is moved up, "下一步" ends it), 1 the
 * bottom limit ("保存" ends it and the curtain counts as set). The limit steps go to limit_set (su, up, sd,
 * down); holding forward/back runs the motor until release, and the time held in phase 1 is shown as the
 * travel time.
 */
public class CurtainConfigPresenter extends BasePresenter implements CurtainConfigContract.Presenter {

    private final ApiManager apiManager;
    private CurtainConfigContract.View view;
    private Long id;
    /**
     * 0 or 1; it becomes 1 only in the callback of the first phase's closing step.
     */
    private int phase;
    private long pressedAt;
    /**
     * Summed over every press released in phase 1, and reset when phase 1 begins.
     */
    private long travelMillis;

    @Inject
    public CurtainConfigPresenter(ApiManager apiManager) {
        this.apiManager = apiManager;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(CurtainConfigContract.View view) {
        this.view = view;
    }

    @Override
    public void setDeviceId(Long id) {
        this.id = id;
        // Each call restarts calibration at phase 0 and sends the first limit step without a
        // follow-up.
        phase = 0;
        view.showImage(0);
        view.showText(0);
        limit(CurtainRequest.step(true, true), null);
    }

    @Override
    public void clickButton() {
        if (phase == 0) {
            limit(CurtainRequest.step(false, true), () -> {
                // Phase 1 is entered as soon as its opening step is sent, without waiting for that
                // reply.
                limit(CurtainRequest.step(true, false), null);
                phase = 1;
                travelMillis = 0;
                view.showImage(1);
                view.showText(1);
                view.showTime(0);
            });
        } else {
            limit(CurtainRequest.step(false, false), () -> {
                view.showToast("设置成功");
                view.finishThis();
            });
        }
    }

    @Override
    public void moveNegative(boolean press) {
        move(press, false);
    }

    @Override
    public void movePositive(boolean press) {
        move(press, true);
    }

    @Override
    public void tinyNegative() {
        action(CurtainRequest.tinyTune(false));
    }

    @Override
    public void tinyPositive() {
        action(CurtainRequest.tinyTune(true));
    }

    private void move(boolean press, boolean up) {
        if (press) {
            // The press time is noted in both phases, but only releases in phase 1 add to the
            // travel time.
            pressedAt = System.currentTimeMillis();
            action(CurtainRequest.tune(up));
        } else {
            action(CurtainRequest.stop());
            if (phase == 1) {
                travelMillis += System.currentTimeMillis() - pressedAt;
                // Whole seconds by integer division: presses of 2500 ms and 1800 ms add to 4300
                // ms, shown as 4.
                view.showTime((int) (travelMillis / 1000));
            }
        }
    }

    private void action(JsonObject body) {
        addSubscription(apiManager.restfulApi().updateCurtainAction(id, body)
                .compose(applySchedulers())
                .subscribe(response -> {
                }, this::handleThrowable));
    }

    private void limit(JsonObject step, Runnable done) {
        view.showLoadingDialog(true);
        addSubscription(apiManager.restfulApi().updateCurtainPath(id, step)
                .compose(applySchedulers())
                .subscribe(response -> {
                    view.showLoadingDialog(false);
                    if (!response.success) {
                        view.showToast(response.msg);
                    } else if (done != null) {
                        done.run();
                    }
                }, this::handleThrowable));
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.showLoadingDialog(false);
        // Uses the fragment's activity as context when the view is a fragment, otherwise null.
        view.showToast(getErrorMessage(view instanceof Fragment ? ((Fragment) view).getActivity() : null, e));
    }
}
