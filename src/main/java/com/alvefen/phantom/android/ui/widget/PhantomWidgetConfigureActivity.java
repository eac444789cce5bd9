/*
 * Lets the user pick scenarios for a home-screen widget that is being placed, then saves them and
 * redraws the widget. onCreate reads the widget id from the launching intent and either shows the
 * scenario chooser fragment or finishes at once. The save menu action takes the fragment's
 * selection, stores it through the ScenarioInWidgets provider, refreshes the widget with
 * PhantomWidget.createUi and returns RESULT_OK with the id so the host keeps the widget.
 */
package com.alvefen.phantom.android.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.ScenarioInWidget;
import com.alvefen.phantom.android.api.provider.ScenarioInWidgets;
import com.alvefen.phantom.android.receiver.PhantomWidget;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.zone.ScenarioListChooserFragment;

import java.util.List;

public class PhantomWidgetConfigureActivity extends BaseActivity {

    /**
     * Upper bound on scenarios per widget; a selection of 4 or more is rejected in
     * saveConfiguration.
     */
    private static final int MAX_SCENARIO_COUNT = 3;

    private ScenarioListChooserFragment fragment;

    /**
     * Stays 0 when the intent carries no extras, and 0 is the value of INVALID_APPWIDGET_ID, so a
     * bare launch takes the finish branch.
     */
    private int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else so that backing out or any early finish reports a cancel, which
        // tells the widget host to drop the half-placed widget.
        setResult(RESULT_CANCELED);
        // If the base class already finished the activity in its own onCreate, the rest of setup
        // is skipped.
        if (isFinishing()) {
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent src = getIntent();
        Bundle extras = src.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            showToast(R.string.toast_please_add_widget);
            finish();

        } else {
            fragment = new ScenarioListChooserFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_widget, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        final int actionId = item.getItemId();
        if (actionId == android.R.id.home) {
            finish();

        } else if (actionId == R.id.action_save) {
            saveConfiguration();

        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    private void saveConfiguration() {
        // The fragment is only created for a valid widget id, so without it there is nothing to
        // save.
        if (fragment == null) return;

        final List<Scenario> selectedScenarios = fragment.getSelectedScenarios();
        final int count = selectedScenarios.size();
        // An empty selection still passes this check and inserts an empty array.
        if (MAX_SCENARIO_COUNT < count) {
            Toast.makeText(this, getString(R.string.toast_scenario_count_limit, MAX_SCENARIO_COUNT),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        ScenarioInWidget[] scenarios = new ScenarioInWidget[count];
        for (int i = 0; i < count; ++i) {
            ScenarioInWidget scenario = new ScenarioInWidget();
            scenario.scenarioId = selectedScenarios.get(i).id;
            scenario.scenarioName = selectedScenarios.get(i).name;
            scenarios[i] = scenario;
        }

        // A non-null result from the insert counts as success; on null the activity stays open so
        // the user can retry.
        if (ScenarioInWidgets.insertScenarioWidgets(
                getContentResolver(), getCurrentUserId(), scenarios) != null) {
            // 刷新
            AppWidgetManager manager = AppWidgetManager.getInstance(this);

            // The widget is redrawn here because the platform does not send an update after a
            // configuration activity finishes.
            manager.updateAppWidget(
                    appWidgetId, PhantomWidget.createUi(PhantomWidgetConfigureActivity.this, appWidgetId));

            showToast(R.string.toast_insert_into_scenario_widget_success);

            // The result must carry the same widget id for the host to accept the configuration.
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, result);

            finish();

        } else {
            showToast(R.string.toast_insert_into_scenario_widget_failed);
        }
    }

}
