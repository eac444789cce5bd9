/*
 * Shows a developer settings screen that opens the error log viewer, toggles hidden scenes and
 * triggers area migration, sending the last two actions to DevelopmentPresenter. The presenter
 * reports back through showData, which fills the switch and the last-migration label, and through
 * operateLoading, which shows or hides this screen's own LoadingDialog. onCreate must bind views
 * and inject the presenter before attachView, and onDestroy passes teardown on to the presenter.
 */
package com.alvefen.mvp.ui.development;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.custom.LoadingDialog;
import com.alvefen.mvp.ui.development.error.ErrorLogActivity;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

import javax.inject.Inject;

public class DevelopmentActivity extends BaseActivity implements DevelopmentContract.View {
    @BindView(R.id.rl_crash_log) RelativeLayout rlCrashLog;
    @BindView(R.id.rl_hidden) RelativeLayout rlHidden;
    @BindView(R.id.rl_migration) RelativeLayout rlMigration;
    @BindView(R.id.switch_hidden) SwitchCompat switchCompat;
    @BindView(R.id.last_migration_time) TextView lastMigrateTime;
    @BindView(R.id.phantom_bar) PhantomBar phantomBar;

    @Inject DevelopmentPresenter presenter;
    private LoadingDialog loadingDialog;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development);
        ButterKnife.bind(this);
        phantomBar.setBackFinish(this);
        // Created before the presenter is attached, so operateLoading always has a dialog to show
        // or dismiss.
        loadingDialog = new LoadingDialog(this);
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        // Must follow the injection just above, because presenter stays null until the app
        // component fills it.
        presenter.attachView(this);
    }
    @Override public void showToast(String msg) {
        super.showToast(msg);
    }

    /**
     * Uses this activity's own LoadingDialog, unlike showLoadingDialog, which hands off to
     * BaseActivity's handling.
     */
    @Override public void operateLoading(boolean visibility) {
        if (visibility){
            loadingDialog.show();
        }else{
            loadingDialog.dismiss();
        }
    }

    @Override public void showData(boolean hidden, String lastMigrateTimeStr) {
        switchCompat.setChecked(hidden);
        // The time string is passed as a format argument into the string resource, not shown on
        // its own.
        lastMigrateTime.setText(getString(R.string.text_last_migrate_area_time, lastMigrateTimeStr));
    }

    @OnClick({R.id.rl_crash_log, R.id.rl_hidden, R.id.rl_migration})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_crash_log:
                startActivity(new Intent(DevelopmentActivity.this, ErrorLogActivity.class));
                break;
            case R.id.rl_hidden:
                // The click lands on the row, not the switch, so the presenter gets whatever
                // checked state the switch shows at that moment.
                presenter.displayHiddenScene(switchCompat.isChecked());
                break;
            case R.id.rl_migration:
                presenter.migrateArea();
                break;
        }
    }

    
    @Override public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the presenter can release its link to this view.
        presenter.onDestroy();
    }

    
    @Override public void showLoadingDialog(boolean visibility) {
        super.showLoadingDialog(visibility);
    }
}
