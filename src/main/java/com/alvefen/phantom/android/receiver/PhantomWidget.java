/*
 * Builds and refreshes the home-screen widget's RemoteViews from the stored user id and two
 * content-provider queries. createUi is the single builder: it reads the door sensor status to
 * style the title bar and alert button, then reads the widget's scenarios to lay out up to three
 * apply buttons or a configure prompt. Every button click goes through a PendingIntent to
 * ApiService or an activity rather than through this provider. onUpdate, onReceive with the
 * UPDATE_WIDGET action, and the public updateWidget all redraw widgets by calling createUi for
 * each widget id.
 */
package com.alvefen.phantom.android.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RemoteViews;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.DoorSensor;
import com.alvefen.phantom.android.api.model.ScenarioInWidget;
import com.alvefen.phantom.android.api.provider.DoorSensors;
import com.alvefen.phantom.android.api.provider.ScenarioInWidgets;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.mvp.ui.widget.WidgetConfigActivity;

/**
 * Implementation of App Widget functionality.
 */
public class PhantomWidget extends AppWidgetProvider {

    /**
     * Returns a fresh RemoteViews for one widget. appWidgetId is used only as the request code and
     * extra of the configure intent, so all widgets show the same status and scenarios.
     */
    public static RemoteViews createUi(Context context, int appWidgetId) {
        long userId = PrefUtils.loadUserId(context);
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.phantom_widget);

        // A user id of 0 counts as logged out: the alert button and scenario buttons are hidden,
        // and the info text opens MainActivity to log in.
        if (userId == 0) {
            updateViews.setTextViewText(R.id.text_title_and_icon, context.getString(R.string.app_name));
            updateViews.setViewVisibility(R.id.btn_alert, View.GONE);
            updateViews.setInt(R.id.layout_title, "setBackgroundColor", context.getResources().getColor(R.color.theme_color));
            updateViews.setViewVisibility(R.id.layout_scenario_buttons, View.GONE);
            updateViews.setViewVisibility(R.id.text_info, View.VISIBLE);
            updateViews.setTextViewText(R.id.text_info, context.getString(R.string.text_click_to_login));
            PendingIntent startLoginIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.text_info, startLoginIntent);

        } else {
            // Each known status sets the title text, a fixed ARGB title colour and an alert button
            // whose PendingIntent asks ApiService for IGNORE_ALERT or ENABLE_ALERT with the user
            // id. Normal and need-close share the enabled look.
            switch (queryDoorSensorStatus(context)) {
                case DoorSensor.STATUS_NORMAL:
                case DoorSensor.STATUS_NEED_CLOSE:
                    updateViews.setTextViewText(R.id.text_title_and_icon, context.getString(R.string.text_alert_enabled));
                    updateViews.setInt(R.id.layout_title, "setBackgroundColor", 0xFF05A94F);
                    updateViews.setViewVisibility(R.id.btn_alert, View.VISIBLE);
                    updateViews.setTextViewText(R.id.btn_alert, context.getString(R.string.text_btn_cancel_alert));
                    updateViews.setInt(R.id.btn_alert, "setBackgroundResource", R.drawable.oval_button_white);
                    Intent ignoreAlertIntent = new Intent(context, ApiService.class);
                    ignoreAlertIntent.setAction(Actions.IGNORE_ALERT);
                    ignoreAlertIntent.putExtra("userId", userId);
                    // Request code 0 is reused across branches. The PendingIntents still differ
                    // because their actions differ, and FLAG_UPDATE_CURRENT refreshes the userId
                    // extra of an existing one.
                    updateViews.setOnClickPendingIntent(R.id.btn_alert, PendingIntent.getService(context, 0, ignoreAlertIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    break;
                case DoorSensor.STATUS_NOT_DEFENDED:
                    updateViews.setTextViewText(R.id.text_title_and_icon, context.getString(R.string.text_alert_disabled));
                    updateViews.setInt(R.id.layout_title, "setBackgroundColor", 0xFF9A9A9A);
                    updateViews.setViewVisibility(R.id.btn_alert, View.VISIBLE);
                    updateViews.setTextViewText(R.id.btn_alert, context.getString(R.string.text_btn_alert));
                    updateViews.setInt(R.id.btn_alert, "setBackgroundResource", R.drawable.oval_button_white);
                    Intent enableAlertIntent = new Intent(context, ApiService.class);
                    enableAlertIntent.setAction(Actions.ENABLE_ALERT);
                    enableAlertIntent.putExtra("userId", userId);
                    updateViews.setOnClickPendingIntent(R.id.btn_alert, PendingIntent.getService(context, 0, enableAlertIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    break;
                case DoorSensor.STATUS_ABNORMAL:
                    updateViews.setTextViewText(R.id.text_title_and_icon, context.getString(R.string.text_alert_abnormal));
                    updateViews.setInt(R.id.layout_title, "setBackgroundColor", 0xFFE23030);
                    updateViews.setViewVisibility(R.id.btn_alert, View.VISIBLE);
                    updateViews.setTextViewText(R.id.btn_alert, context.getString(R.string.text_btn_ignore_alert));
                    updateViews.setInt(R.id.btn_alert, "setBackgroundResource", R.drawable.oval_button_white);
                    Intent ignoreIntent = new Intent(context, ApiService.class);
                    ignoreIntent.setAction(Actions.IGNORE_ALERT);
                    ignoreIntent.putExtra("userId", userId);
                    updateViews.setOnClickPendingIntent(R.id.btn_alert, PendingIntent.getService(context, 0, ignoreIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    break;
                // Reached for any other status, including the -1 that queryDoorSensorStatus
                // returns when no sensor row exists. The alert button is hidden.
                default:
                    updateViews.setTextViewText(R.id.text_title_and_icon, context.getString(R.string.app_name));
                    updateViews.setInt(R.id.layout_title, "setBackgroundColor", context.getResources().getColor(R.color.theme_color));
                    updateViews.setViewVisibility(R.id.btn_alert, View.GONE);
                    break;
            }

            ScenarioInWidget[] scenarioInWidgets = queryScenarios(context);
            // Null from a missing cursor and an empty array are handled alike: the info text
            // becomes a prompt that opens WidgetConfigActivity for this widget.
            if (scenarioInWidgets == null || scenarioInWidgets.length == 0) {
                updateViews.setViewVisibility(R.id.layout_scenario_buttons, View.GONE);
                updateViews.setViewVisibility(R.id.text_info, View.VISIBLE);
                updateViews.setTextViewText(R.id.text_info, context.getString(R.string.text_not_configure_scenario));
                Intent configureIntent = new Intent(context, WidgetConfigActivity.class);
                configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // The widget id doubles as the request code, so each widget gets its own
                // PendingIntent. With a shared code, the intents would differ only in extras, and
                // FLAG_UPDATE_CURRENT would overwrite one widget's id with another's.
                updateViews.setOnClickPendingIntent(R.id.text_info, PendingIntent.getActivity(context, appWidgetId, configureIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                updateViews.setViewVisibility(R.id.text_info, View.GONE);
                updateViews.setViewVisibility(R.id.layout_scenario_buttons, View.VISIBLE);

                // Empties the container before the one button layout for this count is added, so
                // the container holds only that layout.
                updateViews.removeAllViews(R.id.layout_scenario_buttons);
                RemoteViews buttonViews = null;
                // The layout is picked by count: one, two or three scenarios fill
                // widget_one_button, widget_two_button or widget_three_button in array order. Any
                // other count leaves buttonViews null, and nothing is added.
                switch (scenarioInWidgets.length) {
                    case 1:
                        buttonViews = new RemoteViews(context.getPackageName(), R.layout.widget_one_button);
                        setupScenarioButton(context, buttonViews, R.id.widget_button_1, scenarioInWidgets[0], userId);
                        break;
                    case 2:
                        buttonViews = new RemoteViews(context.getPackageName(), R.layout.widget_two_button);
                        setupScenarioButton(context, buttonViews, R.id.widget_button_1, scenarioInWidgets[0], userId);
                        setupScenarioButton(context, buttonViews, R.id.widget_button_2, scenarioInWidgets[1], userId);
                        break;
                    case 3:
                        buttonViews = new RemoteViews(context.getPackageName(), R.layout.widget_three_button);
                        setupScenarioButton(context, buttonViews, R.id.widget_button_1, scenarioInWidgets[0], userId);
                        setupScenarioButton(context, buttonViews, R.id.widget_button_2, scenarioInWidgets[1], userId);
                        setupScenarioButton(context, buttonViews, R.id.widget_button_3, scenarioInWidgets[2], userId);
                        break;
                }
                if (buttonViews != null) {
                    updateViews.addView(R.id.layout_scenario_buttons, buttonViews);
                }
            }
        }
        return updateViews;
    }

    private static void setupScenarioButton(Context context, RemoteViews updateViews, int btnId,
                                            ScenarioInWidget scenarioInWidget, long userId) {
        updateViews.setTextViewText(btnId, scenarioInWidget.scenarioName);
        Intent applyIntent = new Intent(context, ApiService.class);
        applyIntent.setAction(Actions.APPLY_SCENARIO);
        applyIntent.putExtra("scenarioId", scenarioInWidget.scenarioId);
        applyIntent.putExtra("userId", userId);
        // The button's view id is the request code, so the buttons of one widget get separate
        // PendingIntents. With one code, FLAG_UPDATE_CURRENT would give every button the last
        // scenarioId, because extras don't distinguish PendingIntents.
        updateViews.setOnClickPendingIntent(btnId, PendingIntent.getService(context, btnId, applyIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Returns the status of the user's door sensor row that sorts first by
     * door_sensor_alert_status descending, i.e. the one with the largest alert status value.
     * Returns -1 when the cursor is null or empty. The finally block closes the cursor on both the
     * early return and the fall-through path.
     */
    private static int queryDoorSensorStatus(Context context) {
        long userId = PrefUtils.loadUserId(context);

        Cursor doorCursor = null;
        try {
            doorCursor = context.getContentResolver().query(DoorSensors.buildGetDoorSensorsUri(userId), null, null, null, "door_sensor_alert_status DESC");
            if (doorCursor != null && doorCursor.moveToFirst()) {
                DoorSensor doorSensor = ModelUtils.cursorToPhantomModel(doorCursor, DoorSensor.class);
                return doorSensor.getStatus();
            }
        } finally {
            if (doorCursor != null) {
                doorCursor.close();
            }
        }
        return -1;
    }

    /**
     * Reads the current user's widget scenarios into an array sized by the cursor count, in cursor
     * order. Returns null only when the query yields no cursor, and an empty array when it has no
     * rows. The cursor is closed in finally even after a return.
     */
    @Nullable
    public static ScenarioInWidget[] queryScenarios(Context context) {
        long userId = PrefUtils.loadUserId(context);

        Cursor scenarioCursor = null;
        try {
            scenarioCursor = context.getContentResolver().query(ScenarioInWidgets.buildGetUsersScenariosUri(userId), null, null, null, null);
            if (scenarioCursor == null) {
                return null;
            }
            ScenarioInWidget[] scenarioInWidgets = new ScenarioInWidget[scenarioCursor.getCount()];
            int i = 0;
            // The cursor starts before the first row, so moveToNext lets i run from 0 to count-1
            // and fill every slot.
            while (scenarioCursor.moveToNext()) {
                scenarioInWidgets[i] = ModelUtils.cursorToPhantomModel(scenarioCursor, ScenarioInWidget.class);
                i++;
            }
            return scenarioInWidgets;
        } finally {
            if (scenarioCursor != null) {
                scenarioCursor.close();
            }
        }
    }

    /**
     * Redraws every placed instance of this provider from outside the widget framework. With no
     * placed widgets, nothing happens.
     */
    public static void updateWidget(Context context) {
        ComponentName componentName = new ComponentName(context, PhantomWidget.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            for (int appWidgetId : appWidgetIds) {
                AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, createUi(context, appWidgetId));
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call keeps the standard widget broadcasts, such as the update dispatch to
        // onUpdate. The custom action then redraws all widgets via updateWidget.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if ("com.alvefen.phantom.android.action.UPDATE_WIDGET".equals(action)) {
            updateWidget(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Called by the framework with the ids to refresh. Each id gets its own createUi result
        // because the configure intent depends on the id.
        for (int i = 0; i < appWidgetIds.length; i++) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], createUi(context, appWidgetIds[i]));
        }
    }
}
