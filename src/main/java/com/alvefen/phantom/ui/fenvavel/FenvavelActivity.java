/*
 * Shows one camera in two tabs, real-time and playback, and keeps the window in step with the
 * screen orientation. onCreate builds the pager, resolves a camera id from the extras and loads
 * that camera from the local provider. When the load returns, the camera and its connect type are
 * stored and an INTENT_GET_CAMERA broadcast tells listeners they can now call getCamera,
 * getConnectType and getService. Portrait shows the action bar and tabs, landscape hides them and
 * goes full screen, and in landscape the back key becomes an INTENT_PRESS_BACK broadcast. The
 * rename item changes the title at once but changes the stored name only after the server accepts
 * it.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.server.event.DeviceNameChangedEvent;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.provider.FenvavelCameras;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.android.util.UiUtils;
import com.alvefen.phantom.util.ActivityUtils;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class FenvavelActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    public static final String EXTRA_CAMERA = "extra_camera";
    public static final String EXTRA_CAMERA_ID = "extra_camera_id";

    private FenvavelCamera camera;
    private FenvavelConnectType connectType;

    private FenvavelPagerAdapter pagerAdapter;
    private Fragment[] fragments;

    /**
     * Tab titles in the same order as the fragments built in initViewPager: index 0 is real-time
     * and index 1 is playback.
     */
    public static final String[] titles = new String[]{
            "实时", "回放",
    };

    private ApiService service;

    /**
     * These actions go out through sendBroadcast, so receivers must register for them through a
     * Context and not through LocalBroadcastManager.
     */
    public static final String INTENT_GET_CAMERA = "fenvavelActivity_get_camera";
    public static final String INTENT_PRESS_BACK = "fenvavelActivity_press_back";

    public static final String STATE_IS_FULLWINDOW = "is_full_window";

    /**
     * Set by onUserLeaveHint and cleared on every onResume.
     */
    private boolean backHome = false;

    public static void startActivity(Activity activity, FenvavelCamera camera) {
        Intent intent = new Intent(activity, FenvavelActivity.class);
        intent.putExtra(EXTRA_CAMERA, camera);
        activity.startActivity(intent);
    }

    /**
     * Passes only the id; onCreate uses this extra only when no camera extra is present.
     */
    public static void startActivity(Fragment fragment, int cameraId) {
        Intent intent = new Intent(fragment.getActivity(), FenvavelActivity.class);
        intent.putExtra(EXTRA_CAMERA_ID, cameraId);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenvavel);
        ButterKnife.bind(this);

        ActivityUtils.setupActionBar(this);

        FenvavelCamera extraCamera = getIntent().getParcelableExtra(EXTRA_CAMERA);
        // A camera extra wins over the id extra: a camera with id 7 loads camera 7, and with
        // neither extra present the id is 0.
        int cameraId = extraCamera != null ? extraCamera.id : getIntent().getIntExtra(EXTRA_CAMERA_ID, 0);
        service = new ApiService(this);

        initViewPager();

        // A failed init only shows a warning; the screen still opens.
        if (!FenvavelUtil.init(this)) {
            Toast.makeText(this, "羚羊云服务连接失败,可能无法播放录像!", Toast.LENGTH_SHORT)
                    .show();
        }

        getFenvavelCameraLocal(cameraId);

        // In landscape, when the system UI flags return to exactly zero (bars visible again),
        // fullscreen is put back after a 1000 ms delay.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                            getMainThreadHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setWindow(false);
                                }
                            }, 1000);
                        }
                    }
                }
        );

    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so true clears FULLSCREEN and shows the
     * bars with a light status bar, while false hides the status bar.
     */
    public void setWindow(boolean isToFullWindow) {
        View decorView = getWindow().getDecorView();
        if (isToFullWindow) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
    }

    /**
     * Does nothing when the theme has no action bar; showing the bar also runs
     * ActivityUtils.setupActionBar again.
     */
    private void setActionBar(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (!show){
            actionBar.hide();
        }else{
            actionBar.show();
            ActivityUtils.setupActionBar(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fullscreen is reapplied only for a resume that followed onUserLeaveHint, and only in
        // landscape.
        if (backHome && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setWindow(false);
        }
        backHome = false;
    }

    private void initViewPager() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Fresh fragments are made on each onCreate; their order must match titles, since both
        // arrays go to the adapter together.
        fragments = new Fragment[]{new FenvavelRealTimeFragment(), new FenvavelPlayBackFragment()};

        pagerAdapter = new FenvavelPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rename, menu);

        UiUtils.setupRenameMenuItem(menu.findItem(R.id.action_rename),
                new UiUtils.RenameCallback() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return super.onMenuItemActionExpand(item);
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        return super.onMenuItemActionCollapse(item);
                    }

                    @Override
                    public String getName() {
                        // camera is null until the callback of getFenvavelCameraLocal has run.
                        return camera == null ? "" : camera.name;
                    }

                    @Override
                    public void finishRename(@NonNull String name) {
                        rename(name);
                    }
                });

        return true;
    }

    private void rename(final String name) {
        // The title changes at once. A rejected or failed rename restores it from camera.name.
        setTitle(name);

        // Reads camera.id, so the camera must be loaded first. On success the new name is kept and
        // a DeviceNameChangedEvent carrying the device identifier is posted on the default
        // EventBus.
        service.renameFenvavelCamera(
                camera.id, name,
                new Action1<FenvavelResponse>() {
                    @Override
                    public void call(FenvavelResponse response) {
                        if (response.success) {
                            camera.name = name;
                            EventBus.getDefault().post(
                                    new DeviceNameChangedEvent(camera.device_identifier, camera.name));
                        } else {
                            setTitle(camera.name);
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setTitle(camera.name);
                        Toast.makeText(FenvavelActivity.this, "重命名失败", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // The keyboard is hidden right after the request is sent, without waiting for its result.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    0);
        }
    }

    /**
     * The field is set in the subscriber, while the title, connect type and broadcast are posted
     * with runOnUiThread, so they run on the main thread whichever thread delivers the camera.
     */
    public void getFenvavelCameraLocal(int cameraId) {
        FenvavelCameras.getFenvavelCamera(
                this, cameraId, AppPrefs.getUserId(this)
        ).subscribe(new Action1<FenvavelCamera>() {
            @Override
            public void call(final FenvavelCamera camera) {
                FenvavelActivity.this.camera = camera;

                FenvavelActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitle(camera == null ? "" : camera.name);

                        // A null camera gives an empty title and a null connect type, and the
                        // broadcast is still sent, so receivers must handle getCamera returning
                        // null.
                        connectType = camera == null ? null : FenvavelUtil.getConnectType(FenvavelActivity.this, camera.connect_type);

                        sendBroadcast(new Intent(INTENT_GET_CAMERA));
                    }
                });
            }
        });
    }

    /**
     * getCamera and getConnectType return null until the load callback has run.
     */
    public ApiService getService() {
        return service;
    }

    public FenvavelCamera getCamera() {
        return camera;
    }

    public FenvavelConnectType getConnectType() {
        return connectType;
    }

    /**
     * Portrait brings back the bars, the action bar and the tabs; any other orientation hides all
     * three and goes fullscreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setWindow(true);
            setActionBar(true);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            setWindow(false);
            setActionBar(false);
            tabLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape the back key is consumed and broadcast instead of closing the activity; in
        // portrait it gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sendBroadcast(new Intent(INTENT_PRESS_BACK));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        backHome = true;
    }

}
