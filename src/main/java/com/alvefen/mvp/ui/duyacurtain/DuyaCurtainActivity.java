/*
 * Hosts the detail screen for a curtain or shutter device. createPresenter reads the Device passed
 * by start, injects and binds the presenter, then adds the control fragment. gotoSetting, or the
 * set-path dialog, adds a settings fragment on top. While that fragment is visible, back asks for
 * confirmation, and leaving pops the back stack and restores the menu and title. The bar's menu
 * and title depend on which fragment is shown and on presenter state.
 */
package com.alvefen.mvp.ui.duyacurtain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailActivity;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;

import javax.inject.Inject;

public class DuyaCurtainActivity extends DeviceDetailActivity implements DuyaCurtainContract.CallBack, DuyaCurtainContract.View {

    @Inject
    DuyaCurtainPresenter presenter;

    private FragmentManager fragmentManager;


    /**
     * The Device is stored under the key "device", which initPresenter reads back.
     */
    public static void start(Context context, Device device) {
        Intent intent = new Intent(context, DuyaCurtainActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }


    @Override
    public DuyaCurtainContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_duyacurtain;
    }

    @Override
    public DeviceDetailContract.Presenter createPresenter() {
        return initPresenter();
    }

    /**
     * Without a device the activity finishes and null is returned. Injection must come before
     * addView and initDevice because it is what sets the presenter field. showFragment reads
     * presenter.getTitle, so it runs after initDevice.
     */
    public DuyaCurtainPresenter initPresenter() {
        Device device = getIntent().getParcelableExtra("device");
        if (device == null) {
            finish();
            return null;
        }
        ((PhantomApp) getApplication()).getAppComponent().inject(this);

        presenter.addView(this, device.getId());
        presenter.initDevice(device);


        fragmentManager = getSupportFragmentManager();

        phantomBar.setBackListenter(view -> onBackPressed());
        showFragment(false);
        return presenter;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void gotoSetting() {
        showFragment(true);
    }

    private void showFragment(boolean setting) {
        // Fragments are added, not replaced, so the settings fragment sits over the control
        // fragment. The tag "setting" is what onBackPressed and popSettingFragment look up.
        BaseFragment fragment = setting ? new CurtainSettingFragment() : new CurtainFragment();
        fragmentManager.beginTransaction()
                .add(R.id.container, fragment, setting ? "setting" : "used")
                .addToBackStack("")
                .commit();

        setMenu(setting);
        phantomBar.setTitle(setting ? "设置行程" : presenter.getTitle());
    }

    private void setMenu(boolean setting) {
        // Settings get menu 0. Otherwise a shutter gets its own menu, and a curtain gets one of
        // two menus depending on whether manual mode is enabled.
        int menuRes = setting ? 0
                : (presenter.isShutter() ? R.menu.menu_shutter :
                (presenter.isManualEnable() ? R.menu.menu_curtain_2 : R.menu.menu_curtain));
        phantomBar.setMenu(menuRes, item -> {
            switch (item.getItemId()) {
                case R.id.item_enable_manual:
                    presenter.enableManual();
                    break;
                case R.id.item_rename:
                    presenter.clickRename();
                    break;
                case R.id.item_set_path:
                    showSetPathDialog();
                    break;
            }
            return true;
        });
    }

    @Override
    public void updateMenu() {
        setMenu(false);
    }

    @Override
    public void back() {
        popSettingFragment();
    }

    @Override
    public void onBackPressed() {
        // Back never pops the control fragment; it finishes the activity. Only a visible settings
        // fragment gets the confirmation dialog.
        Fragment fragment = fragmentManager.findFragmentByTag("setting");
        if (fragment != null && fragment.isVisible()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Does nothing unless settings is visible. It pops the top back-stack entry, the settings
     * fragment, and restores the control view's menu and title.
     */
    final void popSettingFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag("setting");
        if (fragment != null && fragment.isVisible()) {
            fragmentManager.popBackStack();
            setMenu(false);
            phantomBar.setTitle(presenter.getTitle());
        }
    }

    final void showSetPathDialog() {
        // typeName fills both placeholders in the warning text.
        String typeName = getString(presenter.isShutter() ? R.string.text_shutter : R.string.text_curtain);
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.text_set_duya_curtain_warn, typeName, typeName))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.text_goto_setting, (dialog, which) -> {
                    dialog.dismiss();
                    gotoSetting();
                })
                .create().show();
    }

    private void showExitDialog() {
        String typeName = getString(presenter.isShutter() ? R.string.text_shutter : R.string.text_curtain);
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.text_curtain_path_exit_tip, typeName))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.exit, (dialog, which) -> {
                    // Leaving settings also calls clearPath on the presenter.
                    popSettingFragment();
                    presenter.clearPath();
                })
                .create().show();
    }
}
