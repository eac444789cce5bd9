package com.alvefen.mvp.ui.account.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.receiver.BaseReceiver;
import com.alvefen.phantom.service.LocationService;
import com.alvefen.phantom.service.ReceiverService;
import com.alvefen.phantom.utils.PhantomUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.bean.SHARE_MEDIA;

import javax.inject.Inject;

import okhttp3.Credentials;
import retrofit2.adapter.rxjava.HttpException;

/**
 * Signs in with phone and password (POST /api/sign_in, the credentials in the Basic Authorization header as
 * the older sign-in sends them); the reply's tokens and user go to the one token store (AppPrefs), and the home
 * geofence (LocationService) starts and the push id is registered (ReceiverService), as the older sign-in did.
 */
public class SignInPresenter extends BasePresenter implements SignInContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private SignInContract.View view;

    @Inject
    public SignInPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(SignInContract.View view) {
        this.view = view;
        if (PhantomUtil.isLogin(context)) {
            view.navigationToMain();
        } else {
            view.showUI(false);
        }
    }

    @Override
    public void clickSignIn(String username, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("app_id", "YOUR_APP_ID");
        body.addProperty("app_secret", "YOUR_APP_SECRET");
        body.addProperty("uuid", PhantomUtil.getDeviceUuid(context));
        view.showProgressDialog(true);
        addSubscription(apiManager.userApi().signIn(Credentials.basic(username, password), body)
                .compose(BasePresenter.applySchedulers())
                .subscribe(result -> {
                    view.showProgressDialog(false);
                    AppPrefs.saveSignInResult(context, result);
                    context.startService(new Intent(context, LocationService.class));
                    BaseReceiver.alreadyStartSignInActivity = false; // a later expiry opens sign-in again
                    ReceiverService.regJpush(context); // this device's push id goes to the cloud under the new user
                    view.navigationToMain();
                }, this::handleThrowable));
    }

    /** Not reached: the screen is shown without watching input (showUI(false)), so no names are offered. */
    @Override
    public void setInputNames(String name) {
    }

    /** Not reached: no name list is offered (see setInputNames). */
    @Override
    public void clickSelectName(String name) {
    }

    /** Third-party sign-in is not offered: it answers that the platform is not available. */
    @Override
    public void clickThirdSignIn(Activity activity, SHARE_MEDIA platform) {
        String name = platform == SHARE_MEDIA.WEIXIN ? "微信" : platform == SHARE_MEDIA.SINA ? "微博" : "QQ";
        view.showToast("暂不支持" + name + "登录");
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    /** The cloud's message for a refused sign-in (e.g. a wrong password), else the common error text. */
    @Override
    public void handleThrowable(Throwable e) {
        view.showProgressDialog(false);
        String message = null;
        if (e instanceof HttpException && ((HttpException) e).response().errorBody() != null) {
            try {
                JsonObject body = new JsonParser().parse(((HttpException) e).response().errorBody().string())
                        .getAsJsonObject();
                message = body.has("msg") ? body.get("msg").getAsString() : null;
            } catch (Exception ignored) {
                // not a JSON reply: the common text below
            }
        }
        view.showToast(message != null ? message : getErrorMessage(context, e));
    }
}
