/*
 * Shows feedback on a door sensor's last closing: it fetches the sensor whose id is in the intent
 * and turns the duration of its newest log into one of three images and tip texts. Both intent
 * extras must be non-zero or nothing loads; closeTime is only checked and is not sent. The
 * progress dialog is dismissed on every callback path that creates it. Tapping the confirm text
 * records a tracker event and closes the screen.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.response.ApiDoorSensor;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.models.newmodels.DoorSensor;
import com.alvefen.phantom.models.newmodels.DoorSensorLog;
import com.alvefen.phantom.ui.BaseActivity;

import java.util.List;

import rx.functions.Action1;

public class SonosDisplayActivity extends BaseActivity {

    private ImageView imageView;
    private TextView tipText;
    private TextView sureText;
    private ProgressDialog progressDialog;
    /**
     * Ordered from the longest duration to the shortest, matching the thresholds in showTip.
     */
    private static final int[] sonosImages = new int[]{R.drawable.sonos_res_3, R.drawable.sonos_res_2, R.drawable.sonos_res_1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sonos_display);
        ActivityUtils.setupActionBar(this);
        tipText = (TextView) findViewById(R.id.tv_res);
        sureText = (TextView) findViewById(R.id.tv_sure);
        imageView = (ImageView) findViewById(R.id.iv_img);
        // getLongExtra gives 0 when the extra is missing, which the check below treats as invalid.
        Long doorSensorId = getIntent().getLongExtra("door_sensor_id", 0);
        Long closeTime = getIntent().getLongExtra("door_sensor_close_time", 0);
        // Returning here also skips the click listener, so the confirm text does nothing and no
        // dialog is shown.
        if (doorSensorId == 0l || closeTime == 0l) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("稍等...");
        progressDialog.show();
        loadDoorSensor(doorSensorId, closeTime);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance(SonosDisplayActivity.this).trackEvent("Sonos反馈界面点击朕知道了");
                finish();
            }
        });
    }

    private void loadDoorSensor(Long doorSensorId, Long closeTime) {
        new ApiService(SonosDisplayActivity.this).getDoorSensor(doorSensorId, new Action1<ApiDoorSensor>() {
            @Override
            public void call(ApiDoorSensor apiDoorSensor) {
                // A null reply or a reply without a sensor only dismisses the dialog, leaving the
                // image and tip empty.
                if (apiDoorSensor != null && apiDoorSensor.door_sensor != null) {
                    DoorSensor doorSensor = apiDoorSensor.door_sensor;
                    List<DoorSensorLog> logs = doorSensor.logs;
                    if (logs == null || logs.isEmpty()) {
                        Toast.makeText(SonosDisplayActivity.this, "找不到您的记录", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        return;
                    }
                    // The latest log holds the last close duration
                    DoorSensorLog log = logs.get(logs.size() - 1);
                    showTip(log.getDuration());
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast.makeText(SonosDisplayActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Integer division cuts milliseconds to whole seconds: 25000 ms gives 25 and the first tip,
     * 24999 ms gives 24 and the second, and 11999 ms gives 11 and the third. duration must not be
     * null, because the division unboxes it.
     */
    private void showTip(Long duration) {
        if (duration / 1000 >= 25) {
            imageView.setImageResource(sonosImages[0]);
            tipText.setText(R.string.tip_door_sensor_duration_0);
        } else if (duration / 1000 >= 12) {
            imageView.setImageResource(sonosImages[1]);
            tipText.setText(R.string.tip_door_sensor_duration_1);
        } else {
            imageView.setImageResource(sonosImages[2]);
            tipText.setText(R.string.tip_door_sensor_duration_2);
        }

    }
}
