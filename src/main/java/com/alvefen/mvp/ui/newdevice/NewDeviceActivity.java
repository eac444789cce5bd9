/*
 * Hosts a bare screen that only inflates its layout, binds views, and injects a presenter that it
 * attaches itself to. The presenter's lifetime follows the activity's: it is attached at the end
 * of onCreate and told to clean up in onDestroy.
 */
package com.alvefen.mvp.ui.newdevice;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;

import javax.inject.Inject;

public class NewDeviceActivity extends BaseActivity implements NewDeviceContract.View {

    @Inject
    NewDevicePresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);

        setContentView(R.layout.activity_newdevice);
        ButterKnife.bind(this);

        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        presenter.attachView(this);
    }

    /**
     * Delegates to the base activity so the presenter can reach this through the View contract.
     */
    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean cancellable) {
        super.showLoadingDialog(cancellable);
    }
}
