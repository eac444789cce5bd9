/*
 * Shows one PixelPro device fetched by id: a nested adapter turns the fetched model into a header,
 * a body and two tab pages inside a SlideView. onCreate resolves the id, then sets up views,
 * starts the load and registers a local broadcast receiver. The adapter exists only after a
 * successful load, and the rename menu, activity results and broadcasts all act through it.
 * Updates change the adapter's PixelPro in place and call notifyChanged so the pages rebuild.
 * onDestroy releases the ApiService and unregisters the receiver.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.request.DeviceApi;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.ServiceActions;
import com.alvefen.phantom.android.api.service.model.response.ApiPixelPro;
import com.alvefen.phantom.android.api.service.model.response.BadResponse;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.util.UiUtils;
import com.alvefen.phantom.android.view.LoadingView;
import com.alvefen.phantom.models.newmodels.PProGes;
import com.alvefen.phantom.models.newmodels.PixelPro;
import com.alvefen.phantom.models.newmodels.ZoneScenario;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.util.ChannelStates;
import com.alvefen.phantom.view.SlideView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PixelProActivity extends BaseActivity implements PProFragExchangeImp {
    /**
     * Two icons, one for each position that getPageFragment handles: position 0 builds the gesture
     * page and position 1 the switch page.
     */
    private static final int[] tabIcons = {
            R.drawable.ic_ppro_tab_ges, R.drawable.ic_ppro_tab_lp,
    };

    private LoadingView loadingView;
    private SlideView slideView;
    private PixelProAdapter adapter;
    private ApiService httpService;
    /**
     * Device id taken from the launch intent. It is used for the fetch, the rename broadcast and
     * for saving gesture scenarios. It is never -1 past onCreate, because that case finishes the
     * activity.
     */
    private long proId;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy. Each action reads its
     * extras and passes them to the matching adapter update.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case "PixelProActivity_action_update_app":
                        ArrayList<PixelPro.App> apps = intent.getParcelableArrayListExtra("app");
                        updateApps(apps);
                        break;
                    case "PixelProActivity_action_update_sce":
                        int gesture = intent.getIntExtra("result_extra_gesture", 0);
                        ZoneScenario scenario = intent.getParcelableExtra("result_extra_zone_scenario");
                        onScenarioUpdated(gesture, scenario);
                    case "PixelProActivity_action_update_icon":
                        // A missing id defaults to 0, which updateIcon ignores because only ids 9
                        // and 10 change an icon.
                        long gestureId = intent.getLongExtra("result_extra_gesture_id", 0);
                        PixelPro.Gesture icon = intent.getParcelableExtra("result_extra_gesture");
                        updateGesture(gestureId, icon);
                        break;
                }
            }
        }
    };

    /**
     * A null list is ignored, so pixel_apps keeps its previous value and no refresh happens.
     */
    void updateApps(List<PixelPro.App> apps) {
        if (apps != null) {
            adapter.updateApps(apps);
        }
    }

    void onScenarioUpdated(int gesture, ZoneScenario scenario) {
        adapter.updateScenario(gesture, scenario);
    }

    void updateGesture(long gestureId, PixelPro.Gesture icon) {
        adapter.updateIcon(gestureId, icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pixel_pro);
        ActivityUtils.setupActionBar(this);

        // 优先读取 scene_id，没有时读取 extra_pixel_pro_id
        proId = getIntent().getLongExtra("scene_id", -1);
        // -1 marks a missing extra. If both extras are missing, a toast is shown and the activity
        // finishes before httpService is created. That is why onDestroy null-checks httpService.
        if (proId == -1) {
            proId = getIntent().getLongExtra("extra_pixel_pro_id", -1);
            if (proId == -1) {
                Toast.makeText(this, "找不到此设备", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        httpService = new ApiService(this);

        // initViews must run before loadPixelPro, because loading immediately calls
        // loadingView.showLoading.
        initViews();
        loadPixelPro();
        registerUpdateReceiver();
    }

    void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PixelProActivity_action_update_app");
        filter.addAction("PixelProActivity_action_update_sce");
        filter.addAction("PixelProActivity_action_update_icon");

        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnErrorViewClickListener(errorClickListener);

        slideView = (SlideView) findViewById(R.id.slideView_pixel_pro);
        slideView.setDefaultMode(1);
    }

    /**
     * Shows the spinner and fetches the device. When pixel_pro is non-null, a fresh adapter
     * replaces any previous one and the title is set. A null pixel_pro or a thrown error shows the
     * error view instead, and tapping that view calls this method again through
     * errorClickListener.
     */
    private void loadPixelPro() {
        loadingView.showLoading();
        httpService.getPixelPro(proId, new Action1<ApiPixelPro>() {
            @Override
            public void call(ApiPixelPro result) {
                if (result.pixel_pro != null) {
                    loadingView.hide();
                    adapter = new PixelProAdapter(getSupportFragmentManager(), result.pixel_pro, tabIcons, PixelProActivity.this);
                    slideView.setAdapter(adapter);
                    setTitle(result.pixel_pro.name);
                    // Makes onCreateOptionsMenu run again, so the rename item becomes visible now
                    // that adapter is non-null.
                    supportInvalidateOptionsMenu();
                } else {
                    loadingView.showError();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingView.showError();
            }
        });
    }

    /**
     * Does nothing, with no message, when the network is down. Otherwise it issues the rename
     * request without checking its outcome. It then updates the title, the model name and the body
     * fragment. Finally it broadcasts SERVICE_UPDATE_SCENE with the id, new name and device type
     * to receivers of that action.
     */
    private void renameDevice(String name, String deviceId) {
        if (isNetworkConnected()) {
            DeviceApi.renameDevice(this, deviceId, name, getCurrentUserId());

            setTitle(name);
            adapter.getPixelPro().name = name;
            adapter.getBodyFragment().refresh();
            Intent intent = new Intent();
            intent.setAction(ServiceActions.SERVICE_UPDATE_SCENE);
            intent.putExtra("scene_id", proId);
            intent.putExtra("deviceName", name);
            intent.putExtra("deviceType", Device.Type.PixelPro);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rename, menu);
        final MenuItem item = menu.findItem(R.id.action_rename);

        // Before the first successful load the adapter is null, so the item stays hidden. The
        // callbacks below read adapter each time they run rather than capturing the model.
        if (adapter != null) {
            item.setVisible(true);
            UiUtils.setupRenameItem(item, new UiUtils.RenameCallback() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Expanding the rename field reveals the header and switches the body into
                    // edit mode. Collapsing switches edit mode back off.
                    slideView.showHeader();
                    adapter.getBodyFragment().setEditMode(true);
                    return super.onMenuItemActionExpand(item);
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    adapter.getBodyFragment().setEditMode(false);
                    return super.onMenuItemActionCollapse(item);
                }

                @Override
                public String getName() {
                    return adapter.getPixelPro().name;
                }

                @Override
                public void finishRename(@NonNull String newName) {
                    // Passes the device_identifier, not proId, because the rename request is keyed
                    // by the device identifier.
                    renameDevice(newName, adapter.getPixelPro().device_identifier);
                }
            });
        } else {
            item.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed by startActivityForAppEdit. Code 2 returns a zone
        // scenario for a gesture, and code 3 returns a gesture icon. Only case 2 also persists its
        // change to the server; case 3 changes the local model only.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    ArrayList<PixelPro.App> apps = data.getParcelableArrayListExtra("result_extra_apps");
                    if (apps != null && adapter != null) {
                        adapter.updateApps(apps);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    int gesture = data.getIntExtra("result_extra_gesture", 0);
                    ZoneScenario scenario = data.getParcelableExtra("result_extra_zone_scenario");
                    adapter.updateScenario(gesture, scenario);
                    saveGestureScenario(proId, gesture, scenario.scenario_id);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // 更新图标
                    long gestureId = data.getLongExtra("result_extra_gesture_id", 0);
                    PixelPro.Gesture gesture = data.getParcelableExtra("result_extra_gesture");
                    adapter.updateIcon(gestureId, gesture);
                }
                break;
        }
    }

    /**
     * Retry handler for the loading view's error state; each click starts a new fetch.
     */
    private View.OnClickListener errorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            loadPixelPro();
        }
    };

    /**
     * Static nested class, so it holds the Context only through its explicit field. Its single
     * PixelPro is the model that every page is built from. The update methods edit that object in
     * place, and all except updateTriggerScenario call notifyChanged when something changed.
     */
    private static class PixelProAdapter extends SlideView.FragmentSlideAdapter {
        private PixelPro pixelPro;
        private int[] tabIcons;
        /**
         * Null until createBodyFragment runs; renameDevice and the rename callbacks read it
         * through getBodyFragment.
         */
        private PProBodyFragment bodyFragment;
        private Context context;

        public PixelProAdapter(FragmentManager fm, PixelPro pixelPro, int[] tabIcons, Context context) {
            super(fm);
            this.pixelPro = pixelPro;
            this.tabIcons = tabIcons;
            this.context = context;
        }

        public PixelPro getPixelPro() {
            return pixelPro;
        }

        public void updateApps(List<PixelPro.App> apps) {
            this.pixelPro.pixel_apps = apps;
            notifyChanged();
        }

        /**
         * Changes every scenario whose gesture_id matches, and does not call notifyChanged. By
         * contrast, updateScenario stops at the first match, copies the names as well, and
         * triggers a refresh.
         */
        public void updateTriggerScenario(int gesture, long scenarioId, long zoneId) {
            for (PixelPro.Scenario scenario : pixelPro.triggable_scenario_desc) {
                if (scenario.gesture_id == gesture) {
                    scenario.scenario_id = scenarioId;
                    scenario.zone_id = zoneId;
                }
            }
        }

        /**
         * Id 9 sets right_icon and id 10 sets left_icon. Any other id leaves the model untouched
         * and skips the refresh.
         */
        public void updateIcon(long gesture_id, PixelPro.Gesture icon) {
            boolean needUpdate = false;
            if (gesture_id == 9) {
                pixelPro.right_icon = icon;
                needUpdate = true;
            } else if (gesture_id == 10) {
                pixelPro.left_icon = icon;
                needUpdate = true;
            }
            if (needUpdate) {
                notifyChanged();
            }
        }

        public void updateScenario(int gesture, ZoneScenario zoneScenario) {
            for (PixelPro.Scenario s : pixelPro.triggable_scenario_desc) {
                if (s.gesture_id == gesture) {
                    s.scenario_id = zoneScenario.scenario_id;
                    s.scenario_name = zoneScenario.scenario_name;
                    s.zone_id = zoneScenario.zone_id;
                    s.zone_name = zoneScenario.zone_name;
                    notifyChanged();
                    break;
                }
            }
        }

        /**
         * One flag per channel bulb, in list order. For example, bulbs [on, off, on] give {true,
         * false, true}, which createHeaderFragment encodes with ChannelStates.encode.
         */
        private boolean[] getChannelStates() {
            boolean[] states = new boolean[pixelPro.channel_bulbs.size()];
            for (int i = 0; i < pixelPro.channel_bulbs.size(); i++) {
                states[i] = pixelPro.channel_bulbs.get(i).turned_on;
            }
            return states;
        }

        /**
         * Builds the gesture page list with the scenario for id 9 first, then id 10, each given
         * its matching icon. A missing scenario is skipped, so the list holds zero to two entries.
         * The icons are written onto the shared model objects themselves.
         */
        private ArrayList<PixelPro.Scenario> getGestureScenarios() {
            ArrayList<PixelPro.Scenario> scenarios = new ArrayList<>();
            PixelPro.Scenario rightGesture = findScenario(9);
            PixelPro.Scenario leftGesture = findScenario(10);
            if (rightGesture != null) {
                rightGesture.gesture_icon = pixelPro.right_icon;
                scenarios.add(rightGesture);
            }
            if (leftGesture != null) {
                leftGesture.gesture_icon = pixelPro.left_icon;
                scenarios.add(leftGesture);
            }
            return scenarios;
        }

        /**
         * channels_count decides which gesture ids act as switch keys and which drawable each
         * gets. A count of 1 uses id 4. A count of 2 uses ids 4 and 6 with the double icons 0 and
         * 1. A count of 3 uses ids 4, 5 and 6 with the triple icons. Any other count returns an
         * empty list.
         */
        private List<PixelPro.Scenario> getSwitchScenarios() {
            List<PixelPro.Scenario> scenarios = new ArrayList<>();
            switch (pixelPro.channels_count) {
                case 1:
                    PixelPro.Scenario pro1 = findScenario(4);
                    if (pro1 != null) {
                        pro1.switch_icon = (R.drawable.ic_pro_single_0);
                        scenarios.add(pro1);
                    }
                    break;
                case 2:
                    PixelPro.Scenario pro2_1 = findScenario(4);
                    if (pro2_1 != null) {
                        pro2_1.switch_icon = (R.drawable.ic_wall_switch_double_0);
                        scenarios.add(pro2_1);
                    }
                    PixelPro.Scenario pro2_2 = findScenario(6);
                    if (pro2_2 != null) {
                        pro2_2.switch_icon = (R.drawable.ic_wall_switch_double_1);
                        scenarios.add(pro2_2);
                    }
                    break;
                case 3:
                    PixelPro.Scenario pro3_1 = findScenario(4);
                    if (pro3_1 != null) {
                        pro3_1.switch_icon = (R.drawable.ic_pro_triple_0);
                        scenarios.add(pro3_1);
                    }
                    PixelPro.Scenario pro3_2 = findScenario(5);
                    if (pro3_2 != null) {
                        pro3_2.switch_icon = (R.drawable.ic_pro_triple_1);
                        scenarios.add(pro3_2);
                    }
                    PixelPro.Scenario pro3_3 = findScenario(6);
                    if (pro3_3 != null) {
                        pro3_3.switch_icon = (R.drawable.ic_pro_triple_2);
                        scenarios.add(pro3_3);
                    }
                    break;
            }
            return scenarios;
        }

        /**
         * Three fixed descriptions built from string and drawable resources; they are the same on
         * every call and do not depend on the model.
         */
        public ArrayList<PProGes> getGestures() {
            ArrayList<PProGes> gestures = new ArrayList<>();
            Resources r = context.getResources();
            PProGes g = new PProGes(r.getString(R.string.single_click), R.drawable.ic_ppro_big_key, r.getString(R.string.tip_single_click));
            gestures.add(g);
            g = new PProGes(r.getString(R.string.ppro_ges_hor), R.drawable.ic_ppro_ges_hor, r.getString(R.string.tip_scroll_hor));
            gestures.add(g);
            g = new PProGes(r.getString(R.string.ppro_ges_ver), R.drawable.ic_ppro_ges_ver, r.getString(R.string.tip_scroll_ver));
            gestures.add(g);
            return gestures;
        }

        /**
         * Linear scan that returns the first scenario whose gesture_id matches, or null when none
         * does.
         */
        private PixelPro.Scenario findScenario(long gestureId) {
            for (PixelPro.Scenario scenario : pixelPro.triggable_scenario_desc) {
                if (gestureId == scenario.gesture_id) {
                    return scenario;
                }
            }
            return null;
        }

        @Override
        public Fragment createHeaderFragment() {
            // The header receives the identifier, connectivity and the encoded bulb states,
            // captured at the moment the fragment is created.
            return PProHeaderFragment.newInstance(
                    pixelPro.device_identifier,
                    pixelPro.connectivity,
                    ChannelStates.encode(getChannelStates()));
        }

        public PProBodyFragment getBodyFragment() {
            return bodyFragment;
        }

        @Override
        public Fragment createBodyFragment() {
            // Keeps the created fragment so the rename flow can refresh it and toggle its edit
            // mode.
            bodyFragment = PProBodyFragment.newInstance((ArrayList) pixelPro.channel_bulbs);
            return bodyFragment;
        }

        @Override
        public String[] getTabTitles() {
            // No titles are supplied; the tabs are given only tabIcons.
            return null;
        }

        @Override
        public int[] getTabIcons() {
            return tabIcons;
        }

        @Override
        public Fragment getPageFragment(int position) {
            // Positions other than 0 and 1 return null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = PProLpScFragment.newGestureInstance(getGestures(), pixelPro.id, pixelPro.name, (ArrayList) pixelPro.pixel_apps, getGestureScenarios());
                    break;
                case 1:
                    fragment = PProLpScFragment.newInstance((ArrayList<PixelPro.Scenario>) getSwitchScenarios(), pixelPro.id);
                    break;
            }
            return fragment;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early because no device id was found.
        if (httpService != null) {
            httpService.release();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public ApiService getHttpService() {
        return httpService;
    }

    @Override
    public void startActivityForAppEdit(List<PixelPro.App> apps) {
        // Request code 1 routes the edited app list back to case 1 of onActivityResult.
        PProAppActivity.startForResult(this, (ArrayList<PixelPro.App>) apps, adapter.getPixelPro().id, 1);
    }

    /**
     * Called by the page fragments through PProFragExchangeImp. It records the chosen scenario in
     * the model without rebuilding the pages.
     */
    @Override
    public void updateScenario(int gesture, long scenarioId, long zoneId) {
        adapter.updateTriggerScenario(gesture, scenarioId, zoneId);
    }

    /**
     * Persists the gesture's scenario on the server. A failed response or a thrown error both show
     * error_update using the application context. The local model, already changed in
     * onActivityResult, is not reverted on failure.
     */
    private void saveGestureScenario(long proId, int gesture, long scenario) {
        httpService.setGestureScenario(proId, gesture, scenario, new Action1<BadResponse>() {
            @Override
            public void call(BadResponse badResponse) {
                if (!badResponse.isSuccess()) {
                    Toast toast = Toast.makeText(PixelProActivity.this.getApplicationContext(), R.string.error_update, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast toast = Toast.makeText(PixelProActivity.this.getApplicationContext(), R.string.error_update, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }
}
