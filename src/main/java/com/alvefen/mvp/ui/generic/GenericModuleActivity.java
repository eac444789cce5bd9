/*
 * Shows one generic device module. onCreate reads the Device extra, sets up the title bar, injects
 * and attaches the presenter, then passes it the device through initData. showFragment, the
 * contract's View method, picks either a web page fragment or the native curtain fragment from the
 * module's vid and pid, and puts it in the frame container. Later module updates reach that
 * fragment through updateGenericModule, and fragments reach the presenter through getPresenter.
 * The fragment field is the state shared by the refresh menu, back handling and updates.
 */
package com.alvefen.mvp.ui.generic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.device.BasicDevice;
import com.alvefen.mvp.data.device.GenericModule;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.generic.fragment.KaiGaoCurtainFragment;
import com.alvefen.mvp.ui.generic.fragment.WebViewFragment;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.RenameDeviceDialog;

import javax.inject.Inject;

import static com.alvefen.phantom.android.api.model.GenericModule.SupportedGenericModule.*;

public class GenericModuleActivity extends BaseActivity implements GenericModuleContract.CallBack,
        GenericModuleContract.View {
    @Inject
    GenericModulePresenter presenter;
    @BindView(R.id.phantom_bar)
    PhantomBar phantomBar;

    /**
     * Holds the current content fragment. It stays null until showFragment runs, and the refresh
     * menu, onBackPressed and updateGenericModule all read it.
     */
    FragmentView fragment = null;


    /**
     * True when vid and pid match one of the nine module kinds listed here. showFragment has a
     * branch for each of them, so the two lists must change together.
     */
    public static boolean isSupported(Device device) {
        int vid = device.getVid();
        int pid = device.getPid();
        return AirQuality_EnvironmentSensor.match(vid, pid)
                || QDJH_EnvironmentSensor.match(vid, pid)
                || YUNTONG_EnvironmentSensor.match(vid, pid)
                || YUNTONG_EnvironmentSensor_2.match(vid, pid)
                || ZKSR_WaterPurifier.match(vid, pid)
                || ZKSR_FreshAirMachine.match(vid, pid)
                || WELL_FreshAirMachine.match(vid, pid)
                || CTDZ_FreshAirMachine.match(vid, pid)
                || KaiGaoCurtain.match(vid, pid);
    }

    /**
     * Passes the device under the "device" key, which onCreate reads back with getParcelableExtra.
     */
    public static void start(Context context, Device device) {
        Intent intent = new Intent(context, GenericModuleActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Device device = getIntent().getParcelableExtra("device");
        // Without a device there is nothing to show, so the activity closes before inflating its
        // layout, injecting or touching the presenter.
        if (device == null) {
            showToast("找不到该设备");
            finish();
            return;
        }
        ActivityHelper.init(this);
        setContentView(R.layout.activity_generic_module);
        // Binding must follow setContentView, because phantomBar is looked up in the inflated
        // layout and is used on the next lines.
        ButterKnife.bind(this);
        // One of these listeners opens the rename dialog for this device.
        phantomBar.setClickListeners(this, view -> renameDevice(device), null);
        phantomBar.setTitle(device.getName());
        phantomBar.setMenu(R.menu.menu_web_view, item -> {
            // 刷新菜单只对网页类的Fragment有效
            if (item.getItemId() == R.id.item_refresh && fragment != null && fragment instanceof WebViewFragment) {
                ((WebViewFragment) fragment).reload();
            }
            // Every menu click counts as handled, including the refresh item when the current
            // fragment is not a web page.
            return true;
        });

        PhantomApp app = (PhantomApp) getApplication();
        // Injection fills presenter, so it must run before attachView and initData below use it.
        app.getAppComponent().inject(this);

        presenter.attachView(this);

        // attachView comes before initData so the presenter already has its view while the device
        // loads.
        presenter.initData(device);
    }

    /**
     * Each of the three fresh-air kinds, the water purifier and each of the four environment
     * sensors gets a WebViewFragment on its own portal page, with the module id, user id and token
     * as query parameters. The curtain gets the native KaiGaoCurtainFragment. The chosen fragment
     * replaces whatever is in frame_container and is kept in fragment for later updates.
     */
    @Override
    public void showFragment(GenericModule module) {
        long vid = module.vid;
        long pid = module.pid;
        Long genericId = module.getId();
        AppPrefs.getToken(this);

        if (ZKSR_FreshAirMachine.match(vid, pid)
                || WELL_FreshAirMachine.match(vid, pid)
                || CTDZ_FreshAirMachine.match(vid, pid)) {
            // For a module id of 42, the query starts with air_id=42, followed by user_id and
            // token from AppPrefs.
            String url = "https://portal.example/suite/fresh_air_phantom?air_id="
                    + genericId + "&user_id=" + AppPrefs.getUserId(this)
                    + "&token=" + AppPrefs.getToken(this);
            fragment = WebViewFragment.newInstance(url);
        }
        else if (ZKSR_WaterPurifier.match(vid, pid))
            fragment = WebViewFragment.newInstance("https://portal.example/suite/water_phantom?"
                    + "&water_id=" + genericId
                    + "&user_id=" + AppPrefs.getUserId(this) +
                    "&token=" + AppPrefs.getToken(this));
        else if (AirQuality_EnvironmentSensor.match(vid, pid)
                || (QDJH_EnvironmentSensor.match(vid, pid))
                || (YUNTONG_EnvironmentSensor.match(vid, pid))
                || (YUNTONG_EnvironmentSensor_2.match(vid, pid))) {
            // sensor_ids carries a single id here, the module's own.
            String url = "https://portal.example/suite/sensors_phantom?user_id="
                    + AppPrefs.getUserId(this) + "&sensor_ids=" + genericId + "&token=" + AppPrefs.getToken(this);
            fragment = WebViewFragment.newInstance(url);
        } else if (KaiGaoCurtain.match(vid, pid))
            fragment = new KaiGaoCurtainFragment();

        // commit is asynchronous, so the fragment's view may not exist yet when the next update
        // arrives. The curtain fragment skips updates until it is bound.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commit();
    }

    /**
     * 该Activity所关联的Fragment只有
     * <p>
     * [{@link WebViewFragment}] 和
     * [{@link KaiGaoCurtainFragment}]
     * <p>
     * 所以这里就先根据他们的类型来判断，如果是WebViewFragment，那么就走他自己的逻辑
     * 而KaiGaoCurtainFragment，则什么也不干
     */
    @Override
    public void onBackPressed() {
        // A web fragment handles the back press first. The default back handling runs only when
        // handleBackPressed returns false or the fragment is not a web page.
        if ((fragment instanceof WebViewFragment) && (((WebViewFragment) fragment).handleBackPressed()))
            return;

        super.onBackPressed();
    }

    /**
     * Shows the rename dialog for a BasicDevice wrapping the device. A confirmed non-empty name
     * goes to presenter.rename, while an empty name or cancel does nothing.
     */
    public void renameDevice(final Device device) {
        new RenameDeviceDialog(this, new RenameDeviceDialog.RenameCallBack() {
            @Override
            public void onSure(String name) {
                if (!TextUtils.isEmpty(name))
                    presenter.rename(name);
            }

            @Override
            public void onCancel() {

            }
        }, new BasicDevice(device)).show();
    }

    @Override
    public void showToast(String str) {
        super.showToast(str);
    }

    @Override
    public void showTitle(String name) {
        phantomBar.setTitle(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null when onCreate returned early for a missing device, because injection
        // never ran.
        if (presenter != null)
            presenter.onDestroy();
    }

    //-------------callBack---------------
    @Override
    public GenericModulePresenter getPresenter() {
        // Gives hosted fragments the same presenter instance, which they use both to send commands
        // and to read the current module.
        return presenter;
    }

    @Override
    public void updateGenericModule(GenericModule module) {
        // Forwards to the fragment chosen by showFragment, so showFragment must run before the
        // first update.
        fragment.updateModule(module);
    }

    @Override
    public void showLoadingDialog(boolean flag) {
        super.showLoadingDialog(flag);
    }
}
