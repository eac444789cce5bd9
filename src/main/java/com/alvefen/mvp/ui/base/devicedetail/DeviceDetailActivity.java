/*
 * Base for device detail screens: subclasses give a layout and build their presenter. This class
 * binds the title bar, sends its rename click to the presenter, and shows the rename dialog, title
 * and loading states the presenter asks for. onCreate sets the layout, binds views, creates the
 * dialog and wires the bar before it calls createPresenter, so subclasses may use bound views
 * there.
 */
package com.alvefen.mvp.ui.base.devicedetail;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.device.BasicDevice;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.custom.LoadingDialog;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.RenameDeviceDialog;

public abstract class DeviceDetailActivity extends BaseActivity implements DeviceDetailContract.View {

    /**
     * A second dialog, separate from the one the base class creates on demand:
     * operateLoadingDialog drives this one, showLoadingDialog the inherited one.
     */
    private LoadingDialog loadingDialog;

    @BindView(R.id.phantom_bar)
    public PhantomBar phantomBar;

    DeviceDetailContract.Presenter presenter;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        // The listener reads presenter only when clicked, and by then the assignment below has
        // run.
        phantomBar.setClickListeners(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickRename();
            }
        }, null);
        presenter = createPresenter();
    }

    protected Long getDeviceIdExtra() {
        // Returns -1 when the intent carries no "device_id". (Named so as not to clash with
        // Context.getDeviceId(), which API 34 added.)
        return getIntent().getLongExtra("device_id", -1);
    }

    @Override
    public void showRenameDialog(BasicDevice basicDevice) {
        // Confirming passes the entered name to presenter.saveName; cancelling does nothing.
        new RenameDeviceDialog(this, new RenameDeviceDialog.RenameCallBack() {
            @Override
            public void onSure(String name) {
                presenter.saveName(name);
            }

            @Override
            public void onCancel() {

            }
        }, basicDevice).show();
    }

    @Override
    public void showBarTitle(String title) {
        phantomBar.setTitle(title);
    }

    @Override
    public void operateLoadingDialog(boolean b) {
        // Uses the dialog built in onCreate, so it must not be called before onCreate.
        if (b) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoadingDialog(boolean b) {
        super.showLoadingDialog(b);
    }

    @Override
    public void showToast(String s) {
        super.showToast(s);
    }

    public abstract DeviceDetailContract.Presenter createPresenter();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the activity is torn down; null when createPresenter closed the screen.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

}
