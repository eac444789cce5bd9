/*
 * Drives the sign-up and password-reset screen in two steps: clickGetSmsCode asks the cloud for an
 * SMS code and, once the reply succeeds, starts a countdown shown on the view; clickReset then
 * sends the phone, code and password. The boolean from setMode picks the endpoints and body shape
 * for both steps, so it must be set before either click. attachView must also come first, since
 * every callback writes to the stored view. All requests and the countdown join the shared
 * subscriptions that onDestroy unsubscribes.
 */
package com.alvefen.mvp.ui.account.signup_or_resetpwd;

import android.content.Context;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.response.BaseResponse;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;

/**
 * Sign up (SMS code POST /api/sign_up/get_sms_code.json, account POST /users.json) or reset the password (code
 * GET /api/user/change_pwd_code, new password POST /api/user/change_pwd.json).
 */
public class SignUpOrResetPwdPresenter extends BasePresenter implements SignUpOrResetPwdContract.Presenter {

    /** Seconds before another SMS code can be asked for. */
    private static final int SMS_WAIT_SECONDS = 60;

    private final Context context;
    private final ApiManager apiManager;
    private SignUpOrResetPwdContract.View view;
    /**
     * True picks the sign-up calls, false the reset calls; it stays false until setMode runs.
     */
    private boolean signUp;
    private Subscription countdown;

    @Inject
    public SignUpOrResetPwdPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(SignUpOrResetPwdContract.View view) {
        this.view = view;
    }

    @Override
    public void setMode(boolean signUp) {
        this.signUp = signUp;
    }

    @Override
    public void clickGetSmsCode(String phone) {
        Observable<BaseResponse> request;
        if (signUp) {
            JsonObject body = new JsonObject();
            body.addProperty("phone", phone);
            request = apiManager.userApi().getSignUpSmsCode(body);
        } else {
            request = apiManager.userApi().getChangePwdCode(phone);
        }
        view.showLoadingDialog(true);
        addSubscription(request.compose(BasePresenter.applySchedulers()).subscribe(response -> {
            view.showLoadingDialog(false);
            if (response.success) {
                // A refused request shows the server's message and starts no countdown.
                startCountdown();
            } else {
                view.showToast(response.msg);
            }
        }, this::handleThrowable));
    }

    private void startCountdown() {
        // Ticks start at once and take(61) yields seconds 0..60, so the view sees 60, 59 … 0; the
        // flag is true on every tick but the last, where left is 0.
        countdown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(SMS_WAIT_SECONDS + 1)
                .compose(BasePresenter.applySchedulers())
                .subscribe(second -> {
                    long left = SMS_WAIT_SECONDS - second;
                    view.showSmsStatus(String.valueOf(left), left > 0);
                });
        addSubscription(countdown);
    }

    @Override
    public void clickReset(String phone, String code, String password) {
        Observable<BaseResponse> request;
        // Sign-up nests the fields under a "user" object with the code as auth_code; reset sends
        // them flat with new_password and verify_code.
        if (signUp) {
            JsonObject user = new JsonObject();
            user.addProperty("phone", phone);
            user.addProperty("password", password);
            user.addProperty("auth_code", code);
            JsonObject body = new JsonObject();
            body.add("user", user);
            request = apiManager.userApi().signUp(body);
        } else {
            JsonObject body = new JsonObject();
            body.addProperty("phone", phone);
            body.addProperty("new_password", password);
            body.addProperty("verify_code", code);
            request = apiManager.userApi().changePwd(body);
        }
        view.showLoadingDialog(true);
        addSubscription(request.compose(BasePresenter.applySchedulers()).subscribe(response -> {
            view.showLoadingDialog(false);
            if (response.success) {
                view.showToast(signUp ? "注册成功" : "密码已重置");
                // The screen closes only on success; a refused request shows the server's message
                // and keeps the form.
                view.finishSelf();
            } else {
                view.showToast(response.msg);
            }
        }, this::handleThrowable));
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    public void handleThrowable(Throwable e) {
        // Also hides the loading dialog, so a failed call from either click does not leave the
        // spinner up.
        view.showLoadingDialog(false);
        view.showToast(getErrorMessage(context, e));
    }
}
