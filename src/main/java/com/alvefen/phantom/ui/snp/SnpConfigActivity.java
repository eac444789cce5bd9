/*
 * Shows one switch's configuration as two tabs, a device list and a scenario list, after fetching
 * the switch by an id parsed from the device passed in the intent. A non-cancelable progress
 * dialog stays up until the fetch succeeds or fails. Every new Snp, whether from the fetch or from
 * a local "snpChanged" broadcast sent with sendSnpChanged, goes through the pager adapter's
 * updateSnp. That method stores it as the activity's snp, passes it to both tab fragments and
 * picks a tab from its mode. A toolbar click listener opens a rename dialog that edits the stored
 * snp and sends the new name.
 */
package com.alvefen.phantom.ui.snp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.request.DeviceApi;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.models.Device;
import com.alvefen.phantom.models.Snp;
import com.alvefen.phantom.ui.fragments.SnpDeviceListFragment;
import com.alvefen.phantom.ui.fragments.SnpScenarioListFragment;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.RenameDeviceDialog;

import rx.functions.Action1;

/**
 * 一个开关的配置
 */

public class SnpConfigActivity extends BaseActivity {

    private static final String SWITCH_URL_FORMAT = PhantomUtil.createApiUrl("/api/v4/switches/%d?config=true");

    /**
     * Static so that other screens can publish a changed Snp. The broadcast stays inside the app
     * process and reaches this activity's receiver while it is registered.
     */
    public final static void sendSnpChanged(Context context, Snp snp) {
        Intent intent = new Intent("snpChanged");
        intent.putExtra("snp", snp);

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.sendBroadcast(intent);
    }

    private final BroadcastReceiver snpChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null extras are ignored, so updateSnp is never called with null from here.
            if ("snpChanged".equals(intent.getAction())) {
                Snp newSnp = intent.getParcelableExtra("snp");
                if (newSnp != null)
                    pagerAdapter.updateSnp(newSnp);
            }
        }
    };

    private SnpPagerAdapter pagerAdapter;
    private ProgressDialog progressDialog;

    /**
     * The current switch state, assigned only in updateSnp; it is null until the first fetch or
     * broadcast arrives.
     */
    private Snp snp;
    private ApiService apiService;

    /**
     * updateSnp calls a method of this shape, snpChanged, on both tab fragments.
     */
    public interface SnpListener {
        void snpChanged(Snp snp);
    }

    @BindView(R.id.tabs) TabLayout tabs;
    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.phantom_toolbar) PhantomBar phantomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_snp_config);
        // This must follow setContentView so that the annotated views exist to bind.
        ButterKnife.bind(this);

        phantomBar.setClickListeners(SnpConfigActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog();
            }
        }, null);

        Device snpDevice = getIntent().getParcelableExtra("device");
        // Without a device there is nothing to load, so the activity closes. The return skips the
        // rest of the setup, leaving apiService, pagerAdapter and the dialog unset.
        if (snpDevice == null) {
            Toast.makeText(this, "无效的开关参数", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final String numberString = snpDevice.device_identifier;
        // The id passed to loadSnp comes from parsing the device_identifier string.
        final int snpDeviceId = PhantomUtil.getIdFromIdentifier(numberString);

        phantomBar.setTitle(snpDevice.name);
        apiService = new ApiService(SnpConfigActivity.this);

        // The adapter is also kept in pagerAdapter because both loadSnp and the broadcast receiver
        // push updates through it.
        pager.setAdapter(pagerAdapter = new SnpPagerAdapter(getSupportFragmentManager()));
        // The tab count and labels come from the adapter's getCount and getPageTitle.
        tabs.setupWithViewPager(pager);
        tabs.setTabTextColors(Color.GRAY, getResources().getColor(R.color.primary_red));
        tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.primary_red));

        // loading
        progressDialog = new ProgressDialog(SnpConfigActivity.this);
        progressDialog.setIndeterminate(true);
        // The dialog cannot be dismissed by the user. It only closes when loadSnp finishes or the
        // activity is destroyed.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在加载开关信息");
        // The dialog is shown before the request starts, so it is already visible when either
        // callback dismisses it.
        progressDialog.show();

        loadSnp(snpDeviceId);

        // Registered last, after pagerAdapter exists, because the receiver uses it; it is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(snpChangedReceiver, new IntentFilter("snpChanged"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so it is not left attached to a destroyed window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(snpChangedReceiver);
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }

    private void loadSnp(int snpDeviceId) {
        // Both callbacks dismiss the dialog first. Success then pushes the Snp through updateSnp,
        // while failure only shows a toast and leaves the tabs without data.
        apiService.getSnp(snpDeviceId, new Action1<Snp>() {
            @Override
            public void call(Snp snp) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                pagerAdapter.updateSnp(snp);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(SnpConfigActivity.this, "加载开关信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showRenameDialog() {
        RenameDeviceDialog renameDeviceDialog = new RenameDeviceDialog(SnpConfigActivity.this, new RenameDeviceDialog.RenameCallBack() {
            @Override
            public void onSure(String newName) {
                // The local copy and the title change at once, then the rename is sent with the
                // current user's id.
                snp.name = newName;
                phantomBar.setTitle(newName);
                DeviceApi.renameDevice(SnpConfigActivity.this, snp.device_identifier, newName, getCurrentUserId());
            }

            @Override
            public void onCancel() {
            }
        }, snp.device_identifier, snp.name);
        renameDeviceDialog.show();
    }

    /**
     * Holds one instance of each tab fragment, created with the adapter, and getItem returns that
     * same instance every time for a position.
     */
    private class SnpPagerAdapter extends FragmentPagerAdapter {

        /**
         * The array's length drives getCount, so the pager has exactly two pages.
         */
        private final String[] titles = new String[] {"控制设备", "情景"};

        private SnpDeviceListFragment deviceListFragment = new SnpDeviceListFragment();
        private SnpScenarioListFragment scenarioListFragment = new SnpScenarioListFragment();

        public SnpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return deviceListFragment;

                case 1:
                    return scenarioListFragment;

                default:
                    // getCount limits the pager to positions 0 and 1, so any other position
                    // throws.
                    throw new RuntimeException("wrong position: " + position);
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public final void updateSnp(Snp snp) {
            // The new state is stored on the activity first, so a later rename dialog reads the
            // latest values.
            SnpConfigActivity.this.snp = snp;

            deviceListFragment.snpChanged(snp);
            scenarioListFragment.snpChanged(snp);
            // The pager is refreshed after both fragments have received the new snp.
            notifyDataSetChanged();

            // switch tab
            switch (snp.mode) {
                // getTabAt returns null for an index with no tab, so each case checks before
                // selecting.
                case 1: {
                    TabLayout.Tab tabAt = tabs.getTabAt(0);
                    if (tabAt != null) {
                        tabAt.select();
                    }
                }
                break;

                case 3: {
                    TabLayout.Tab tabAt = tabs.getTabAt(2);
                    if (tabAt != null) {
                        tabAt.select();
                    }
                }
                break;

                // Any mode other than 1 and 3 selects the second tab.
                default: {
                    TabLayout.Tab tabAt = tabs.getTabAt(1);
                    if (tabAt != null) {
                        tabAt.select();
                    }
                }
                break;
            }
        }

    }
}
