/*
 * Holds one alert-settings object for a mode. setMode fetches it from the defence API and replaces
 * the default empty object, the enable and phone setters edit it in place, and clickSave sends the
 * whole object to setAlertMode for the same mode. attachView must run before setMode, because
 * setMode and every callback call the view at once. Both requests join the subscriptions that
 * onDestroy unsubscribes, and a request error hides the loading dialog and shows the toast built
 * by getErrorMessage.
 */
package com.alvefen.mvp.ui.defense.setting.notify;

import android.content.Context;
import android.text.TextUtils;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.response.DefenseResponse;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.android.api.ApiUtils;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads the alert settings of one mode ("leave_back" or "sleep_wake") when the mode is set, keeps the
 * user's edits and posts them on save; a successful save closes the screen.
 */
public class DefenseNotifyPresenter extends BasePresenter implements DefenseNotifyContract.Presenter {

    private final ApiManager apiManager;
    private final Context context;
    private DefenseNotifyContract.View view;
    private String mode;
    /**
     * Starts as an empty object, so the setters and clickSave work even if the load fails or has
     * not returned yet; a successful load replaces the object, and edits made before the response
     * are then lost.
     */
    private DefenseResponse.NotifySetting setting = new DefenseResponse.NotifySetting();

    @Inject
    public DefenseNotifyPresenter(ApiManager apiManager, Context context) {
        this.apiManager = apiManager;
        this.context = context;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(DefenseNotifyContract.View view) {
        this.view = view;
    }

    @Override
    public void setMode(String mode) {
        this.mode = mode;
        view.showLoadingDialog(true);
        addSubscription(apiManager.defenseApi().getNotifySetting(mode)
                .compose(BasePresenter.<DefenseResponse>applySchedulers())
                .subscribe(response -> {
                    view.showLoadingDialog(false);
                    // A successful response without notify_settings keeps the current object and
                    // only shows response.msg.
                    if (response.success && response.notify_settings != null) {
                        setting = response.notify_settings;
                        view.showData(setting);
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void enableApp(boolean enable) {
        setting.notify_app = enable;
    }

    @Override
    public void enablePhone(boolean enable) {
        setting.notify_phone = enable;
    }

    @Override
    public void setPhonePhone(String phone) {
        setting.phone_number = phone;
    }

    @Override
    public void setPhoneNotify(String phone, boolean sms) {
        setting.phone_number = phone;
        // True stores NOTIFY_SMS and false stores NOTIFY_PHONE; the number is written in the same
        // call.
        setting.sms_or_phone = sms ? DefenseResponse.NOTIFY_SMS : DefenseResponse.NOTIFY_PHONE;
    }

    /**
     * A phone number is required only while phone notification is on.
     */
    @Override
    public void clickSave() {
        if (TextUtils.isEmpty(setting.phone_number) && setting.notify_phone) {
            view.showToast("您必须输入手机号");
            return;
        }
        view.showLoadingDialog(true);
        // Every field of the setting goes into the JSON body, including ones the user never
        // touched; mode is the value last passed to setMode.
        JsonObject body = ApiUtils.gson().toJsonTree(setting).getAsJsonObject();
        addSubscription(apiManager.defenseApi().setAlertMode(mode, body)
                .compose(BasePresenter.<DefenseResponse>applySchedulers())
                .subscribe(response -> {
                    view.showLoadingDialog(false);
                    if (response.success) {
                        // Only a successful save closes the screen; a failure keeps the edits so
                        // the user can try again.
                        view.finishSelf();
                    } else {
                        view.showToast("设置失败!");
                    }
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
