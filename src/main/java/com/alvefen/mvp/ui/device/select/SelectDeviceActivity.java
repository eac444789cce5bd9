/*
 * Hosts a device-selection fragment and connects it to an injected presenter. start packs an
 * identifier list and a mode into the intent. onCreate adds the fragment and wires the bar's
 * confirm action to save the fragment's selected identifiers and close. It then injects the
 * presenter, passes it the intent data and attaches itself as the view. Results come back through
 * updateDevice, which forwards them to the fragment.
 */
package com.alvefen.mvp.ui.device.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.device.SelectDeviceFragment;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SelectDeviceActivity extends BaseActivity implements DeviceSelectContract.View {
    @Inject
    DeviceSelectPresenter presenter;

    SelectDeviceFragment fragment;

    @BindView(R.id.phantom_bar)
    PhantomBar phantomBar;

    /**
     * ids must be an ArrayList or null, because the cast to ArrayList throws ClassCastException
     * for any other List type; onCreate reads it back as a Serializable extra.
     */
    public static void start(Context context, List<String> ids, int modeSingle) {
        Intent starter = new Intent(context, SelectDeviceActivity.class);
        starter.putExtra("extra_idfs", (ArrayList) ids);
        starter.putExtra("extra_mode", modeSingle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_select_device2);
        ButterKnife.bind(this);
        fragment = new SelectDeviceFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // The listener reads fragment only when clicked, and finish runs right after saveSelected
        // returns.
        phantomBar.setClickListeners(this, v -> {
            presenter.saveSelected(fragment.getSelectedIdentifiers());
            finish();
        }, null);
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        // presenter is injected just above and is null before that, so this call must stay after
        // injection; initData runs before attachView, and the mode falls back to 0 when the extra
        // is absent.
        presenter.initData(
                (List) getIntent().getSerializableExtra("extra_idfs"),
                getIntent().getIntExtra("extra_mode", 0));
        presenter.attachView(this);
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void updateDevice(List<Device> devices, List<String> selected) {
        fragment.setData(devices, selected);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds once the activity is destroyed.
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean loading) {
        super.showLoadingDialog(loading);
    }
}
