/*
 * Shows one door sensor, fetched by the id in the launching intent, in a SlideView whose header,
 * body and tabbed pages come from a nested adapter built on the fetched sensor. Loading runs in
 * onCreate and again on each tap of the error view. A successful load creates the adapter, sets
 * the title and rebuilds the options menu so the rename item appears. The adapter then holds the
 * current sensor. Callers of update can replace it quietly, and a result for request code 1
 * replaces it and refreshes the pages.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.request.DeviceApi;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.response.ApiDoorSensor;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.util.UiUtils;
import com.alvefen.phantom.android.view.LoadingView;
import com.alvefen.phantom.models.newmodels.DoorRecipe;
import com.alvefen.phantom.models.newmodels.DoorSensor;
import com.alvefen.phantom.models.newmodels.DoorSensorLog;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.view.SlideView;

import java.util.ArrayList;

import rx.functions.Action1;

public class DoorSensorActivity extends BaseActivity implements DoorFragExchangeImp {

    private SlideView slideView;
    private LoadingView loadingView;
    private long sensorId;

    private ApiService apiService;
    private DoorSensorPagerAdapter pagerAdapter;

    /**
     * Attached to the loading view's error state in bindViews; a tap repeats the whole load, which
     * builds a new adapter when it succeeds.
     */
    private View.OnClickListener errorRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadSensor();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window pans instead of resizing when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_door_sensor_new);
        ActivityUtils.setupActionBar(this);

        // A missing extra gives id 0, which is still sent in the request.
        sensorId = getIntent().getLongExtra("extra_id", 0);
        apiService = new ApiService(this);

        // bindViews must run first, because loadSensor calls loadingView.showLoading at once.
        bindViews();
        loadSensor();
    }

    private void bindViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnErrorViewClickListener(errorRetryListener);
        slideView = (SlideView) findViewById(R.id.slideView_door_sensor);
    }

    private void loadSensor() {
        loadingView.showLoading();
        // Read before the request and held final so the success callback can hand the titles to
        // the adapter.
        final String[] functionNames = getResources().getStringArray(R.array.function_door_sensor);
        apiService.getDoorSensor(sensorId, new Action1<ApiDoorSensor>() {
            @Override
            public void call(ApiDoorSensor apiDoorSensor) {
                DoorSensor sensor = apiDoorSensor.door_sensor;
                // door_sensor is read before success is checked but is used only in this branch;
                // on failure the server's message is shown and the error view offers a retry.
                if (apiDoorSensor.success) {
                    loadingView.hide();
                    // The adapter is created only here, so until a load succeeds pagerAdapter is
                    // null; the options menu and onActivityResult check for that.
                    pagerAdapter = new DoorSensorPagerAdapter(getSupportFragmentManager(), sensor, functionNames);
                    slideView.setAdapter(pagerAdapter);
                    setTitle(sensor.name);
                    // Rebuilds the options menu so onCreateOptionsMenu now sees the adapter and
                    // shows the rename item.
                    supportInvalidateOptionsMenu();
                } else {
                    loadingView.showError();
                    Toast.makeText(DoorSensorActivity.this, apiDoorSensor.message, Toast.LENGTH_LONG).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingView.showError();
                Toast.makeText(DoorSensorActivity.this, R.string.failed_get_door_sensor, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks this activity's ApiService to cancel its requests once the activity is gone.
        apiService.cancelRequests();
    }

    /**
     * Builds every SlideView fragment from whichever sensor the adapter holds at the moment
     * SlideView asks for it.
     */
    private static class DoorSensorPagerAdapter extends SlideView.FragmentSlideAdapter {

        private DoorSensor sensor;
        private String [] functionNames;

        public DoorSensorPagerAdapter(
                FragmentManager fm, DoorSensor sensor, String[] functionNames) {
            super(fm);
            this.sensor = sensor;
            this.functionNames = functionNames;
        }

        public DoorSensor getSensor() {
            return sensor;
        }

        /**
         * A null sensor is ignored and the previous one kept. With notifyNow false the sensor is
         * only stored; the rename menu reads it, and fragments see it only when they are built
         * later.
         */
        public void updateSensor(DoorSensor sensor, boolean notifyNow) {
            if (sensor == null) {
                return;
            }
            this.sensor = sensor;
            if (notifyNow) {
                notifyChanged();
            }
        }

        @Override
        public Fragment createHeaderFragment() {
            return DoorHeaderFragment.newInstance(
                    sensor.id, sensor.device_identifier, sensor.turn_on, sensor.connectivity);
        }

        @Override
        public Fragment createBodyFragment() {
            // The cast needs logs to be an ArrayList at runtime, otherwise it throws
            // ClassCastException; the same holds for recipes on page 1.
            return DoorBodyFragment.newInstance((ArrayList<DoorSensorLog>) sensor.logs, sensor.id);
        }

        @Override
        public String[] getTabTitles() {
            return functionNames;
        }

        @Override
        public int[] getTabIcons() {
            return null;
        }

        @Override
        public Fragment getPageFragment(int index) {
            Fragment fragment;
            // Page 0 is the notice fragment, 1 the recipe list and 2 the scenarios; any other
            // index yields null.
            switch (index) {
                case 0:
                    fragment = DoorNoticeFragment.newInstance(sensor);
                    break;
                case 1:
                    fragment = RecipeFragment.newInstance((ArrayList<DoorRecipe>) sensor.recipes);
                    break;
                case 2:
                    fragment = ScenarioFragment.newInstance((ArrayList) sensor.scenarios, sensor.id);
                    break;
                default:
                    fragment = null;
                    break;
            }
            return fragment;
        }

    }

    /**
     * Packs the sensor under the key onActivityResult reads, so a screen started from here with
     * request code 1 can return an edited sensor along with RESULT_OK.
     */
    public static void setSensorResult(Activity activity, DoorSensor sensor, int result) {
        Intent intent = new Intent();
        intent.putExtra("door_sensor", sensor);
        activity.setResult(result, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled: the returned sensor goes to the adapter with an
        // immediate refresh, and nothing happens if no load has succeeded yet.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    DoorSensor sensor = data.getParcelableExtra("door_sensor");
                    if (pagerAdapter != null) {
                        pagerAdapter.updateSensor(sensor, true);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rename, menu);
        MenuItem item = menu.findItem(R.id.action_rename);
        // Before the first successful load the item stays hidden, because both rename callbacks
        // read the adapter's sensor.
        if (pagerAdapter != null) {
            item.setVisible(true);
            UiUtils.bindRenameItem(item,
                    new UiUtils.RenameCallback() {
                        @Override
                        public String getName() {
                            return pagerAdapter.getSensor().name;
                        }

                        @Override
                        public void finishRename(@NonNull String newName) {
                            renameSensor(newName, pagerAdapter.getSensor().device_identifier);
                        }
                    });
        } else {
            item.setVisible(false);
        }
        return true;
    }

    private void renameSensor(String newName, String identifier) {
        if (isNetworkConnected()) {
            // Without a network connection nothing happens. Otherwise the rename request is sent,
            // and the title and cached name change at once without waiting for the outcome.
            DeviceApi.renameDevice(this, identifier, newName, getCurrentUserId());
            setTitle(newName);
            pagerAdapter.getSensor().name = newName;
        }
    }

    @Override
    public ApiService getHttpService() {
        return apiService;
    }

    @Override
    public void update(DoorSensor sensor) {
        // Stores the sensor without notifyChanged, so the visible pages stay as they are.
        pagerAdapter.updateSensor(sensor, false);
    }
}
