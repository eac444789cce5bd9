/*
 * Shows one store app's details and drives its install, update and open flow. start passes the app
 * as a parcelable extra; onCreate builds the views, then bindData looks the app up in the local
 * database and sets installState. That state picks the install button's label and what a click on
 * it does. Installing asks the server first and then downloads the bundle, while updating
 * downloads directly. A finished download writes the file path to the database, sends local
 * broadcasts and reruns bindData so the button shows the new state. httpService and downloadTask
 * are shared by these callbacks and cancelled in onDestroy.
 */
package com.alvefen.phantom.ui.apps;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alvefen.phantom.R;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.android.api.provider.DoorSensors;
import com.alvefen.phantom.android.api.provider.newpro.DBReactApp;
import com.alvefen.phantom.android.api.service.ApiReactAppService;
import com.alvefen.phantom.android.api.service.model.response.ApiReactApp;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.utils.DownloadPathResolver;
import com.alvefen.phantom.manager.DownloadManager;
import com.alvefen.phantom.models.newmodels.ReactApp;
import com.alvefen.phantom.ui.BaseActivity;
import com.alvefen.phantom.ui.base.BaseWebViewActivity;
import com.alvefen.phantom.ui.fragments.AppFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class AppDetailActivity extends BaseActivity implements AppDetailActivityImp {
    /**
     * Set by resolveInstallState. NOT_INSTALL means there is no local row, UPDATE means the server
     * version is strictly newer than the stored one, and INSTALLED covers every other case.
     */
    private enum InstallState {
        NOT_INSTALL, INSTALLED, UPDATE
    }

    private static final int requestCode = CommonUtils.getUniqueInteger();

    /**
     * Pages through the preview images two per page, building one IconPreviewFragment from each
     * pair.
     */
    private static class IconPreviewPagerAdapter extends FragmentPagerAdapter {
        private String[][] images;

        public IconPreviewPagerAdapter(FragmentManager fm, String[] images) {
            super(fm);
            this.images = splitImagePairs(images);
        }

        /**
         * Packs the flat URL array into rows of two, rounding the row count up. Example: five URLs
         * give a 3x2 array; rows 0 and 1 are full, and row 2 holds the fifth URL with its second
         * slot left null. A null or empty input returns null, which getCount turns into zero
         * pages.
         */
        private String[][] splitImagePairs(String[] images) {
            if (images == null || images.length == 0) {
                return null;
            }

            final int[] dimens = {
                    images.length % 2 == 0 ? images.length / 2 : images.length / 2 + 1,
                    2
            };

            String[][] output = (String[][]) Array.newInstance(String.class, dimens);
            for (int i = 0; i < images.length; i++) {
                // i / 2 picks the row and i % 2 picks the slot, so URL index 3 lands at [1][1].
                output[i / 2][i % 2] = images[i];
            }

            return output;
        }

        @Override
        public Fragment getItem(int position) {
            final String[] currentPair = images[position];
            // Every row is built with length two, so with an odd image count the last page
            // receives the single URL plus null as its second image.
            return IconPreviewFragment.newInstance(currentPair[0], currentPair.length == 1 ? null : currentPair[1]);
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.length;
        }
    }

    private ViewPager iconPager;
    private CirclePageIndicator pageIndicator;
    private TextView developerView;
    private Button installButton;
    private TextView descView;
    private TextView downloadCountView;
    private TextView updateTimeView;
    private RatingBar scoreBar;
    private RelativeLayout scoreContainer;
    private LinearLayout devicesContainer;
    private TextView authInfoView;

    /**
     * Holds one view per entry of app.depend_devices; initViews creates them and bindData fills
     * them by index.
     */
    private List<AppDeviceView> deviceViews;

    private AlertDialog loadingDialog;
    /**
     * Kept so that onDestroy can cancel a download that is still running.
     */
    private AsyncTask downloadTask;
    private ApiReactAppService httpService;

    // app is from server
    private ReactApp app;
    // local db app
    private ReactApp localApp;
    /**
     * Recomputed on every bindData call and read by the install button's click handler.
     */
    private InstallState installState;

    /**
     * Stores the app under extra_react_app, the key that onCreate reads back.
     */
    public static void start(Context context, ReactApp app) {
        final Intent intent = new Intent(context, AppDetailActivity.class);
        intent.putExtra("extra_react_app", app);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_react_app_detail);

        // The extra must be present, because app is dereferenced right away and throughout the
        // class.
        app = getIntent().getParcelableExtra("extra_react_app");
        httpService = new ApiReactAppService(this);

        setTitle(app.name);

        // initViews has to run first, because bindData writes into the views and the deviceViews
        // list that it creates.
        initViews();
        bindData();
    }

    private void initViews() {
        loadingDialog = com.alvefen.phantom.util.ActivityUtils.createProgressDialog(this, null);
        iconPager = (ViewPager) findViewById(R.id.viewPager_icon_preview);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        developerView = (TextView) findViewById(R.id.tv_user_name);
        installButton = (Button) findViewById(R.id.btn_install);
        descView = (TextView) findViewById(R.id.tv_app_desc);
        downloadCountView = (TextView) findViewById(R.id.tv_download_quantity);
        updateTimeView = (TextView) findViewById(R.id.tv_update_time);
        scoreBar = (RatingBar) findViewById(R.id.ratingBar_score);
        scoreContainer = (RelativeLayout) findViewById(R.id.relative_container_score);
        devicesContainer = (LinearLayout) findViewById(R.id.linear_container_used_devices);
        authInfoView = (TextView) findViewById(R.id.tv_auth_info);

        deviceViews = new ArrayList<>();

        // The number of device rows is fixed here from the app as first received, and later
        // bindData calls reuse these rows.
        for (int i = 0; i < app.depend_devices.size(); i++) {
            final AppDeviceView deviceView = new AppDeviceView(this);
            deviceView.setClickable(true);
            deviceView.setOnClickListener(deviceClickListener);
            deviceViews.add(deviceView);
            devicesContainer.addView(deviceView);
        }

        // Both views share one listener, which branches on the id of the clicked view.
        installButton.setOnClickListener(buttonClickListener);
        scoreContainer.setOnClickListener(buttonClickListener);
    }

    private void bindData() {
        // app from db
        localApp = DBReactApp.query(getContentResolver(), app.id);
        // localApp is queried again on every call, so a call made after a download sees the row
        // just written. The state then moves on, for example from NOT_INSTALL to INSTALLED.
        installState = resolveInstallState(app, localApp);

        iconPager.setAdapter(new IconPreviewPagerAdapter(getSupportFragmentManager(), app.images_url));
        pageIndicator.setViewPager(iconPager);
        developerView.setText(getString(R.string.developer) + " : " + app.user_name);

        descView.setText(app.description);
        downloadCountView.setText(getString(R.string.download) + " : " + String.valueOf(app.download_quantity) + getString(R.string.quantity));
        updateTimeView.setText(getString(R.string.update) + " : " + app.last_updated);
        scoreBar.setRating(app.app_score);

        for (int i = 0; i < deviceViews.size(); i++) {
            // Pairs row i with device i, which requires depend_devices to have at least as many
            // entries as there are rows.
            deviceViews.get(i).bindDevice(app.depend_devices.get(i));
        }

        authInfoView.setText(app.auth_info);

        // The label mirrors installState, and buttonClickListener uses the same state to choose
        // between install, open and update.
        switch (installState) {
            case INSTALLED:
                installButton.setText(R.string.open);
                break;

            case NOT_INSTALL:
                installButton.setText(R.string.install);
                break;

            case UPDATE:
                installButton.setText(R.string.update);
                break;

            default:
                break;
        }
    }

    /**
     * With no local row the app counts as not installed. Otherwise the state is UPDATE only when
     * the server version is strictly newer: server 1.2.0 against local 1.1.9 gives UPDATE, while
     * an equal or older server version gives INSTALLED.
     */
    private InstallState resolveInstallState(ReactApp app, ReactApp localApp) {
        InstallState installState;
        if (localApp == null) {
            installState = InstallState.NOT_INSTALL;
        } else {
            // Copying the path lets AppDetailForReact, which loads app.jsFilePath as its bundle,
            // open the installed copy through this server object.
            app.jsFilePath = localApp.jsFilePath;
            // check if update
            installState = compareVersions(app.last_version, localApp.last_version) > 0
                    ? InstallState.UPDATE : InstallState.INSTALLED;
        }

        return installState;
    }

    /**
     * Compares dot-separated versions segment by segment and returns a negative, zero or positive
     * value; only the sign matters. Missing segments count as "0", so "1.0" equals "1". Both
     * arguments must be non-null, because split is called on each.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            // Segments made only of digits compare by value. Leading zeros are stripped, a longer
            // digit string counts as larger, and strings of equal length compare character by
            // character. Example: in "1.10" against "1.9" the second segments have lengths 2 and
            // 1, so the result is positive; "1.02" against "1.2" both reduce to "2" and tie.
            if (sa.matches("\\d+") && sb.matches("\\d+")) {
                // The lookahead keeps the final digit, so "000" becomes "0" rather than an empty
                // string.
                sa = sa.replaceFirst("^0+(?=.)", "");
                sb = sb.replaceFirst("^0+(?=.)", "");
                c = sa.length() != sb.length() ? sa.length() - sb.length() : sa.compareTo(sb);
            } else {
                // If either segment is not all digits, the two compare as text ignoring case, so
                // "1.b" is greater than "1.A".
                c = sa.compareToIgnoreCase(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this activity's requests and any running download task, so that their callbacks,
        // which use the dialog and the views, do not fire after destruction.
        httpService.cancelAll();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Registers the install with the server for the "android" platform, then downloads the bundle
     * as a new install. The server's reply replaces this.app, so the record that gets downloaded
     * and stored is the one the server returned, not the one passed in. A failed reply shows the
     * server's message, and a request error shows failed_install.
     */
    private void requestInstall(final ReactApp app) {
        loadingDialog.show();
        httpService.installApp(app.id, "android", new Action1<ApiReactApp>() {
                    @Override
                    public void call(ApiReactApp reactApp) {
                        loadingDialog.dismiss();
                        if (reactApp.success) {
                            AppDetailActivity.this.app = reactApp.app;

                            // these apps require at least one door sensor
                            if (AppDetailActivity.this.app.id == 16 ||
                                    AppDetailActivity.this.app.id == 14) {
                                // The result is handled through runOnUiThread, because either
                                // branch touches the UI by showing a toast or starting the
                                // download with its dialog.
                                DoorSensors.hasDoorSensor(AppDetailActivity.this)
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(final Boolean doorSensorExist) {
                                                AppDetailActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!doorSensorExist) {
                                                            Toast toast = Toast.makeText(AppDetailActivity.this, "您的账户下需要至少一个门窗传感器，才能订阅此项服务！", Toast.LENGTH_SHORT);
                                                            if (toast instanceof Toast) {
                                                                VdsAgent.showToast(toast);
                                                            } else {
                                                                toast.show();
                                                            }

                                                            loadingDialog.dismiss();
                                                        } else {
                                                            // Reached only when at least one door sensor exists;
                                                            // without one the flow ends at the toast and nothing
                                                            // is downloaded or saved.
                                                            downloadAndSave(AppDetailActivity.this.app, false);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                            } else  {
                                downloadAndSave(AppDetailActivity.this.app, false);
                            }
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), reactApp.message, Toast.LENGTH_LONG);
                            if (toast instanceof Toast) {
                                VdsAgent.showToast(toast);
                            } else {
                                toast.show();
                            }
                        }
                    }
                },

                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        loadingDialog.dismiss();

                        Toast toast = Toast.makeText(getApplicationContext(), R.string.failed_install, Toast.LENGTH_LONG);
                        if (toast instanceof Toast) {
                            VdsAgent.showToast(toast);
                        } else {
                            toast.show();
                        }
                    }
                });
    }

    /**
     * Downloads app.install_url to a path from DownloadPathResolver. On success it stores the file
     * path on app and writes app to the database, updating the existing row when isUpdate is true
     * (the UPDATE button) and inserting a new row otherwise. Progress reports are ignored, and the
     * loading dialog stays up for the whole download.
     */
    private void downloadAndSave(final ReactApp app, final boolean isUpdate) {
        // start download
        loadingDialog.show();
        // The task is stored so that onDestroy can cancel it; a later call replaces the reference.
        downloadTask = DownloadManager.getInstance(this)
                .download(app.install_url, DownloadPathResolver.getDownloadPath(this, app.install_url),
                        new DownloadManager.DownloadCallback() {
                            @Override
                            public void onProgressUpdate(int percent) {}

                            @Override
                            public void onSuccess(String filePath) {
                                loadingDialog.dismiss();
                                app.jsFilePath = filePath;
                                if (isUpdate) {
                                    DBReactApp.update(getContentResolver(), app);
                                } else {
                                    DBReactApp.insert(getContentResolver(), app);
                                }

                                // Three local broadcasts follow the save. The first carries the
                                // saved app under the install-service action, and the other two
                                // have no extras and use AppFragment.eventAction and
                                // "NoticeDataChange" as their actions.
                                Intent installServiceIntent = new Intent("AppDetailActivity_install_service");
                                installServiceIntent.putExtra("extra_react_app", app);
                                LocalBroadcastManager.getInstance(AppDetailActivity.this.getBaseContext()).sendBroadcast(installServiceIntent);
                                LocalBroadcastManager.getInstance(AppDetailActivity.this.getBaseContext()).sendBroadcast(new Intent(AppFragment.eventAction));
                                LocalBroadcastManager.getInstance(AppDetailActivity.this.getBaseContext()).sendBroadcast(new Intent("NoticeDataChange"));

                                // Running bindData again re-reads the database row just written,
                                // so the button switches to its open label.
                                bindData();
                            }

                            @Override
                            public void onFailed(String error) {
                                loadingDialog.dismiss();

                                Toast toast = Toast.makeText(getApplicationContext(), R.string.failed_install, Toast.LENGTH_LONG);
                                if (toast instanceof Toast) {
                                    VdsAgent.showToast(toast);
                                } else {
                                    toast.show();
                                }
                            }
                        });
    }

    /**
     * Rows can be clicked before bindDevice has run. A row with no device yet is ignored;
     * otherwise the device's sale_url opens in a web view.
     */
    private View.OnClickListener deviceClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            AppDeviceView deviceView = (AppDeviceView) v;
            if (deviceView.getAppDevice() != null) {
                BaseWebViewActivity.startWithUrl(v.getContext(), deviceView.getAppDevice().sale_url);
            }
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.btn_install:
                    // This is the same installState that set the button's label in bindData.
                    switch (installState) {
                        case NOT_INSTALL:
                            requestInstall(app);
                            break;

                        case INSTALLED:
                            EventTracker.getInstance(AppDetailActivity.this).trackDetailEvent(app.detail_regist_identify,"用户主动订阅");
                            // Opens the installed bundle using the current value of
                            // defaultSetting. app.jsFilePath was filled either from the local row
                            // in resolveInstallState or by the latest download.
                            AppDetailForReact.start(AppDetailActivity.this, app, AppDetailForReact.defaultSetting);
                            break;

                        case UPDATE:
                            // Updates skip the server install call and download straight over the
                            // existing database row.
                            downloadAndSave(app, true);
                            break;
                    }
                    break;

                case R.id.relative_container_score:
                    // Tapping the score area opens a rating dialog keyed by this app's id.
                    EvaluateDialog evaluateDialog = EvaluateDialog.newInstance(app.id);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    if (evaluateDialog instanceof DialogFragment) {
                        VdsAgent.showDialogFragment(evaluateDialog, fragmentManager, "evaluate_dialog");
                    } else {
                        evaluateDialog.show(fragmentManager, "evaluate_dialog");
                    }
                    break;
            }
        }
    };

    /**
     * Lets code that holds this activity as an AppDetailActivityImp share its service, whose
     * requests onDestroy cancels.
     */
    @Override
    public ApiReactAppService getHttpService() {
        return httpService;
    }
}
