/*
 * Hosts a fragment that lists scenario content items for one scene and connects it to an injected
 * presenter. start packs a scene id and device identifiers into the intent. onCreate wires the
 * bar's confirm action to save the fragment's items and close, then adds the fragment. It then
 * injects and attaches the presenter and hands it the scene id and identifiers. Items come back
 * through updateSci, which passes them to the fragment.
 */
package com.alvefen.mvp.ui.device.setstatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.db.model.ScenarioContentItem;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SetDeviceStatusActivity extends BaseActivity implements SetDeviceStatusContract.View {

    @Inject
    SetDeviceStatusPresenter presenter;

    SetDeviceStatusFragment fragment;

    @BindView(R.id.phantom_bar)
    PhantomBar phantomBar;

    public static void start(Context context, Long sceneId, ArrayList<String> devices) {
        Intent starter = new Intent(context, SetDeviceStatusActivity.class);
        starter.putExtra("extra_scene_id", sceneId);
        starter.putExtra("extra_device_idfs", devices);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_set_device_status2);
        ButterKnife.bind(this);

        // The listener is set before fragment is assigned; this works because it reads the field
        // only when clicked, after onCreate has run.
        phantomBar.setClickListeners(this, v -> {
            presenter.onSaveScis(fragment.getItems());
            finish();
        }, null);

        fragment = new SetDeviceStatusFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        // Here the view is attached before initData runs, the reverse of the order used on the
        // selection screen.
        presenter.attachView(this);

        // A missing extra leaves deviceIdfs null; a present one is cast unchecked to a String
        // list.
        final Serializable extraDeviceIdfs = getIntent().getSerializableExtra("extra_device_idfs");
        List<String> deviceIdfs = null;
        if (extraDeviceIdfs != null){
            deviceIdfs = (List<String>) extraDeviceIdfs;
        }
        // The scene id falls back to -1 when the extra is absent.
        presenter.initData(getIntent().getLongExtra("extra_scene_id", -1), deviceIdfs);
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void updateSci(List<ScenarioContentItem> scis) {
        fragment.setItems(scis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean loading) {
        super.showLoadingDialog(loading);
    }
}
