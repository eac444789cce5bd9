/*
 * Hosts the main screen as four tabs, each a lazily created fragment shown in one container and
 * swapped with hide and show, while an underline cursor slides under the chosen tab button.
 * onCreate binds views, injects the presenter, wires the tab buttons, restores the saved tab index
 * and then calls moveCursor, which positions the cursor and calls switchTab. The current index
 * lives in currentTabIndex and is written back to the saved state, so a recreated activity reopens
 * the same tab. Permission requests start here, and their results are passed on to the presenter.
 */
package com.alvefen.mvp.ui.main;

import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.mvp.ui.defense.tab.DefenseFragment;
import com.alvefen.mvp.ui.device.tab.DeviceFragment;
import com.alvefen.mvp.ui.scene.tab.SceneFragment;
import com.alvefen.mvp.ui.user.tab.UserFragment;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.ui.dialog.UpdateDialogFrag;

import javax.inject.Inject;

public class MainActivity extends BaseActivity implements View.OnClickListener, MainContract.View,
        com.alvefen.phantom.ui.MainActivityImp {

    /**
     * Filled by the app component in onCreate, so it is null before that call and must stay
     * injected before attachView runs.
     */
    @Inject
    MainPresenter presenter;

    /**
     * The four tab buttons are looked up in initTabButtons rather than bound by Butter Knife, so
     * they exist only after that call.
     */
    private Button deviceTabButton;

    private Button scenarioTabButton;

    private Button defenceTabButton;

    private Button mineTabButton;

    @BindView(R.id.cursor)
    ImageView cursor;

    @BindView(R.id.navigation_view)
    View navigationBar;

    /**
     * Measured once on the first moveCursor call and reused, so the cursor width is not updated
     * after a later size change.
     */
    private Point screenSize;

    private FragmentManager fragmentManager;

    /**
     * 当前选中tab index
     */
    private int currentTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restoring the index before moveCursor matters: if the fragment manager has restored a
        // fragment under that tab's tag, switchTab finds it as both target and current fragment
        // and leaves it as it is.
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_new_main);
        ButterKnife.bind(this);
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        fragmentManager = getSupportFragmentManager();
        initTabButtons();
        if(savedInstanceState != null){
            currentTabIndex = savedInstanceState.getInt("mCurrentTabIndex",0);
        }
        moveCursor(currentTabIndex);
        presenter.attachView(this);
    }

    /**
     * Only on Lollipop and later, resizes the bottom bar view to the height from ActivityHelper;
     * the cast requires that view's parent to be a RelativeLayout.
     */
    private void adjustNavigationBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) navigationBar
                    .getLayoutParams();
            lp.height = ActivityHelper.getNavigationBarHeight(this);
            navigationBar.setLayoutParams(lp);
        }
    }

    private void initTabButtons() {
        deviceTabButton = (Button) findViewById(R.id.btn_tab_device);
        scenarioTabButton = (Button) findViewById(R.id.btn_tab_scenario);
        defenceTabButton = (Button) findViewById(R.id.btn_tab_defence);
        mineTabButton = (Button) findViewById(R.id.btn_tab_mine);

        deviceTabButton.setOnClickListener(this);
        scenarioTabButton.setOnClickListener(this);
        defenceTabButton.setOnClickListener(this);
        mineTabButton.setOnClickListener(this);
    }

    /**
     * Maps the clicked id to a tab index; any other id, the device button included, falls through
     * to 0. A click on the tab already shown moves nothing and sends no tracking event.
     */
    @Override
    public void onClick(View v) {
        int newTabIndex = 0;
        switch (v.getId()) {
            case R.id.btn_tab_scenario:
                newTabIndex = 1;
                break;
            case R.id.btn_tab_defence:
                newTabIndex = 2;
                break;
            case R.id.btn_tab_mine:
                newTabIndex = 3;
                break;
        }
        if (newTabIndex != currentTabIndex) {
            moveCursor(newTabIndex);
            EventTracker.getInstance().onTabChanged(newTabIndex);
        }
    }

    /**
     * Splits the screen width into four equal slots, for example a 1080-pixel screen and index 2
     * give a width of 270 and a left margin of 540, and then switches the fragment.
     */
    private void moveCursor(int toIndex) {
        if(screenSize == null){
            screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursor
                .getLayoutParams();
        params.width = screenSize.x / 4;
        params.leftMargin = (screenSize.x) * toIndex / 4;
        cursor.setLayoutParams(params);
        switchTab(toIndex);
    }

    /**
     * Fragments are added once and then only hidden or shown, so each tab keeps its state between
     * switches. The old fragment is looked up with currentTabIndex before that field changes, and
     * the index is updated only when the target differs from the current fragment.
     */
    private void switchTab(int toIndex){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = getFragmentTag(toIndex);
        Fragment toFragment = fragmentManager.findFragmentByTag(tag);
        if(toFragment == null){
            toFragment = createFragment(toIndex);
            if(toFragment != null){
                transaction.add(R.id.frame_container, toFragment, tag);
            }
        }
        // The just-added fragment is not yet findable by tag, because the transaction has not been
        // committed, so on first launch this lookup returns null and only the new fragment is
        // shown.
        Fragment oldFragment = fragmentManager.findFragmentByTag(getFragmentTag(currentTabIndex));
        if(toFragment != oldFragment){
            if(oldFragment != null){
                oldFragment.setUserVisibleHint(false);
                transaction.hide(oldFragment);
            }
            toFragment.setUserVisibleHint(true);
            transaction.show(toFragment);
            currentTabIndex = toIndex;
        }
        // Commits even if the state has already been saved, without throwing; those changes may
        // then be lost on recreation.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Indexes 0 to 3 map to the device, scene, defense and user fragments; any other index returns
     * null.
     */
    private Fragment createFragment(int index){
        BaseFragment fragment = null;
        switch (index){
            case 0:
                fragment = new DeviceFragment();
                break;
            case 1:
                fragment = new SceneFragment();
                break;
            case 2:
                fragment = new DefenseFragment();
                break;
            case 3:
                fragment = new UserFragment();
                break;
        }
        return fragment;
    }

    /**
     * Tags depend only on the index, so the same tag finds the restored fragment after recreation.
     */
    private String getFragmentTag(int index){
        return "android:navigation:item:" + index;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, or the restored tab falls back to 0.
        outState.putInt("mCurrentTabIndex", currentTabIndex);
    }

    /**
     * Returns true when the system is older than M or the permission is already held. Otherwise it
     * starts the system prompt and returns false, and the answer arrives in
     * onRequestPermissionsResult with the same requestCode.
     */
    @Override
    public boolean requestPermission(int requestCode, final String permission) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                ContextCompat.checkSelfPermission(this, permission) != PackageManager
                        .PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The presenter gets the result after the framework handling, with the arrays unchanged.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the push library sees the foreground state.
        JPushInterface.onResume(MainActivity.this);
        ActivityHelper.setupNavigationBar(this, navigationBar);
        // Runs after setupNavigationBar on every resume, so the height is set again each time the
        // screen comes back.
        adjustNavigationBarHeight();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(MainActivity.this);
    }


    @Override
    public void showUpgradeApp(UpdateDialogFrag frag) {
        frag.show(getSupportFragmentManager(), "tag_update_dialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super, so the presenter is told last.
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean cancelable) {
        super.showLoadingDialog(cancelable);
    }

    @Override
    public void showRegisterRuser() {

    }

    @Override
    public void showToast(String err) {

    }


    // the services tab's fragments (ServicesFragment) reach the cloud through their host
    private com.alvefen.phantom.android.api.service.ApiService httpService;

    /**
     * Creates the service on first use and returns the same instance for the life of this
     * activity.
     */
    @Override
    public com.alvefen.phantom.android.api.service.ApiService getHttpService() {
        if (httpService == null) {
            httpService = new com.alvefen.phantom.android.api.service.ApiService(this);
        }
        return httpService;
    }
}
