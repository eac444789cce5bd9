/*
 * Shows the app's version details and one action button, and leaves all decisions to an injected
 * VersionPresenter. onCreate binds the views, injects the presenter and attaches this activity as
 * its view. The presenter then pushes the version text, button label and progress state back
 * through the contract methods. Button taps send the button's current label to the presenter. Five
 * quick taps on the version text switch on a development mode flag, post an event and offer a jump
 * to DevelopmentActivity.
 */
package com.alvefen.mvp.ui.version;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.data.preference.PreferenceUtils;
import com.alvefen.mvp.server.event.DevelopmentModeEvent;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.development.DevelopmentActivity;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class VersionActivity extends BaseActivity implements VersionContract.View {

    @BindView(R.id.phantom_bar)
    PhantomBar phantomBar;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_version)
    Button btnVersion;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progress_bar2)
    ContentLoadingProgressBar progressBar2;

    @Inject
    VersionPresenter presenter;

    /**
     * Timestamps of the last five taps on the version text, oldest first. They are all zero until
     * five taps have been made, and again after each successful unlock.
     */
    private long[] clickTimes = new long[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        // Views must be bound before phantomBar is used on the next line.
        ButterKnife.bind(this);
        phantomBar.setBackFinish(this);
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        // Injection on the line above has to come first, since presenter is null until then.
        presenter.attachView(this);
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void showAppVersion(boolean isFindNewVersion, String versionName, String content) {
        phantomBar.setTitle(isFindNewVersion ? "发现新版本" : "版本信息");
        tvVersion.setText(getString(R.string.text_version_is, versionName));
        tvContent.setText(content);
        // Version data arriving means loading is done, so the spinner is hidden here.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showBtnLabel(String label) {
        btnVersion.setText(label);
    }

    @OnClick(R.id.btn_version)
    public void click() {
        // The label, not a fixed action, tells the presenter what the button should do; the
        // presenter sets that label through showBtnLabel.
        presenter.clickBtn(btnVersion.getText().toString());
    }

    // 3 秒内连续点击 5 次开启开发者模式
    @OnClick(R.id.tv_version)
    public void clickVersion() {
        // Drop the oldest tap by shifting left, then store the newest at the end. Example: taps at
        // uptime 100000, 100600, 101200, 101800 and 102400 leave 100000 in slot 0, which is at
        // least 102400 - 3000 = 99400, so the unlock fires; if slot 0 were older than three
        // seconds it would not.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - 3 * 1000)) {
            // Persist the flag and broadcast the change, so screens subscribed to
            // DevelopmentModeEvent can react.
            PreferenceUtils.putBoolean(this, "development_mode", true);
            EventBus.getDefault().post(new DevelopmentModeEvent());
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView(), "已开启水下八关", Snackbar.LENGTH_LONG)
                    .setAction("带我过去", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Finishing closes the version screen, so going back from the
                            // development screen does not return here.
                            startActivity(new Intent(VersionActivity.this, DevelopmentActivity.class));
                            finish();
                        }
                    }).setActionTextColor(getResources().getColor(android.R.color.white));

            // 有导航栏时, 把 Snackbar 抬高到导航栏之上
            if (ActivityHelper.hasNavigationBar(this)) {
                int navigationBarHeight = ActivityHelper.getNavigationBarHeight(this);
                // A zero height would change nothing, so the layout update is skipped.
                if (navigationBarHeight != 0) {
                    // Treats the Snackbar view's params as FrameLayout params and grows their
                    // bottom margin by the bar height.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    lp.bottomMargin += navigationBarHeight;
                    snackbar.getView().setLayoutParams(lp);
                }
            }

            snackbar.show();
            // A fresh zeroed array means another five fast taps are needed to trigger again.
            clickTimes = new long[5];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter releases its resources after the activity's own teardown.
        presenter.onDestroy();
    }

    @Override
    public void displayProgressBar(boolean isShow) {
        // The spinner and the button are shown alternately, never both at once.
        progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        btnVersion.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }
}
