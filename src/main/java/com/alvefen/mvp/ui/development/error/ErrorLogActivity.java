/*
 * Shows log text chosen by the presenter, which picks crash, error or request logs and sends logs
 * through a button on the top bar. Views are bound and the presenter is injected before
 * attachView, and onDestroy passes teardown on to the presenter.
 */
package com.alvefen.mvp.ui.development.error;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

import javax.inject.Inject;

public class ErrorLogActivity extends BaseActivity implements ErrorContract.View {
    @BindView(R.id.tv_content) TextView tvContent;
    @BindView(R.id.phantom_bar) PhantomBar phantomBar;
    @Inject ErrorLogPresenter presenter;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_log);
        ButterKnife.bind(this);
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        // The second listener sends the logs with this activity as the Context. It relies on
        // presenter being injected just before, and the third slot is left empty.
        phantomBar.setClickListeners(this, view -> presenter.sendLogs(this), null);
        presenter.attachView(this);
    }
    @Override public void showToast(String msg) {
        super.showToast(msg);
    }

    /**
     * The value is set as the text as it arrives, whatever kind of content the presenter chose.
     */
    @Override public void showContent(String type) {
        tvContent.setText(type);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Public with one View parameter, the form Android needs for a handler named in a layout's
     * android:onClick attribute.
     */
    public void crashLog(View view) {
        presenter.clickCrashLog();
    }

    public void requestLog(View view) {
        presenter.clickRequestLog();
    }

    public void errorLog(View view) {
        presenter.clickErrorLog();
    }

    
    @Override public void showLoadingDialog(boolean visibility) {
        super.showLoadingDialog(visibility);
    }
}
