/*
 * Hosts a two-step picker for one scenario type of a device: ZoneChooserFragment lists zones, and
 * picking one stacks ScenarioChooserFragment on top, while picking no zone clears the binding and
 * saves at once. Both fragments reach this activity through ScFragExchangeImp, so they share its
 * single ApiService, its title and the origin tag read from the launching intent. The origin tag
 * picks the endpoint: 1 saves to a door sensor, 2 to a UFO. On success the result goes back
 * through the owning activity's static setter and this activity finishes.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.response.ApiDoorSensor;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.models.newmodels.ScenarioType;
import com.alvefen.phantom.models.newmodels.Zone;
import com.alvefen.phantom.ui.BaseActivity;
import com.alvefen.phantom.ui.ufo.UfoActivity;

import rx.functions.Action1;

public class ScenarioChooserActivity extends BaseActivity
        implements ScFragExchangeImp {
    private FragmentManager fragmentManager;
    /**
     * 1 or 2 as written by createIntent, or 0 when the extra is absent; with 0, neither save path
     * runs.
     */
    private int fromTag;
    private long deviceId;
    private ApiService httpService;
    /**
     * Progress dialog used only by the "no zone" save below; the scenario fragment has its own.
     */
    private AlertDialog dialog;
    /**
     * The type being edited; the "no zone" path overwrites its zone and scenario fields in place.
     */
    private ScenarioType scenarioType;

    /**
     * The origin tag depends on the caller's class; any other caller gets no "extra_from_activity"
     * extra, so onCreate reads 0.
     */
    public static Intent createIntent(Activity activity, ScenarioType scenarioType, long deviceId) {
        Intent intent = new Intent(activity, ScenarioChooserActivity.class);
        intent.putExtra("extra_scenario", scenarioType);
        intent.putExtra("extra_device_id", deviceId);
        // 1: opened from a door sensor, 2: opened from a UFO
        if (activity instanceof DoorSensorActivity) {
            intent.putExtra("extra_from_activity", 1);
        } else if (activity instanceof UfoActivity) {
            intent.putExtra("extra_from_activity", 2);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_chooser);
        ActivityUtils.setupActionBar(this);
        fragmentManager = getSupportFragmentManager();
        httpService = new ApiService(this);
        fromTag = getIntent().getIntExtra("extra_from_activity", 0);
        deviceId = getIntent().getLongExtra("extra_device_id", 0);
        // Must be present: setTitle dereferences it a few lines down, and both fragments are built
        // from it.
        scenarioType = getIntent().getParcelableExtra("extra_scenario");
        dialog = ActivityUtils.createProgressDialog(this, null);
        setTitle(scenarioType.type_name);
        // Only a fresh start adds the zone list; after recreation the fragment manager restores
        // the existing fragments, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.frame_content, ZoneChooserFragment.newInstance(scenarioType)).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the shared service to cancel its pending requests, including those the fragments
        // issued through getHttpService.
        httpService.cancelAll();
    }

    @Override
    public ApiService getHttpService() {
        return httpService;
    }

    @Override
    public void selectScenarioFragment(Zone zone) {
        // Null comes from the first row of ZoneChooserFragment; -2 is the cleared marker for both
        // zone and scenario ids, and that -2 scenario id is what gets sent.
        if (zone == null) {
            // No zone chosen: clear the scenario binding
            scenarioType.zone_id = -2;
            scenarioType.zone_name = "";
            scenarioType.scenario_id = -2;
            scenarioType.scenario_name = getString(R.string.empty);
            dialog.show();
            if (getFromTag() == 1) {
                saveToDoorSensor();
            } else if (getFromTag() == 2) {
                saveToUfo();
            }
        } else {
            // add rather than replace keeps the zone list underneath, and the back stack entry
            // lets back or home pop straight to it.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frame_content, ScenarioChooserFragment.newInstance(zone, scenarioType, deviceId));
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Sends the cleared id for this type; on success the sensor returned by the server goes to
     * DoorSensorActivity and this screen closes, while a failure reply keeps it open with the
     * server's message.
     */
    private void saveToDoorSensor() {
        getHttpService().updateDoorSensorScenario(scenarioType.type, deviceId, scenarioType.scenario_id, new Action1<ApiDoorSensor>() {
            @Override
            public void call(ApiDoorSensor apiDoorSensor) {
                if (apiDoorSensor.success) {
                    DoorSensorActivity.setSensorResult(ScenarioChooserActivity.this, apiDoorSensor.door_sensor, RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ScenarioChooserActivity.this, apiDoorSensor.message, Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable err) {
                dialog.dismiss();
                Toast.makeText(ScenarioChooserActivity.this, R.string.error_update, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On success the locally cleared scenarioType, not server data, is handed to UfoActivity.
     */
    private void saveToUfo() {
        getHttpService().updateUfoScenario(scenarioType.type, deviceId, scenarioType.scenario_id, new Action1<com.alvefen.phantom.android.api.service.model.response.Response>() {
            @Override
            public void call(com.alvefen.phantom.android.api.service.model.response.Response response) {
                if (response.success) {
                    UfoActivity.setScenarioResult(ScenarioChooserActivity.this, scenarioType, RESULT_OK);
                    dialog.dismiss();
                    finish();
                } else {
                    dialog.dismiss();
                    Toast.makeText(ScenarioChooserActivity.this, response.message, Toast.LENGTH_LONG).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dialog.dismiss();
                Toast.makeText(ScenarioChooserActivity.this, R.string.error_update, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void setTargetTitle(String title) {
        if (title == null) {
            setTitle(scenarioType.type_name);
        } else {
            setTitle(title);
        }
    }

    @Override
    public int getFromTag() {
        return fromTag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home acts as back, so from the scenario list it returns to the zones and from the
            // zone list it closes the activity.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
