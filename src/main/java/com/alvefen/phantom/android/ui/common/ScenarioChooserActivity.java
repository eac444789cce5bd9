/*
 * Two-step picker: ZoneChooserFragment is shown first, and a chosen zone replaces it with
 * ScenarioChooserFragment on the back stack. The chosen scenarios are returned to the caller with
 * RESULT_OK under EXTRA_SCENARIOS. The intent extras from setArguments set the scenario fragment's
 * choice mode, empty allowance and all-off prompt. After recreation, the listeners are attached
 * again to the fragments found by tag.
 */
package com.alvefen.phantom.android.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 场景项选择界面
 */
public class ScenarioChooserActivity extends BaseActivity
        implements ZoneChooserFragment.OnZoneChosen, ScenarioChooserFragment.OnScenarioChosen {

    private static final int CONTAINER_ID = android.R.id.content;
    public static final String EXTRA_SCENARIOS = "scenarios";
    private static final String EXTRA_ZONE_ID = "zoneId";
    private static final String EXTRA_SCENARIO_SINGLE = "single";
    private static final String EXTRA_ALLOW_EMPTY = "allowEmpty";
    private static final String EXTRA_PROMPT_ALL_OFF = "prompt_all_off";
    private long zoneId;
    private boolean scenarioSingle;
    private boolean allowEmpty;
    private boolean promptAllOff;
    private ArrayList<Scenario> chosenScenarios;
    private FragmentManager fragmentManager;
    private ZoneChooserFragment zoneChooserFragment;
    private ScenarioChooserFragment scenarioChooserFragment;

    /**
     * Shorthand with defaults: multiple choice, empty selection not allowed, all-off prompt shown.
     */
    public static Intent setArguments(Context context, long zoneId,
                                      ArrayList<Scenario> chosenScenarios) {

        return setArguments(context, zoneId, chosenScenarios, false, false, true);
    }

    public static Intent setArguments(Context context, long zoneId,
                                      ArrayList<Scenario> chosenScenarios,
                                      boolean scenarioSingle,
                                      boolean allowEmpty,
                                      boolean promptAllOff) {

        Intent intent = new Intent(context, ScenarioChooserActivity.class);
        intent.putExtra(EXTRA_ZONE_ID, zoneId);
        intent.putParcelableArrayListExtra(EXTRA_SCENARIOS, chosenScenarios);
        intent.putExtra(EXTRA_SCENARIO_SINGLE, scenarioSingle);
        intent.putExtra(EXTRA_ALLOW_EMPTY, allowEmpty);
        intent.putExtra(EXTRA_PROMPT_ALL_OFF, promptAllOff);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            // The fallback values here match the defaults of the short setArguments overload.
            zoneId = getIntent().getLongExtra(EXTRA_ZONE_ID, 0L);
            scenarioSingle = getIntent().getBooleanExtra(EXTRA_SCENARIO_SINGLE, false);
            allowEmpty = getIntent().getBooleanExtra(EXTRA_ALLOW_EMPTY, false);
            promptAllOff = getIntent().getBooleanExtra(EXTRA_PROMPT_ALL_OFF, true);
            // The caller's initial selection, passed on to the scenario fragment each time a zone
            // is chosen.
            chosenScenarios = getIntent().getParcelableArrayListExtra(EXTRA_SCENARIOS);

            ActionBar bar = getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
            fragmentManager = getSupportFragmentManager();
            // The zone fragment is added only on first creation, because the fragment manager
            // restores its fragments on recreation and adding it again would give a duplicate.
            if (savedInstanceState == null) {
                zoneChooserFragment = ZoneChooserFragment.setArgument(zoneId);
                zoneChooserFragment.setOnZoneChosen(this);
                fragmentManager.beginTransaction()
                        .add(CONTAINER_ID, zoneChooserFragment, "ZoneChooserFragment")
                        .commit();
            } else {
                // Restored fragments do not come with this activity's listener, so the callbacks
                // are set again on whichever fragments are found by tag.
                zoneChooserFragment = (ZoneChooserFragment) fragmentManager
                        .findFragmentByTag("ZoneChooserFragment");
                if (zoneChooserFragment != null) {
                    zoneChooserFragment.setOnZoneChosen(this);
                }
                scenarioChooserFragment = (ScenarioChooserFragment) fragmentManager
                        .findFragmentByTag("ScenarioChooserFragment");
                if (scenarioChooserFragment != null) {
                    scenarioChooserFragment.setOnScenarioChosen(this);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up first pops back from the scenario list to the zone list; it finishes the activity
            // only when there is nothing left to pop.
            if (!fragmentManager.popBackStackImmediate()) {
                finish();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onZoneChosen(Zone zone) {
        // A null zone is ignored. The scenario fragment is created and configured once and then
        // reused; only the zone and the initial selection are set again on each pick.
        if (zone != null) {
            if (scenarioChooserFragment == null) {
                scenarioChooserFragment = new ScenarioChooserFragment();
                scenarioChooserFragment.setOnScenarioChosen(this);
                if (scenarioSingle) {
                    scenarioChooserFragment.setChoiceMode(ScenarioChooserFragment.ChoiceMode.Single);
                }
                scenarioChooserFragment.setAllowEmpty(allowEmpty);
                scenarioChooserFragment.setPromptAllOff(promptAllOff);
            }
            scenarioChooserFragment.setChosenZone(zone);
            scenarioChooserFragment.setChosenScenarios(chosenScenarios);
            // Adding to the back stack lets up or back return from the scenarios to the zone list.
            fragmentManager.beginTransaction()
                    .replace(CONTAINER_ID, scenarioChooserFragment, "ScenarioChooserFragment")
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onScenarioChosen(ArrayList<Scenario> chosenScenarios) {
        // A null selection leaves the picker open; any other list, even an empty one, is returned
        // and the activity is closed.
        if (chosenScenarios != null) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(EXTRA_SCENARIOS, chosenScenarios);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
