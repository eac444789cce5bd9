package com.alvefen.mvp.ui.version;

import android.content.Context;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.util.NetworkUtils;
import com.alvefen.phantom.android.api.model.AppVersion;
import com.alvefen.phantom.util.DownloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

import rx.Observable;

/**
 * Version screen: GET /new_android_version?id=<version code> gives the newest version; when it differs from the
 * installed one the button downloads its APK (downloadFile) into the app's files and then installs it.
 */
public class VersionPresenter extends BasePresenter implements VersionContract.Presenter {

    static final String LABEL_UPDATE = "立即更新";
    static final String LABEL_INSTALL = "立即安装";
    static final String LABEL_LATEST = "已是最新版本";

    private final Context context;
    private final ApiManager apiManager;
    private VersionContract.View view;
    private AppVersion newVersion;
    private File apk;

    @Inject
    public VersionPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(VersionContract.View view) {
        this.view = view;
        final String current = currentVersionName();
        addSubscription(apiManager.userApi().checkVersion(NetworkUtils.getAppVersionCode())
                .compose(BasePresenter.applySchedulers())
                .subscribe(version -> {
                    boolean isNew = version != null && version.version != null && version.apk_url != null
                            && !version.version.equals(current);
                    newVersion = isNew ? version : null;
                    view.showAppVersion(isNew, isNew ? version.version : current,
                            isNew ? version.description : "");
                    view.showBtnLabel(isNew ? LABEL_UPDATE : LABEL_LATEST);
                }, e -> {
                    view.showAppVersion(false, current, "");
                    view.showBtnLabel(LABEL_LATEST);
                    handleThrowable(e);
                }));
    }

    private String currentVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void clickBtn(String label) {
        if (LABEL_INSTALL.equals(label) && apk != null) {
            DownloadUtil.installApk(context, apk.getAbsolutePath());
        } else if (LABEL_UPDATE.equals(label) && newVersion != null) {
            view.displayProgressBar(true);
            final File target = new File(context.getFilesDir(), "phantom-" + newVersion.version + ".apk");
            addSubscription(apiManager.userApi().downloadFile(newVersion.apk_url)
                    .flatMap(body -> {
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                            return Observable.just(target);
                        } catch (Exception e) {
                            return Observable.<File>error(e);
                        }
                    })
                    .compose(BasePresenter.applySchedulers())
                    .subscribe(file -> {
                        apk = file;
                        view.displayProgressBar(false);
                        view.showBtnLabel(LABEL_INSTALL);
                        DownloadUtil.installApk(context, file.getAbsolutePath());
                    }, this::handleThrowable));
        }
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            view.displayProgressBar(false);
            view.showToast(getErrorMessage(context, e));
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
