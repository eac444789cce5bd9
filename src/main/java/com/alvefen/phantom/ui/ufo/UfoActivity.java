/*
 * Loads one UFO by id and shows it in a SlideView with a header, a body and tabs for protection
 * patterns and scenarios. LoadingView shows progress and errors, and tapping the error view runs
 * loadUfo again. Each successful load creates a UfoPagerAdapter that holds the Ufo; from then on
 * the rename menu item is shown and rename edits that Ufo directly. Child screens reach the
 * activity through UfoFragExchangeImp to use its ApiService and update a scenario. A result for
 * request code 1 replaces a scenario and forces a redraw.
 */
package com.alvefen.phantom.ui.ufo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.client.DeviceApi;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.response.ApiUfo;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.util.UiUtils;
import com.alvefen.phantom.android.view.LoadingView;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.models.newmodels.ScenarioType;
import com.alvefen.phantom.models.newmodels.Ufo;
import com.alvefen.phantom.models.newmodels.UfoRecentLog;
import com.alvefen.phantom.ui.doorsensor.ProtectionFragment;
import com.alvefen.phantom.view.SlideView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class UfoActivity extends BaseActivity implements UfoFragExchangeImp {
    private long ufoId;

    private LoadingView loadingView;
    private SlideView slideView;

    private ApiService apiService;

    private UfoPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ufo);
        ActivityUtils.setupActionBar(this);

        // A missing extra gives id 0.
        ufoId = getIntent().getLongExtra("extra_ufo_id", 0);
        apiService = new ApiService(this);

        bindViews();
        loadUfo();
    }

    private void bindViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // retryListener is a field initializer, so it is already set when onCreate calls
        // bindViews.
        loadingView.setOnErrorViewClickListener(retryListener);
        slideView = (SlideView) findViewById(R.id.slideView_door_sensor);
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadUfo();
        }
    };

    private void loadUfo() {
        // The loading state is shown before every request, including retries from the error view.
        loadingView.showLoading();
        apiService.getUfo(ufoId, new Action1<ApiUfo>() {
            @Override
            public void call(ApiUfo apiUfo) {
                if (apiUfo.success) {
                    loadingView.hide();
                    // Every success builds a new adapter, so a retry replaces the earlier one; the
                    // tab titles come from the function_ufo string array.
                    pagerAdapter = new UfoPagerAdapter(getSupportFragmentManager(), apiUfo.infrared_sendor, getResources().getStringArray(R.array.function_ufo));
                    slideView.setAdapter(pagerAdapter);
                    setTitle(apiUfo.infrared_sendor.name);
                    // Rebuilds the options menu so the rename item becomes visible now that
                    // pagerAdapter is set.
                    supportInvalidateOptionsMenu();
                } else {
                    loadingView.showError();
                    Toast.makeText(UfoActivity.this, apiUfo.message, Toast.LENGTH_LONG).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingView.showError();
                Toast.makeText(UfoActivity.this, R.string.failed_get_ufo, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Helper for a child screen to return a ScenarioType; its extra key is the one
     * onActivityResult reads.
     */
    public static void setScenarioResult(Activity activity, ScenarioType scenarioType, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("result_extra_scenario", scenarioType);
        activity.setResult(resultCode, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled, and only after a load has succeeded.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && pagerAdapter != null) {
            ScenarioType scenarioType = data.getParcelableExtra("result_extra_scenario");
            // force is true, so the adapter is notified and the pages show the returned scenario.
            pagerAdapter.replaceScenario(scenarioType, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so their callbacks do not run against a destroyed
        // activity.
        apiService.cancelRequests();
    }

    @Override
    public ApiService getHttpService() {
        return apiService;
    }

    @Override
    public void updateScenarioType(ScenarioType scenarioType) {
        // Passes force false, so the scenario list changes without notifyChanged. Unlike
        // onActivityResult there is no null check here, so a load must have succeeded first.
        pagerAdapter.replaceScenario(scenarioType, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rename, menu);
        final MenuItem item = menu.findItem(R.id.action_rename);
        // The rename item is visible only once a load has filled pagerAdapter; before that it is
        // hidden.
        if (pagerAdapter != null) {
            item.setVisible(true);
            UiUtils.setupRename(item, new UiUtils.RenameCallback() {
                @Override
                public String getName() {
                    return pagerAdapter.getUfo().name;
                }

                @Override
                public void finishRename(@NonNull String newName) {
                    renameUfo(newName, pagerAdapter.getUfo().device_identifier);
                }
            });
        } else {
            item.setVisible(false);
        }
        return true;
    }

    /**
     * Without a network connection nothing happens. Otherwise the rename request is sent, and the
     * title and the adapter's Ufo get the new name straight away.
     */
    private void renameUfo(String content, String deviceId) {
        if (isNetworkConnected()) {
            DeviceApi.renameDevice(this, deviceId, content, getCurrentUserId());
            setTitle(content);
            pagerAdapter.getUfo().name = content;
        }
    }

    /**
     * Owns the loaded Ufo and builds the header, body and tab fragments from its fields.
     */
    private static class UfoPagerAdapter extends SlideView.FragmentSlideAdapter {
        private Ufo ufo;

        private String[] titles;

        public UfoPagerAdapter(FragmentManager fm, Ufo ufo, String[] titles) {
            super(fm);
            this.ufo = ufo;
            this.titles = titles;
        }

        public Ufo getUfo() {
            return ufo;
        }

        /**
         * Scenarios are matched by type string, and only the first match is replaced. Example:
         * types [a, b] with an incoming b replace index 1; an incoming c changes nothing. Only
         * force triggers notifyChanged.
         */
        public void replaceScenario(ScenarioType scenarioType, boolean force) {
            List<ScenarioType> list = ufo.scenarios;
            for (int i = 0; i < list.size(); i++) {
                if (scenarioType.type.equals(list.get(i).type)) {
                    list.set(i, scenarioType);
                    if (force) notifyChanged();
                    break;
                }
            }
        }

        @Override
        public Fragment createHeaderFragment() {
            return UfoHeaderFragment.newInstance(ufo.device_identifier, ufo.connectivity);
        }

        @Override
        public Fragment createBodyFragment() {
            // The cast needs recent_logs to be an ArrayList at runtime, because the bundle stores
            // an ArrayList.
            return UfoBodyFragment.newInstance(ufo.id, ufo.name, (ArrayList<UfoRecentLog>)ufo.recent_logs);
        }

        @Override
        public String[] getTabTitles() {
            return titles;
        }

        @Override
        public Fragment getPageFragment(int position) {
            // Position 0 gives the protection patterns and position 1 the scenarios; any other
            // position returns null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = ProtectionFragment.newInstance((ArrayList) ufo.security_patterns);
                    break;

                case 1:
                    fragment = UfoScenarioFragment.newInstance((ArrayList<ScenarioType>)ufo.scenarios, ufo.id, ufo.sensitivity, ufo.delayed_time);
                    break;
            }
            return fragment;
        }

        @Override
        public int[] getTabIcons() {
            // Returns null, so no tab icons are supplied.
            return null;
        }
    }
}
