/*
 * Shows one door sensor in a two-page tab view, with logs on the first page and morning and
 * evening scenes on the second. onCreate binds the views, injects and attaches the presenter, and
 * passes it the sensor id from the intent. The View methods then update the screen, and showData
 * builds the pager once sensor data is available. The scene page reports a chosen scene through
 * the CallBack method updateScene, which this activity forwards to the presenter. onDestroy
 * releases the presenter after the activity itself.
 */
package com.alvefen.mvp.ui.doorsensor;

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

import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.doorsensor.log.DoorSensorLogFragment;
import com.alvefen.mvp.ui.doorsensor.scene.DoorSensorSceneFragment;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.models.newmodels.DoorSensor;
import com.alvefen.phantom.models.newmodels.DoorSensorLog;
import com.alvefen.phantom.models.newmodels.ScenarioType;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.RenameDeviceDialog;

import java.util.ArrayList;

import javax.inject.Inject;

public class DoorSensorActivity extends BaseActivity implements DoorSensorContract.CallBack, DoorSensorContract.View {

    /**
     * Key under which launch and createIntent store the sensor id; onCreate reads it back with the
     * same key.
     */
    private static final String EXTRA_ID = "extra_id";

    /**
     * The array length (2) sets the page count, so index 0 must stay the log page and index 1 the
     * scene page, matching getItem.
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

    /**
     * Filled by the inject call in onCreate, which must run before attachView and setData use it.
     */
    @Inject
    DoorSensorPresenter presenter;

    public static void launch(Context context, Long id) {
        Intent data = new Intent(context, DoorSensorActivity.class);
        data.putExtra(EXTRA_ID, id);
        context.startActivity(data);
    }

    /**
     * Builds the same intent as launch but returns it, so the caller decides how to start it.
     */
    public static Intent createIntent(Context context, long id) {
        Intent data = new Intent(context, DoorSensorActivity.class);
        data.putExtra(EXTRA_ID, id);
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_door_sendor);
        // Binding has to follow setContentView, because the bound ids only exist once the layout
        // is inflated.
        ButterKnife.bind(this);
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        presenter.attachView(this);
        // When the extra is missing, -1 is passed to the presenter unchanged.
        Long id = getIntent().getLongExtra(EXTRA_ID, -1);
        presenter.setData(id);
        // A click on the bar routes to presenter.clickUpdateName, which leads to the rename dialog
        // shown by showRenameDialog.
        phantomBar.setClickListeners(this, v -> presenter.clickUpdateName(), null);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selecting the scene page records an event; scroll callbacks are left empty.
                if (position == 1) {
                    EventTracker.getInstance().trackEvent("设备-门磁-情景");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showRenameDialog(String name, String gCID) {
        // Confirming sends the entered name to presenter.updateName; cancelling changes nothing.
        RenameDeviceDialog renameDeviceDialog = new RenameDeviceDialog(this, new RenameDeviceDialog.RenameCallBack() {
            @Override
            public void onSure(String name) {
                presenter.updateName(name);
            }

            @Override
            public void onCancel() {

            }
        }, gCID, name);
        renameDeviceDialog.show();
    }

    @Override
    public void showData(DoorSensor sensor) {
        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        // Each call builds a new adapter from the given sensor, so both pages are recreated from
        // that data.
        viewPager.setAdapter(new DoorSensorPagerAdapter(getSupportFragmentManager(), sensor));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorHeight(6);
        tabLayout.setTabTextColors(Color.BLACK, Color.rgb(228, 57, 61));
        tabLayout.setSelectedTabIndicatorColor(Color.rgb(228, 57, 61));
        tabLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        // This runs after setAdapter, so the tabs take their titles from the adapter's
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    @Override
    public void updateScene(boolean isMorning, Long sceneId) {
        // The scene page passes (isMorning, sceneId), and the presenter takes them in the reverse
        // order.
        presenter.updateScene(sceneId, isMorning);
    }

    @Override
    public void showTitle(String name) {
        phantomBar.setTitle(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean isLoading) {
        super.showLoadingDialog(isLoading);
    }

    /**
     * Both fragments are created once in the constructor, and getItem hands out those same
     * instances.
     */
    private class DoorSensorPagerAdapter extends FragmentPagerAdapter {

        Fragment logFragment;
        Fragment sceneFragment;

        public DoorSensorPagerAdapter(FragmentManager fm, DoorSensor sensor) {
            super(fm);
            ScenarioType morningScene = null;
            ScenarioType eveningScene = null;
            // When several scenarios share a type, the last one wins; a missing type stays null,
            // and the scene page then finishes the activity.
            for (ScenarioType scene : sensor.scenarios) {
                if (scene.type.equals("scenario_morning")) {
                    morningScene = scene;
                } else if (scene.type.equals("scenario_evening")) {
                    eveningScene = scene;
                }
            }
            // The cast assumes sensor.logs is an ArrayList, because the log fragment stores it as
            // a parcelable array list.
            logFragment = DoorSensorLogFragment.newInstance((ArrayList<DoorSensorLog>) sensor.logs, sensor.id);
            sceneFragment = DoorSensorSceneFragment.newInstance(morningScene, eveningScene);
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
            return tabTitles.length;
        }
    }

}
