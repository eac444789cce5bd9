/*
 * Shows two values read through PreferenceUtils, the hidden-scenes flag (false by default) and the
 * last migration time ("-" when none), and reads them again after each change. attachView must
 * come first, because show calls the view straight away. migrateArea posts an empty JSON object
 * and, once it succeeds, stamps the current time and redraws. Errors reach the view only while it
 * is attached, since onDestroy clears it.
 */
package com.alvefen.mvp.ui.development;

import android.content.Context;

import com.alvefen.mvp.data.preference.PreferenceUtils;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Developer settings: the hidden-scenes flag (pref "display_hidden_scene"; a tap on the row turns it from the
 * state shown to the other one) and the area migration (POST /api/areas/migrate_houses) with its last time.
 */
public class DevelopmentPresenter extends BasePresenter implements DevelopmentContract.Presenter {

    static final String KEY_HIDDEN = "display_hidden_scene";
    static final String KEY_MIGRATE_TIME = "last_migrate_area_time";

    private final Context context;
    private final ApiManager apiManager;
    private DevelopmentContract.View view;

    @Inject
    public DevelopmentPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(DevelopmentContract.View view) {
        this.view = view;
        show();
    }

    private void show() {
        view.showData(PreferenceUtils.get(context, KEY_HIDDEN, false), PreferenceUtils.get(context, KEY_MIGRATE_TIME, "-"));
    }

    @Override
    public void displayHiddenScene(boolean visibility) {
        // Passing true stores false and passing false stores true; show then redraws from the
        // stored value, not from the argument.
        PreferenceUtils.putBoolean(context, KEY_HIDDEN, !visibility);
        show();
    }

    @Override
    public void migrateArea() {
        view.operateLoading(true);
        addSubscription(apiManager.userApi().migrateArea(new JsonObject())
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    view.operateLoading(false);
                    // The time is stamped only on success, written to the default shared
                    // preferences under KEY_MIGRATE_TIME with the pattern yyyy-MM-dd HH:mm:ss.
                    android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString(KEY_MIGRATE_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
                            .apply();
                    show();
                }, this::handleThrowable));
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            view.operateLoading(false);
            view.showToast(getErrorMessage(context, e));
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        // Unsubscribing first stops pending results; with the view cleared, handleThrowable does
        // nothing afterwards.
        view = null;
    }
}
