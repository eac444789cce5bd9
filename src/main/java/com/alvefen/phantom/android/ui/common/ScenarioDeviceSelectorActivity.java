/*
 * Hosts ScenarioDeviceSelectorFragment in the content area and returns its ScenarioContent array
 * to the caller as the activity result. The result starts as canceled, so leaving any other way
 * returns RESULT_CANCELED with no data. Only onDeviceSelected sets RESULT_OK, with the array under
 * EXTRA_SCENARIO_CONTENTS, and then finishes. The input array is read from the same key.
 */
package com.alvefen.phantom.android.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import com.alvefen.phantom.android.api.model.ScenarioContent;
import com.alvefen.phantom.android.ui.BaseActivity;

public class ScenarioDeviceSelectorActivity extends BaseActivity implements ScenarioDeviceSelectorFragment.OnDeviceSelected {
    public static final String EXTRA_SCENARIO_CONTENTS = "scenarioContents";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so every exit path that skips onDeviceSelected reports canceled.
        setResult(RESULT_CANCELED);

        if (!isFinishing()) {
            ActionBar ab = getSupportActionBar();
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);

            FragmentManager fm = getSupportFragmentManager();

            Parcelable[] parcelables = getIntent().getParcelableArrayExtra(EXTRA_SCENARIO_CONTENTS);
            ScenarioContent[] scenarioContents = null;
            // A missing or empty extra gives the fragment null; each element is cast to
            // ScenarioContent.
            if (parcelables != null && parcelables.length != 0) {
                scenarioContents = new ScenarioContent[parcelables.length];
                for (int i = 0; i < parcelables.length; ++i) {
                    scenarioContents[i] = (ScenarioContent) parcelables[i];
                }
            }

            // Built on every create, but only added when there is no saved state.
            ScenarioDeviceSelectorFragment fragment = ScenarioDeviceSelectorFragment.getInstance(true, this, scenarioContents);

            if (savedInstanceState == null) {
                fm.beginTransaction()
                        .add(android.R.id.content, fragment).commit();
            } else if (fm.findFragmentById(android.R.id.content) instanceof ScenarioDeviceSelectorFragment) {
                // The restored fragment lost its listener with the old activity.
                ((ScenarioDeviceSelectorFragment) fm.findFragmentById(android.R.id.content)).setOnDeviceSelected(this);
            }
        }
    }

    @Override
    public void onDeviceSelected(ScenarioContent[] scenarioContents) {
        Intent intent = new Intent();
        // The result uses the same key as the input, so the caller reads it back with
        // getParcelableArrayExtra.
        intent.putExtra(EXTRA_SCENARIO_CONTENTS, scenarioContents);
        setResult(RESULT_OK, intent);
        finish();
    }
}
