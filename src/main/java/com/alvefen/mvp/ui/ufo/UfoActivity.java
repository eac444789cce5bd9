/*
 * Shows the detail screen for one sensor device. The screen has a toolbar titled with the device
 * name and, once the presenter delivers the device's data, two tabs built from it: recent logs and
 * scene settings. The activity reads a Device from its launch intent, injects and attaches the
 * presenter, then hands it the device. The presenter answers through showData, showTitle,
 * showRenameDialog and the inherited toast and loading calls. Choices made in the scene tab come
 * back through UfoContract.CallBack, because the scene fragment casts its host to it, and are
 * passed straight on to the presenter.
 */
package com.alvefen.mvp.ui.ufo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.ufo.log.UfoRecentLogFragment;
import com.alvefen.mvp.ui.ufo.scene.UfoSceneFragment;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.ScenarioType;
import com.alvefen.phantom.models.newmodels.Ufo;
import com.alvefen.phantom.models.newmodels.UfoRecentLog;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.RenameDeviceDialog;

import java.util.ArrayList;

import javax.inject.Inject;

public class UfoActivity extends BaseActivity
        implements UfoContract.CallBack, UfoContract.View {

    /**
     * Indexed by pager position, so its length must match getCount in UfoPagerAdapter, which is
     * two.
     */
    private static final String[] tabTitles = new String[]{"记录", "情景"};

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @Inject
    UfoPresenter presenter;

    /**
     * The device travels as a parcelable extra under the key "device". onCreate reads it back with
     * the same key and calls getName on it without a null check, so the screen needs to be opened
     * this way.
     */
    public static void start(Context context, Device device) {
        Intent intent = new Intent(context, UfoActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_ufo_new);
        ButterKnife.bind(this);

        Device device = getIntent().getParcelableExtra("device");
        phantomBar.setTitle(device.getName());

        ((PhantomApp) getApplication()).getAppComponent().inject(this);

        // Injection must come first, since the presenter field stays null until inject fills it.
        // Attaching before setData means the view is already in place when the presenter gets the
        // device.
        presenter.attachView(this);
        presenter.setData(device);
        // Only the first click listener is given. It asks the presenter to begin a rename, which
        // comes back through showRenameDialog.
        phantomBar.setClickListeners(this, view -> presenter.clickUpdateName(), null);
    }

    @Override
    public void showRenameDialog(String id, String name) {
        // Confirming passes the entered value to the presenter. Cancelling does nothing.
        RenameDeviceDialog dialog = new RenameDeviceDialog(this,
                new RenameDeviceDialog.RenameCallBack() {
                    @Override
                    public void onSure(String value) {
                        presenter.updateName(value);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, id, name);
        dialog.show();
    }

    @Override
    public void showData(Ufo ufo) {
        // The progress bar gives way to the pager once data has arrived.
        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        // Each call sets a new adapter, and with it new fragments built from this Ufo.
        viewPager.setAdapter(new UfoPagerAdapter(getSupportFragmentManager(), ufo));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorHeight(6);
        // Unselected tab text is black. Selected text and the indicator share one color value.
        tabLayout.setTabTextColors(Color.BLACK, 0xFFE4393D);
        tabLayout.setSelectedTabIndicatorColor(0xFFE4393D);
        tabLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        // Tab labels come from the adapter's getPageTitle, so the tabs follow the tabTitles array.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is the scene tab, as chosen in getItem. Selecting the log tab records
                // nothing.
                if (position == 1) {
                    EventTracker.getInstance().trackEvent("UFO详情页——情景");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    /**
     * This and the next two CallBack methods are called by the scene fragment and forward their
     * arguments unchanged to the presenter.
     */
    @Override
    public void updateScene(Long sceneId, boolean isActive) {
        presenter.updateScene(sceneId, isActive);
    }

    @Override
    public void updateSensitivity(int sensitivity) {
        presenter.updateSensitivity(sensitivity);
    }

    @Override
    public void updateDelayTime(int delayTime) {
        presenter.updateDelayTime(delayTime);
    }

    @Override
    public void showTitle(String s) {
        phantomBar.setTitle(s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told last, after the base activity's own teardown.
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }


    /**
     * Holds both tab fragments, created once in the constructor. Position 0 returns the log tab
     * and every other position the scene tab.
     */
    private class UfoPagerAdapter extends FragmentPagerAdapter {
        Fragment logFragment;
        Fragment sceneFragment;

        public UfoPagerAdapter(FragmentManager fm, Ufo ufo) {
            super(fm);
            // The casts require the Ufo's lists to be ArrayLists, the type the Bundle arguments
            // take. Any other List type throws ClassCastException here.
            logFragment = UfoRecentLogFragment.newInstance(
                    (ArrayList<UfoRecentLog>) ufo.recent_logs,
                    ufo.id,
                    ufo.name);

            // The scene tab gets the scenarios plus the current sensitivity and delay codes, which
            // UfoSceneFragment maps to radio buttons.
            sceneFragment = UfoSceneFragment.newInstance(
                    (ArrayList<ScenarioType>) ufo.scenarios,
                    ufo.sensitivity,
                    ufo.delayed_time);

        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? logFragment : sceneFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            // Fixed at two to match tabTitles and getItem.
            return 2;
        }
    }
}
