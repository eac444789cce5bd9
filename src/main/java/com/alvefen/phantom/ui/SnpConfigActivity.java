/*
 * Shows the configuration of one switch in three tabs (devices, recipes, scenarios) driven by a
 * single Snp record. onCreate reads the device extra, turns its identifier into an id, and starts
 * a GET request while a non-cancelable progress dialog blocks the screen. On success
 * SnpConfigAdapter.setup stores the Snp in the activity field, pushes it to each tab fragment and
 * selects a tab from the Snp's mode. Later changes come in as local broadcasts: ACTION_SNP_CHANGED
 * runs setup again, and rename broadcasts update the stored name. The rename menu item sends the
 * new name through PhantomApi and updates the title.
 */
package com.alvefen.phantom.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.ui.temp.RenameReceiver;
import com.alvefen.phantom.android.util.UiUtils;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.models.Snp;
import com.alvefen.phantom.ui.fragments.SnpDeviceListFragment;
import com.alvefen.phantom.ui.fragments.SnpRecipeFragment;
import com.alvefen.phantom.ui.fragments.SnpScenarioListFragment;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.utils.ViewUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.okhttp.Request;

public class SnpConfigActivity extends BaseActivity {

    public static final String EXTRA_DEVICE = "device";
    public static final String ACTION_SNP_CHANGED = "snpChanged";
    public static final String EXTRA_SNP = "snp";

    /**
     * The %d placeholder is filled with the switch id in getSnp; config=true is part of every
     * fetch.
     */
    private static final String API_GET_SNP = PhantomUtil.createApiUrl("/api/v4/switches/%d?config=true");

    @BindView(R.id.root)
    CoordinatorLayout root;
    @BindView(R.id.snp_image)
    ImageView snpImage;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.pager)
    ViewPager pager;

    /**
     * Null until the first setup call; rename handling and instantiateItem both read it, so they
     * must tolerate the not-yet-loaded state.
     */
    private Snp snp;
    private SnpConfigAdapter snpConfigAdapter;
    private ProgressDialog getSnpDlg;

    private JsonAdapter<Snp> snpJsonAdapter;

    /**
     * Lets other components publish an updated Snp inside the app process; any registered instance
     * of this activity receives it in snpChangedReceiver and reruns setup.
     */
    public static final void reportSnpChanged(Context context, Snp snp) {
        Intent changedReport = new Intent(ACTION_SNP_CHANGED);
        changedReport.putExtra(EXTRA_SNP, snp);
        LocalBroadcastManager.getInstance(context).sendBroadcast(changedReport);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snp_config);
        ButterKnife.bind(this);
        ViewUtil.enableActionBarBack(this);

        // Fully qualified because the imported Device is the API model type used by the rename
        // callback.
        final com.alvefen.phantom.models.Device device = getIntent().getParcelableExtra(EXTRA_DEVICE);
        if (device == null) {
            Toast.makeText(this, "无效的开关参数", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            final int snpId = PhantomUtil.getIdFromIdentifier(device.device_identifier);
            setTitle(device.name);

            snpJsonAdapter = getMoshi().adapter(Snp.class);

            // The adapter must exist before getSnp is called, because the success callback calls
            // setup on it.
            pager.setAdapter((snpConfigAdapter = new SnpConfigAdapter(getSupportFragmentManager())));
            tabs.setupWithViewPager(pager);
            tabs.setTabTextColors(Color.GRAY, getResources().getColor(R.color.primary_red));
            tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.primary_red));

            // Non-cancelable so the tabs cannot be used before data arrives; it is dismissed by
            // the request's final Runnable or in onDestroy.
            getSnpDlg = new ProgressDialog(this);
            getSnpDlg.setIndeterminate(true);
            getSnpDlg.setCancelable(false);
            getSnpDlg.setMessage("正在加载开关信息");
            getSnpDlg.show();

            getSnp(snpId);
            // Receivers are registered only when a device was supplied; onDestroy unregisters both
            // in either case.
            LocalBroadcastManager.getInstance(this).registerReceiver(snpChangedReceiver, new IntentFilter(ACTION_SNP_CHANGED));
            LocalBroadcastManager.getInstance(this).registerReceiver(renameReceiver, RenameReceiver.getFilter());
        }

    }

    /**
     * Broadcasts without an Snp extra are ignored; a valid one also re-selects the tab, since
     * setup chooses the tab from the mode.
     */
    private final BroadcastReceiver snpChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ACTION_SNP_CHANGED.equals(action)) {
                Snp newSnp = intent.getParcelableExtra(EXTRA_SNP);
                if (newSnp != null) {
                    snpConfigAdapter.setup(newSnp);
                }
            }
        }
    };

    private RenameReceiver renameReceiver = new RenameReceiver(new RenameReceiver.RenameSuccessCallback() {
        @Override
        public void success(long device_id, String device_name, Device.Type device_type) {
            // Only a switch whose id matches the loaded Snp updates the local name and shows the
            // toast; renames of other devices are ignored.
            if (device_type == Device.Type.Switch) {
                if (snp.id == device_id) {
                    Toast.makeText(SnpConfigActivity.this, R.string.success_rename, Toast.LENGTH_SHORT).show();
                    snp.name = device_name;
                }
            }
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity if it is destroyed
        // while loading.
        if (getSnpDlg != null && getSnpDlg.isShowing())
            getSnpDlg.dismiss();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(snpChangedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(renameReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bulb_detail, menu);
        final MenuItem renameItem = menu.findItem(R.id.action_rename);
        UiUtils.setupRenameMenuItem(renameItem, new UiUtils.RenameCallback() {
            @Override
            public void prepareRename(@NonNull TextView editText) {
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Done, no-action and IME_NULL (sent for a hardware Enter key) all
                        // collapse the rename action view; any other action is left unhandled.
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NONE
                                || actionId == EditorInfo.IME_NULL) {
                            MenuItemCompat.collapseActionView(renameItem);
                            handled = true;
                        }
                        return handled;
                    }
                });
                // Pre-fills the field with the current name, or clears it if the Snp has not
                // loaded yet.
                if (snp != null) {
                    editText.setText(snp.name);
                } else {
                    editText.setText(null);
                }
            }

            @Override
            public void finishRename(@NonNull String newName) {
                // Empty names are dropped, as are renames before the Snp loads, because renameBulb
                // reads snp.device_identifier.
                if (snp != null && !TextUtils.isEmpty(newName))
                    renameBulb(SnpConfigActivity.this, newName);
            }
        });
        return true;
    }

    /**
     * Does nothing when offline. Otherwise the title changes at once, without waiting for the
     * server; the stored name changes only when the rename broadcast arrives.
     */
    private void renameBulb(Context context, String newName) {
        if (isNetworkConnected()) {
            PhantomApi.Device.rename(context, snp.device_identifier, newName, getCurrentUserId());
            setTitle(newName);
        }
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }

    /**
     * Success hands the Snp to setup. Failure shows a toast and closes the activity, because the
     * tabs cannot work without it. The Runnable dismisses the loading dialog.
     */
    private void getSnp(int snpId) {
        getOkHttpClient().newCall(request("GET", String.format(API_GET_SNP, snpId), null))
                .enqueue(new PhantomDefaultHttpCallback<Snp>(this, snpJsonAdapter, getMainThreadHandler(), new PhantomDefaultHttpCallback.SuccessHandler<Snp>() {
                    @Override
                    public void onSuccess(Snp data) {
                        snpConfigAdapter.setup(data);
                    }
                }, new PhantomDefaultHttpCallback.FailureHandler() {
                    @Override
                    public void onFailed(Request request, int statusCode) {
                        Toast.makeText(SnpConfigActivity.this, "获取开关信息时遇到问题", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (getSnpDlg != null && getSnpDlg.isShowing())
                            getSnpDlg.dismiss();
                    }
                }));
    }

    /**
     * Contract with one method for receiving a replaced Snp.
     */
    public interface SnpListener {
        void snpChanged(Snp newSnp);
    }

    /**
     * Holds the instance of each tab fragment that the pager shows. getItem returns these
     * instances, and instantiateItem takes over any the fragment manager restored, so setup can
     * push data to them directly.
     */
    private class SnpConfigAdapter extends FragmentPagerAdapter {

        /**
         * The order of the titles matches the positions in getItem, and their count sets getCount.
         */
        private final String[] PAGE_TITLES = new String[]{"设备", "应用", "情景"};

        private SnpDeviceListFragment snpDeviceListFragment;
        private SnpRecipeFragment snpRecipeFragment;
        private SnpScenarioListFragment snpScenarioListFragment;

        /**
         * The fragments are created eagerly so that setup can call snpChanged on them even before
         * the pager has attached them.
         */
        public SnpConfigAdapter(FragmentManager fm) {
            super(fm);
            snpDeviceListFragment = new SnpDeviceListFragment();
            snpRecipeFragment = new SnpRecipeFragment();
            snpScenarioListFragment = new SnpScenarioListFragment();
        }

        /**
         * The pager calls this only when the fragment manager has no fragment for the position, so
         * the stored instance becomes the attached one.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return snpDeviceListFragment;
                case 1:
                    return snpRecipeFragment;
                case 2:
                    return snpScenarioListFragment;
                default:
                    // Only positions 0 to 2 exist, matching the three titles.
                    throw new RuntimeException("wrong position: " + position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, super returns the fragment the manager restored
            // rather than getItem's one. That restored fragment has not seen the Snp, so it is fed
            // the loaded Snp and then replaces the stored reference, so later setup calls reach
            // the visible fragment.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    if (f != snpDeviceListFragment && snp != null)
                        ((SnpDeviceListFragment) f).snpChanged(snp);
                    snpDeviceListFragment = (SnpDeviceListFragment) f;
                    break;
                case 1:
                    if (f != snpRecipeFragment && snp != null)
                        ((SnpRecipeFragment) f).snpChanged(snp);
                    snpRecipeFragment = (SnpRecipeFragment) f;
                    break;
                case 2:
                    if (f != snpScenarioListFragment && snp != null)
                        ((SnpScenarioListFragment) f).snpChanged(snp);
                    snpScenarioListFragment = (SnpScenarioListFragment) f;
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return PAGE_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PAGE_TITLES[position];
        }

        public final void setup(Snp newSnp) {
            // Stored first, so instantiateItem can pass it to any fragment attached later.
            snp = newSnp;

            snpDeviceListFragment.snpChanged(newSnp);
            snpRecipeFragment.snpChanged(newSnp);
            snpScenarioListFragment.snpChanged(newSnp);

            // Refreshes the pager after the fragments get the new Snp.
            notifyDataSetChanged();

            // 根据不同的模式跳转到不同的页面
            switch (newSnp.mode) {
                // Mode 1 selects index 0 (devices) and mode 3 selects index 2 (scenarios); any
                // other value, for example 2 or 0, selects index 1 (recipes).
                case 1:
                    TabLayout.Tab tab = tabs.getTabAt(0);
                    if (tab != null)
                        tab.select();
                    break;
                case 3:
                    tab = tabs.getTabAt(2);
                    if (tab != null)
                        tab.select();
                    break;
                default:
                    tab = tabs.getTabAt(1);
                    if (tab != null)
                        tab.select();
            }
        }
    }
}
