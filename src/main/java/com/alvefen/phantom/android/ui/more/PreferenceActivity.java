/*
 * Settings screen with two entries, each bound to a click method by ButterKnife. One opens widget
 * configuration, passing the id of the first placed PhantomWidget when there is one. The other
 * opens the door-sensor alert settings.
 */
package com.alvefen.phantom.android.ui.more;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.receiver.PhantomWidget;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.doorsensor.DoorSensorAlertConfigActivity;
import com.alvefen.mvp.ui.widget.WidgetConfigActivity;

public class PreferenceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setContentView(R.layout.activity_preference);
        ButterKnife.bind(this);
    }

    @Nullable
    @OnClick(R.id.text_app_widget_config)
    public void onAppWidgetConfigClick() {
        // With no widget placed, no id extra is added. With several, only the first id is passed.
        int[] appWidgetIds = AppWidgetManager.getInstance(this).getAppWidgetIds(
                new ComponentName(this, PhantomWidget.class));
        Intent intent = new Intent(this, WidgetConfigActivity.class);
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0]);
        }
        startActivity(intent);
    }

    @Nullable
    @OnClick(R.id.text_door_sensor_secure_level_config)
    public void onDoorSecureLevelConfigClick() {
        startActivity(new Intent(this, DoorSensorAlertConfigActivity.class));
    }
}
