/*
 * Shows the device's current position on an AMap map and lets the user save it as their home
 * location, plus pick one scenario for arriving home and one for leaving. onCreate starts location
 * updates and a loader for the current user's row; each successful fix updates lastLocation and
 * the map marker. The button handlers and chooser results change fields on user and send all four
 * home fields in one PhantomApi.User.updateLocation call. lastLocation must be non-null before any
 * button acts, and user must be loaded before a saved change can be written.
 */
package com.alvefen.phantom.android.ui.alarm;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.Loader;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.alvefen.phantom.android.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.User;
import com.alvefen.phantom.android.api.provider.Users;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.common.ScenarioChooserActivity;

import java.util.ArrayList;

public class HomeModeActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, AMapLocationListener {

    /**
     * Loader id checked in onCreateLoader and onLoadFinished to recognise the user query.
     */
    static final int USER_LOADER_ID = CommonUtils.getUniqueInteger();

    /**
     * Request codes compared in onActivityResult to tell which scenario the chooser result belongs
     * to.
     */
    private static final int COMING_SCENARIO_REQUEST = CommonUtils.getUniqueInteger();
    private static final int LEAVING_SCENARIO_REQUEST = CommonUtils.getUniqueInteger();
    private final BroadcastReceiver locationReceiver = new LocationReceiver(this);
    private final ContentObserver userObserver =
            new UserObserver(this, new Handler(Looper.getMainLooper()));
    private final ModelUtils.OnCursorResolved<User> userResolvedCallback =
            new UserResolvedCallback(this);

    /**
     * Current user, read and changed by the button handlers and onActivityResult before each
     * update call.
     */
    User user;

    @BindView(R.id.map_view)
    MapView mapView;

    private LocationManagerProxy locationClient;
    /**
     * Latest successful fix, or null before the first fix or after a fix with a non-zero error
     * code; the three buttons refuse to act while it is null.
     */
    private AMapLocation lastLocation;
    ProgressDialog locatingDialog;
    ProgressDialog updatingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BaseActivity may already have finished the activity in super.onCreate; returning here
        // skips all setup, which is why onDestroy null-checks the dialogs, map and location
        // client.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_home_mode);
        ButterKnife.bind(this);

        // MapView needs each activity lifecycle call forwarded, starting here and continuing in
        // onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);

        locationClient = LocationManagerProxy.getInstance(this);

        LocalBroadcastManager.getInstance(this).registerReceiver(
                locationReceiver, new IntentFilter(Actions.UPDATE_LOCATION_FAILED));
        getContentResolver().registerContentObserver(Users.CONTENT_URI, true, userObserver);

        locatingDialog = new ProgressDialog(this);
        locatingDialog.setCancelable(false);
        locatingDialog.setMessage(getString(R.string.locating_progress_message));

        updatingDialog = new ProgressDialog(this);
        updatingDialog.setCancelable(false);
        updatingDialog.setMessage(getString(R.string.updating_location_progress_message));

        // The non-cancelable dialog stays up until onLocationChanged receives a fix with error
        // code 0.
        locatingDialog.show();
        // Asks the "lbs" provider for updates with a 5000 ms interval and a 10 m distance,
        // delivered to onLocationChanged(AMapLocation).
        locationClient.requestLocationData("lbs", 5000L, 10f, this);

        getSupportLoaderManager().initLoader(USER_LOADER_ID, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getContentResolver().unregisterContentObserver(userObserver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);

        if (locatingDialog != null) {
            locatingDialog.dismiss();
        }
        if (updatingDialog != null) {
            updatingDialog.dismiss();
        }

        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            // Stops updates to this listener before destroying the client so no fix arrives after
            // teardown.
            locationClient.removeUpdates(this);
            locationClient.destroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (COMING_SCENARIO_REQUEST == requestCode) {
            if (resultCode == RESULT_OK) {
                ArrayList<Scenario> scenarios = data.getParcelableArrayListExtra("scenarios");

                // A missing or empty selection clears the scenario; otherwise only the first entry
                // is used, so a result of [A, B] stores A.id.
                if (scenarios == null || scenarios.size() == 0) {
                    user.home_coming_scenario_id = null;
                } else {
                    final Scenario scenario = scenarios.get(0);
                    user.home_coming_scenario_id = scenario.id;
                }

                // The whole set of home fields is sent because updateLocation takes them together;
                // with no network the change stays only on the in-memory user.
                if (isNetworkConnected()) {
                    updatingDialog.show();
                    PhantomApi.User.updateLocation(this,
                            user.home_gaode_long, user.home_gaode_lat,
                            user.home_coming_scenario_id, user.home_leaving_scenario_id,
                            getCurrentUserId());
                }
            }
        } else if (LEAVING_SCENARIO_REQUEST == requestCode) {
            if (resultCode == RESULT_OK) {
                ArrayList<Scenario> scenarios = data.getParcelableArrayListExtra("scenarios");

                // Same rule as the arriving branch: nothing chosen clears the id, otherwise the
                // first scenario wins.
                if (scenarios == null || scenarios.size() == 0) {
                    user.home_leaving_scenario_id = null;
                } else {
                    final Scenario scenario = scenarios.get(0);
                    user.home_leaving_scenario_id = scenario.id;
                }

                if (isNetworkConnected()) {
                    updatingDialog.show();
                    PhantomApi.User.updateLocation(this,
                            user.home_gaode_long, user.home_gaode_lat,
                            user.home_coming_scenario_id, user.home_leaving_scenario_id,
                            getCurrentUserId());
                }
            }
        }
    }

    @OnClick(R.id.set_current_location_as_home)
    @Optional
    public void setCurrentLocationAsHome() {
        if (lastLocation == null) {
            showToast(R.string.failed_to_locate);
        } else {
            // Coordinates are copied to user only when a network is available, so offline taps
            // leave user unchanged and show no dialog.
            if (isNetworkConnected()) {
                user.home_gaode_lat = lastLocation.getLatitude();
                user.home_gaode_long = lastLocation.getLongitude();
                updatingDialog.show();
                PhantomApi.User.updateLocation(this,
                        user.home_gaode_long, user.home_gaode_lat,
                        user.home_coming_scenario_id, user.home_leaving_scenario_id,
                        getCurrentUserId());
            }
        }
    }

    @OnClick(R.id.edit_enter_scenario)
    @Optional
    public void editEnterScenario() {
        if (lastLocation == null) {
            showToast(R.string.failed_to_locate);
        } else {
            // Both scenario buttons open the same chooser configuration and differ only in request
            // code.
            startActivityForResult(
                    ScenarioChooserActivity.setArguments(this, -2L, null, true, true, false),
                    COMING_SCENARIO_REQUEST);
        }
    }

    @OnClick(R.id.edit_leave_scenario)
    @Optional
    public void editLeaveScenario() {
        if (lastLocation == null) {
            showToast(R.string.failed_to_locate);
        } else {
            startActivityForResult(
                    ScenarioChooserActivity.setArguments(this, -2L, null, true, true, false),
                    LEAVING_SCENARIO_REQUEST);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null update is ignored and leaves lastLocation as it was.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                locatingDialog.dismiss();
                lastLocation = aMapLocation;
                LatLng position =
                        new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // Centres on the fix at zoom 18, then clears the map before adding a marker so
                // only the newest position is marked.
                mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18f));
                mapView.getMap().clear();
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position);
                mapView.getMap().addMarker(markerOptions);
            } else {
                // A failed fix disables the buttons again until a later successful fix.
                lastLocation = null;
            }
        }
    }

    /**
     * No-op; only AMapLocation updates are used.
     */
    public void onLocationChanged(Location location) {

    }

    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    public void onProviderEnabled(String s) {

    }

    public void onProviderDisabled(String s) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the single row for the current user id; any other id gets no loader.
        if (USER_LOADER_ID == id) {
            return new CursorLoader(this,
                    Users.buildQueryUserUri(getCurrentUserId()),
                    null, null, null, null);
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == USER_LOADER_ID) {
            // Resolves the cursor into a User on a ResolveCursorTask and passes the result to
            // userResolvedCallback.
            new ModelUtils.ResolveCursorTask<>(userResolvedCallback, User.class).execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
