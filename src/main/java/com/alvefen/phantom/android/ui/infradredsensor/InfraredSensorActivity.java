/*
 * Shows one infrared sensor and lets the user pick a scenario for each of its two channels, C0 and
 * C1. onCreate starts a cursor loader for the sensor named by the "id" intent extra.
 * ModelUtils.ResolveCursorTask turns the rows into InfraredSensor models, and the first one
 * becomes the shared infraredSensor field, whose two scenario ids are looked up to fill the
 * channel labels. A chooser result updates a label and one slot of scenario_ids, then sends both
 * ids when a network is active. A rename from the menu updates the title and sends the new name
 * the same way.
 */
package com.alvefen.phantom.android.ui.infradredsensor;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.InfraredSensor;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.provider.InfraredSensors;
import com.alvefen.phantom.android.api.provider.Scenarios;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.common.ScenarioChooserActivity;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.android.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class InfraredSensorActivity extends BaseActivity
		implements LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Checked in both onCreateLoader and onLoadFinished, so only this loader's cursor is built and
	 * resolved.
	 */
	private static final int INFRARED_SENSOR_LOADER = CommonUtils.getUniqueInteger();

	/**
	 * Each request code tells onActivityResult which channel's label and scenario_ids slot the
	 * chooser result belongs to.
	 */
	private static final int REQUEST_SET_C0_SCENARIO = CommonUtils.getUniqueInteger();
	private static final int REQUEST_SET_C1_SCENARIO = CommonUtils.getUniqueInteger();
	
	@BindView(R.id.text_infrared_sensor_c0_scenario)
	TextView c0Scenario;
	@BindView(R.id.text_infrared_sensor_c1_scenario)
	TextView c1Scenario;

	/**
	 * Null until the first resolve finishes; once set by onInfraredSensorCursorResolve, its
	 * scenario_ids is a two-element array, so indexes 0 and 1 are valid.
	 */
	private InfraredSensor infraredSensor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the base class has already finished the activity, the layout, view binding and loader
		// are all skipped.
		if (isFinishing()) return;
		
		setContentView(R.layout.activity_infradred_sensor);
		
		// Must follow setContentView so the bound label views exist.
		ButterKnife.bind(this);
		
		// create a loader
		getSupportLoaderManager().initLoader(INFRARED_SENSOR_LOADER, null, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled chooser leaves the label and the model
		// unchanged.
		if (requestCode == REQUEST_SET_C0_SCENARIO && resultCode == RESULT_OK) {
			ArrayList<Scenario> scenarios = data.getParcelableArrayListExtra("scenarios");
			// When the chooser returns no scenario, the slot gets -2L, the same id passed to the
			// chooser in onC0Click.
			long selectedScenarioId = -2L;
			if (scenarios != null && scenarios.size() != 0) {
				// Only the first returned scenario is used, even if the chooser returned several.
				selectedScenarioId = scenarios.get(0).id;
				c0Scenario.setText(scenarios.get(0).name);
			} else {
				c0Scenario.setText(getString(R.string.scenario_unset));
			}

			// Nothing is sent when the sensor is not loaded yet or the id is unchanged. For
			// example, picking the scenario already in slot 0 again sends no request. Offline, the
			// local slot still changes but no request is sent.
			if (infraredSensor != null && infraredSensor.scenario_ids[0] != selectedScenarioId) {
				infraredSensor.scenario_ids[0] = selectedScenarioId;
				if (NetworkUtils.hasActiveNetwork(this)) {
					Toast.makeText(this, R.string.toast_set_infrared_sensor_scenario,
							Toast.LENGTH_LONG).show();
					// Both slots are always sent together, so the unchanged C1 id is resent with
					// the new C0 id.
					PhantomApi.InfraredSensor.setScenario(this, infraredSensor.id,
							PrefUtils.loadUserId(this), infraredSensor.scenario_ids[0],
							infraredSensor.scenario_ids[1]);
				}
			}
		} else if (requestCode == REQUEST_SET_C1_SCENARIO && resultCode == RESULT_OK) {
			// Mirrors the C0 branch, but for slot 1 and the C1 label.
			ArrayList<Scenario> scenarios = data.getParcelableArrayListExtra("scenarios");
			long selectedScenarioId = -2L;
			if (scenarios != null && scenarios.size() != 0) {
				selectedScenarioId = scenarios.get(0).id;
				c1Scenario.setText(scenarios.get(0).name);
			} else {
				c1Scenario.setText(getString(R.string.scenario_unset));
			}

			if (infraredSensor != null && infraredSensor.scenario_ids[1] != selectedScenarioId) {
				infraredSensor.scenario_ids[1] = selectedScenarioId;
				if (NetworkUtils.hasActiveNetwork(this)) {
					Toast.makeText(this, R.string.toast_set_infrared_sensor_scenario,
							Toast.LENGTH_LONG).show();
					PhantomApi.InfraredSensor.setScenario(this, infraredSensor.id,
							PrefUtils.loadUserId(this), infraredSensor.scenario_ids[0],
							infraredSensor.scenario_ids[1]);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_infrared_sensor, menu);
		
		final MenuItem renameItem = menu.findItem(R.id.action_rename);
		// prepareRename fills the edit field with the current title. Pressing Done collapses the
		// action view.
		UiUtils.setupRenameMenuItem(renameItem, new UiUtils.RenameCallback() {
			
			@Override
			public void prepareRename(@NonNull TextView v) {
				v.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean handled = false;
						// IME_NULL is the action id reported for the Enter key, so a hardware
						// Enter also ends the edit.
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_ACTION_NONE || actionId == EditorInfo.IME_NULL) {
							MenuItemCompat.collapseActionView(renameItem);
							handled = true;
						}
						return handled;
					}
				});
				v.setText(getTitle());
			}
			
			@Override
			public void finishRename(@NonNull String name) {
				// The local model and the title change immediately. The server request goes by
				// device_identifier rather than the sensor id, and is skipped when offline.
				infraredSensor.name = name;

				// update UI
				setTitle(name);

				// do request through network
				if (NetworkUtils.hasActiveNetwork(InfraredSensorActivity.this)) {
					PhantomApi.Device.rename(InfraredSensorActivity.this,
							infraredSensor.device_identifier, name, PrefUtils.loadUserId(InfraredSensorActivity.this));
				}
			}
		});
		return true;
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		if (id == INFRARED_SENSOR_LOADER) {
			// The sensor id comes from the "id" extra and defaults to 0L when the extra is
			// missing.
			return new CursorLoader(this,
					InfraredSensors.buildGetInfraredSensorUri(getIntent().getLongExtra(
							"id", 0L)), null, null, null, null);
		} else {
			return null;
		}
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		int id = loader.getId();
		if (id == INFRARED_SENSOR_LOADER) {
			// The cursor is handed to ModelUtils.ResolveCursorTask, which reports the models to
			// onInfraredSensorCursorResolve.
			new ModelUtils.ResolveCursorTask<>(onInfraredSensorCursorResolve,
					InfraredSensor.class).execute(data);
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
	
	@OnClick(R.id.layout_infradred_sensor_c0)
	public void onC0Click() {
		showToast(R.string.toast_infrared_sensor_c0);

		// The chooser starts from -2L, the same id onActivityResult stores when no scenario comes
		// back.
		startActivityForResult(
				ScenarioChooserActivity.setArguments(this, -2L, null, true, true, false),
				REQUEST_SET_C0_SCENARIO);
	}

	@OnClick(R.id.layout_infradred_sensor_c1)
	public void onC1Click() {
		showToast(R.string.toast_infrared_sensor_c1);
		startActivityForResult(
				ScenarioChooserActivity.setArguments(this, -2L, null, true, true, false),
				REQUEST_SET_C1_SCENARIO);
	}

	/**
	 * Queries one scenario through the content resolver on the calling thread. It returns null
	 * when no row matches, and the finally block closes the cursor whether the method returns or
	 * throws.
	 */
	private Scenario queryScenario(long scenarioId) {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(Scenarios.buildGetScenarioUri(scenarioId), null,
					null, null, null);
			if (!cursor.moveToFirst()) return null;
			return ModelUtils.cursorToPhantomModel(cursor, Scenario.class);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void setupUi(InfraredSensor infraredSensor) {
		setTitle(infraredSensor.name);

		// Without exactly two ids, the title is still set but both labels keep their current text.
		if (infraredSensor.scenario_ids == null || infraredSensor.scenario_ids.length != 2) return;
		Scenario c0Scenario = queryScenario(infraredSensor.scenario_ids[0]);
		Scenario c1Scenario = queryScenario(infraredSensor.scenario_ids[1]);

		// The label shows the scenario name, or the unset text when queryScenario returned null.
		if (c0Scenario != null) {
			this.c0Scenario.setText(c0Scenario.name);
		} else {
			this.c0Scenario.setText(getString(R.string.scenario_unset));
		}

		if (c1Scenario != null) {
			this.c1Scenario.setText(c1Scenario.name);
		} else {
			this.c1Scenario.setText(getString(R.string.scenario_unset));
		}
	}

	/**
	 * An empty result keeps any previous model. Otherwise the first model is taken, and missing or
	 * wrong-length ids become {0, 0}, so a sensor with a single id shows as two slots of 0.
	 */
	private final ModelUtils.OnCursorResolved<InfraredSensor> onInfraredSensorCursorResolve =
			new ModelUtils.OnCursorResolved<InfraredSensor>() {
		@Override
		public void onCursorResolved(List<InfraredSensor> result) {
			if (result.size() == 0) return;
			infraredSensor = result.remove(0);
			if (infraredSensor.scenario_ids == null || infraredSensor.scenario_ids.length != 2) {
				infraredSensor.scenario_ids = new long[2];
			}
			setupUi(infraredSensor);
		}
	};
}
