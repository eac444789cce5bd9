/*
 * Shows a two-tab screen, one page listing controlled devices and one listing scenes, driven by an
 * injected SnpPresenter. onCreate binds views, injects and attaches the presenter and builds the
 * pager. It then asks the presenter to load data for the device named in the launching Intent,
 * given either as a Parcelable under "device" or as an id under "deviceId". The presenter calls
 * back through SnpContract.View to fill the pages, set the title and open dialogs. Each page
 * fragment calls back through SnpCallback when its button is tapped. The presenter is attached
 * before initData runs and is told of destruction in onDestroy.
 */
package com.alvefen.mvp.ui.snp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.BottomPopMenu;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.RenameDeviceDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class SnpActivity extends BaseActivity implements SnpCallback, SnpContract.View {
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;

    @Inject
    SnpPresenter presenter;
    /**
     * These two titles make getCount return 2, so the pager holds the device page at index 0 and
     * the scene page at index 1.
     */
    private final String[] pageTitles = {"控制设备", "情景"};

    private SnpItemFragment deviceFragment;
    private SnpItemFragment sceneFragment;

    private AlertDialog selectDialog;
    private ProgressDialog loadingDialog;
    private BottomPopMenu popMenu;
    private static final String[] editSceneMenuItems = new String[]{"配置情景", "情景排序"};

    /**
     * Passes the whole device as a Parcelable extra, so onCreate can set the bar title from its
     * name at once and then load by its id.
     */
    public static void startWithDevice(Context context, Device device){
        Intent intent = new Intent(context, SnpActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }
    /**
     * Passes only the id, so the title is left for the presenter to supply through showBarTitle.
     */
    public static void startWithDeviceId(Context context, Long deviceId){
        Intent intent = new Intent(context, SnpActivity.class);
        intent.putExtra("deviceId", deviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_snp);
        ButterKnife.bind(this);
        ((PhantomApp)getApplication()).getAppComponent().inject(this);
        // Views are bound and the presenter injected before attaching, so any callback from the
        // presenter finds phantomBar and the pager fields set.
        presenter.attachView(this);
        // The second listener forwards to presenter.clickRename, which can answer with
        // showRenameDialog.
        phantomBar.setClickListeners(this, v -> presenter.clickRename(), null);
        // Constructing the adapter also creates both page fragments and stores them in
        // deviceFragment and sceneFragment, before any initData result arrives.
        pager.setAdapter(new SnpPagerAdapter(getSupportFragmentManager()));
        tabs.setupWithViewPager(pager);
        tabs.setTabTextColors(Color.GRAY, getResources().getColor(R.color.primary_red));
        tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.primary_red));
        // init data
        Device device = getIntent().getParcelableExtra("device");
        // getLongExtra returns the default 0 when the extra is absent, so 0 means no id; a launch
        // from startWithDevice leaves this at 0 but takes the first branch.
        Long deviceId = getIntent().getLongExtra("deviceId", 0);
        if(device != null){
            showBarTitle(device.getName());
            presenter.initData(device.getId());
        } else if(deviceId != 0){
            presenter.initData(deviceId);
        } else {
            // With neither extra present, the screen reports the missing device and closes itself.
            showToast("找不到该设备");
            finish();
        }
        // This dialog is separate from the base class loading dialog and is only shown or hidden
        // through operateLoadingDialog.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在配置，您可以按动开关提高配置成功率");
    }

    @Override
    public void showRenameDialog(String name, String placeHolder){
        RenameDeviceDialog dialog = new RenameDeviceDialog(this, new RenameDeviceDialog.RenameCallBack() {
            @Override
            public void onSure(String name) {
                presenter.saveName(name);
            }

            @Override
            public void onCancel() {

            }
        }, name, placeHolder);
        dialog.show();
    }

    @Override
    public void refreshItemViews(boolean isDevice, List<String> list){
        // Only the page matching isDevice gets the list; a null list switches that page to its tip
        // text.
        if(deviceFragment != null && isDevice) deviceFragment.update(list);
        if(sceneFragment != null && !isDevice) sceneFragment.update(list);
    }

    @Override
    public void showToast(String toast) {
        super.showToast(toast);
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }

    @Override
    public void showBarTitle(String title){
        phantomBar.setTitle(title);
    }

    @Override
    public void selectDevice() {
        presenter.clickSelectDevice();
    }

    @Override
    public void editScene() {
        EventTracker.getInstance().trackEvent("设备-随心开关-情景-编辑情景");
        // Opens a bottom menu with two choices: index 0 reaches clickEditScene as true and index 1
        // as false, and each choice logs its own tracking event.
        popMenu = new BottomPopMenu(this, new ArrayList<String>(Arrays.asList(editSceneMenuItems)),
            which -> {
                presenter.clickEditScene(this, which==0);
                EventTracker.getInstance().trackEvent(which == 0
                        ? "设备-随心开关-情景-编辑情景-配置情景"
                        : "设备-随心开关-情景-编辑情景-情景排序");
            });
        popMenu.show(getWindow().getDecorView());
    }

    // SnpContract.View
    @Override
    public void showSelectDevice(String[] items, boolean[] selectedItems) {
        EventTracker.getInstance().trackEvent("设备-随心开关-编辑设备");
        // Checkbox changes are written straight into selectedItems, so the array the presenter
        // supplied is the one handed back to presenter.selectDevice on confirm.
        selectDialog = new AlertDialog.Builder(this)
                .setTitle("请选择设备")
                .setMultiChoiceItems(items, selectedItems, (dialog, which, isChecked) ->
                { selectedItems[which] = isChecked; })
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Confirming with every box unchecked shows a Snackbar on the device page
                    // instead of submitting; for two items, {false,false} stays local while
                    // {false,true} reaches the presenter.
                    boolean noneSelected = true;
                    for (boolean selected : selectedItems) {
                        if (selected) {
                            noneSelected = false;
                            break;
                        }
                    }
                    if (noneSelected && deviceFragment.getView() != null) {
                        Snackbar.make(deviceFragment.getView(), "您没有选择任何设备", Snackbar.LENGTH_SHORT).show();
                    } else {
                        EventTracker.getInstance().trackEvent("设备-随心开关-编辑设备-确定");
                        presenter.selectDevice(selectedItems);
                    }
                })
                .create();
        // This listener runs when the dialog is cancelled, for example with the back key.
        selectDialog.setOnCancelListener(dialog -> EventTracker.getInstance().trackEvent("设备-随心开关-编辑设备-取消"));
        selectDialog.show();
    }

    @Override
    public void operateLoadingDialog(boolean operate) {
        if(operate) loadingDialog.show();
        else loadingDialog.dismiss();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Lets the presenter release what it holds once the activity itself is torn down.
        presenter.onDestroy();
    }

    /**
     * Serves the two fixed pages; the fragment instances live in the activity fields rather than
     * in the adapter.
     */
    private class SnpPagerAdapter extends FragmentPagerAdapter{
        private final String[] titles = pageTitles;

        /**
         * The fragments are created here, replaced in instantiateItem by any instances the
         * fragment manager restored, and kept in activity fields, so refreshItemViews can
         * reach them directly.
         */
        public SnpPagerAdapter(FragmentManager fm){
            super(fm);
            deviceFragment = SnpItemFragment.newInstance(SnpItemFragment.MODE_SNP_DEVICE);
            sceneFragment = SnpItemFragment.newInstance(SnpItemFragment.MODE_SNP_SCENE);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0: return deviceFragment;
                case 1: return sceneFragment;
            }
            // Any position other than 0 or 1 is rejected with a RuntimeException.
            throw new RuntimeException("wrong position: "+position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may return a restored fragment instead of calling getItem, so
            // the fields are reassigned to keep refreshItemViews pointing at the fragments
            // actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) deviceFragment = (SnpItemFragment) fragment;
            else if (position == 1) sceneFragment = (SnpItemFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
