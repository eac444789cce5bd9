/*
 * Fills the profile screen with the nickname stored in the prefs. When a non-empty name is sent
 * and the update call returns, it saves the name locally and closes the screen. Errors hide the
 * loading dialog and show a message. `onDestroy` unsubscribes and drops the view so late callbacks
 * do nothing.
 */
package com.alvefen.mvp.ui.user.profile;

import android.content.Context;
import android.text.TextUtils;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.request.UpdateProfile;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.android.util.PrefUtils;

import javax.inject.Inject;

/** Shows the stored nickname; a new one goes to PUT /api/user/profile and, when the cloud takes it, to the prefs. */
public class UserProfilePresenter extends BasePresenter implements UserProfileContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private UserProfileContract.View view;

    @Inject
    public UserProfilePresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(UserProfileContract.View view) {
        this.view = view;
        // Shows the name at attach time, so the field is filled as soon as the screen is wired.
        view.showProfile(AppPrefs.getUserName(context));
    }

    @Override
    public void saveName(String name) {
        // Null or empty names are refused locally with a fixed toast and no request. The activity
        // trims first, so a name of only spaces is refused too.
        if (TextUtils.isEmpty(name)) {
            view.showToast("昵称不能为空");
            return;
        }
        view.showLoadingDialog(true);
        addSubscription(apiManager.userApi().updateProfile(new UpdateProfile(name, null))
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    view.showLoadingDialog(false);
                    // The prefs are written only after a reply arrives, and the me tab reads the
                    // name from there when it resumes.
                    PrefUtils.saveUserName(context, name);
                    view.finishSelf();
                }, this::handleThrowable));
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            // The loading dialog opened in `saveName` is hidden here on error, because the success
            // path alone hides it otherwise.
            view.showLoadingDialog(false);
            view.showToast(getErrorMessage(context, e));
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        // After this, `handleThrowable` skips the view, so a late error does nothing.
        view = null;
    }
}
