package com.alvefen.mvp.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.util.NetworkUtils;
import com.alvefen.phantom.android.api.model.AppVersion;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.service.OkHttpWsService;
import com.alvefen.phantom.service.ReceiverService;
import com.alvefen.phantom.ui.dialog.UpdateDialogFrag;

import javax.inject.Inject;

import cn.jpush.android.api.JPushInterface;

/**
 * The main screen's start: resumes push if stopped and (re)starts the live-update socket (OkHttpWsService) and
 * ReceiverService, as the older main screen did; asks for storage (the update package is saved there), then checks
 * for a newer app version (GET /new_android_version) and offers it in the update dialog unless "not now" was chosen
 * within a day.
 */
public class MainPresenter extends BasePresenter implements MainContract.Presenter {

    static final int REQUEST_STORAGE = 1;

    private final Context context;
    private final ApiManager apiManager;
    private MainContract.View view;

    @Inject
    public MainPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(MainContract.View view) {
        this.view = view;
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        OkHttpWsService.reStart(context);
        ReceiverService.reStart(context);
        if (view.requestPermission(REQUEST_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkVersion();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The check runs either way: without storage the dialog still shows and the download reports the error.
        if (requestCode == REQUEST_STORAGE) {
            checkVersion();
        }
    }

    private void checkVersion() {
        if (System.currentTimeMillis() < AppPrefs.getUpdateRemindTime(context)) {
            return;
        }
        addSubscription(apiManager.userApi().checkVersion(NetworkUtils.getAppVersionCode())
                .compose(BasePresenter.applySchedulers())
                .subscribe(this::offerVersion, error -> {
                    // no answer: the main screen goes on without the offer
                }));
    }

    private void offerVersion(AppVersion version) {
        if (CommonUtils.versionANewerThenVersionB(version.version, currentVersionName())) {
            view.showUpgradeApp(UpdateDialogFrag.newInstance(version.version, version.description, true,
                    version.apk_url, null));
        }
    }

    private String currentVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.showToast(getErrorMessage(context, e));
    }
}
