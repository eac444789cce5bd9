/*
 * Lets the user choose, with two switches, whether a door sensor notifies on opening and on
 * closing, then sends the combined mode to the server and returns it to the caller. start puts the
 * current mode and the sensor id into the intent. onCreate sets the switches from the mode. Clicks
 * from the toolbar's first two listener slots reach onClick, which does not look at the view; it
 * rebuilds the mode from the switches and submits it.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.DoorSensor;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.view.PhantomBar;

import rx.functions.Action1;

public class DoorSensorSettingActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;
    @BindView(R.id.switch_open)
    SwitchCompat switchOpen;
    @BindView(R.id.switch_close)
    SwitchCompat switchClose;

    private int notifyMode;
    private ApiService apiService;
    private AlertDialog loadingDialog;

    public static void start(Activity activity, int requestCode, int notifyMode, long doorId) {
        Intent intent = new Intent(activity, DoorSensorSettingActivity.class);
        intent.putExtra("extra_notify_mode", notifyMode);
        intent.putExtra("extra_id", doorId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_door_sensor_setting);
        ButterKnife.bind(this);
        phantomBar.setClickListeners(this, this, null);
        // A missing extra gives mode 0, which turns both switches off.
        notifyMode = getIntent().getIntExtra("extra_notify_mode", 0);
        apiService = new ApiService(this);
        loadingDialog = ActivityUtils.createProgressDialog(this, null);

        // bit 1: notify on open, bit 0: notify on close
        if (notifyMode >= 0 && notifyMode < 4) {
            // Example: mode 2 checks only the open switch, mode 3 checks both; values outside 0 to
            // 3 leave the switches as the layout sets them.
            switchOpen.setChecked((notifyMode & 2) != 0);
            switchClose.setChecked((notifyMode & 1) != 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The id is read from the intent again on every click, defaulting to 0.
        long sensorId = getIntent().getLongExtra("extra_id", 0);

        // Each step keeps the other bit and sets or clears its own. Example: mode 1, open on and
        // close off, gives 1|2 = 3, then 3&2 = 2.
        notifyMode = switchOpen.isChecked() ?
                (notifyMode | 2) : (notifyMode & 1);
        notifyMode = switchClose.isChecked() ?
                (notifyMode | 1) : (notifyMode & 2);

        // Both callbacks dismiss the dialog. On success the new mode goes back with RESULT_OK
        // under the key start used, and the screen closes. On failure the screen stays open for
        // another try, and notifyMode already holds the new bits.
        loadingDialog.show();
        apiService.updateDoorSensorNotifyMode(sensorId, notifyMode, new Action1<DoorSensor>() {
            @Override
            public void call(DoorSensor sensor) {
                loadingDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("extra_notify_mode", notifyMode);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(DoorSensorSettingActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
