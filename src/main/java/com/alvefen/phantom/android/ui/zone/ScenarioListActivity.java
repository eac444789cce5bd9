/*
 * Shows the scenarios of the zone passed in the launching intent and opens an editor for one of
 * them, or for a new one. A refresh asks PhantomApi for that zone's scenarios. When anything under
 * the Scenarios content URI changes, the observer ends the spinner and makes the cursor loader
 * reload. The loaded cursor is turned into Scenario objects and handed to the adapter, which adds
 * a "new scenario" placeholder after them. Failure broadcasts only end the spinner and show a
 * toast, and an editor that returns RESULT_OK triggers another fetch.
 */
package com.alvefen.phantom.android.ui.zone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.provider.Scenarios;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScenarioListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader id that onCreateLoader, onLoadFinished and onLoaderReset check before acting, so
     * callbacks for any other id are ignored.
     */
    private static final int SCENARIO_LOADER = CommonUtils.getUniqueInteger();
    private static final int REQUEST_EDIT_SCENARIO = CommonUtils.getUniqueInteger();

    private SwipeRefreshLayout refreshScenario;
    private RecyclerView recyclerScenario;
    private ScenarioAdapter scenarioAdapter;

    private Zone zone;

    /**
     * The Handler is bound to the main looper, so onChange runs on the UI thread, where touching
     * the SwipeRefreshLayout and the LoaderManager is allowed.
     */
    private final ContentObserver scenarioObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // No success broadcast is received here, so a change to the scenario data is what ends
            // the spinner after a fetch.
            stopRefresh();
            // getLoader returns null when no loader with this id exists, for example after
            // onDestroy has destroyed it.
            Loader<Cursor> loader = getSupportLoaderManager().getLoader(SCENARIO_LOADER);
            if (loader != null) {
                loader.onContentChanged();
            }
        }
    };
    /**
     * Only the two actions added to the filter in onCreate reach this receiver, and each one just
     * ends the spinner and shows its own toast.
     */
    private final BroadcastReceiver scenarioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Actions.GET_SCENARIOS_FAILED.equals(action)) {
                stopRefresh();
                Toast.makeText(context, R.string.toast_get_scenarios_failed, Toast.LENGTH_SHORT).show();
            } else if (Actions.NETWORK_ERROR.equals(action)) {
                stopRefresh();
                Toast.makeText(context, R.string.toast_network_error, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private final ModelUtils.OnCursorResolved<Scenario> onCursorResolved = new ModelUtils.OnCursorResolved<Scenario>() {
        @Override
        public void onCursorResolved(List<Scenario> list) {
            scenarioAdapter.updateData(list);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is skipped entirely if the activity is already finishing once super.onCreate
        // returns.
        if (!isFinishing()) {

            // The zone is required: onCreate reads zone.name, and the loader, fetch and click
            // handler read zone.id. Without it the activity finishes before any view is set.
            zone = getIntent().getParcelableExtra("zone");
            if (zone == null) {
                Toast.makeText(this, R.string.toast_invalid_zone, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                setContentView(R.layout.activity_scenario_list);

                refreshScenario = (SwipeRefreshLayout) findViewById(R.id.refresh_scenario);
                refreshScenario.setOnRefreshListener(this);

                recyclerScenario = (RecyclerView) findViewById(R.id.recycler_scenario);
                recyclerScenario.setHasFixedSize(true);
                recyclerScenario.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

                scenarioAdapter = new ScenarioAdapter();
                recyclerScenario.setAdapter(scenarioAdapter);

                setTitle(zone.name);

                IntentFilter intentFilter = new IntentFilter(Actions.GET_SCENARIOS_FAILED);
                intentFilter.addAction(Actions.NETWORK_ERROR);
                LocalBroadcastManager.getInstance(this).registerReceiver(scenarioReceiver, intentFilter);

                // Passing true for notifyForDescendants means changes to URIs below
                // Scenarios.CONTENT_URI also fire the observer, not only changes to that exact
                // URI.
                getContentResolver().registerContentObserver(Scenarios.CONTENT_URI, true, scenarioObserver);
                getSupportLoaderManager().initLoader(SCENARIO_LOADER, null, this);

                // The first fetch also turns the spinner on, because no swipe gesture has shown
                // it.
                startRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scenarioReceiver);
        getContentResolver().unregisterContentObserver(scenarioObserver);
        getSupportLoaderManager().destroyLoader(SCENARIO_LOADER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result from an editor this list launched, with RESULT_OK, starts a fetch. A
        // cancelled edit leaves the list as it is.
        if (requestCode == REQUEST_EDIT_SCENARIO && RESULT_OK == resultCode) {
            startRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // A swipe has already shown the spinner, so only the request is sent.
        startRefresh(false);
    }

    /**
     * setWidgetStatus says whether to turn the spinner on here. Without an active network no
     * request is sent; the spinner is turned off and a toast is shown instead.
     */
    private void startRefresh(boolean setWidgetStatus) {
        if (NetworkUtils.hasActiveNetwork(this)) {
            if (setWidgetStatus) {
                if (refreshScenario != null) {
                    // The change is posted to the view's queue so it runs after the current pass,
                    // including when called from onCreate before the layout exists.
                    refreshScenario.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshScenario.setRefreshing(true);
                        }
                    });
                }
            }
            PhantomApi.Scenario.getScenarios(this, PrefUtils.loadUserId(this), zone.id);
        } else {
            stopRefresh();
            Toast.makeText(this, R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
    }

    private void startRefresh() {
        startRefresh(true);
    }

    private void stopRefresh() {
        if (refreshScenario != null) {
            refreshScenario.setRefreshing(false);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries only this zone's scenarios. Any other id gets null.
        return SCENARIO_LOADER == id ? new CursorLoader(this, Scenarios.buildGetScenariosUri(zone.id), null, null, null, null) : null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final int id = loader.getId();
        if (SCENARIO_LOADER == id) {
            // The rows are turned into Scenario objects by ResolveCursorTask, which delivers the
            // list to onCursorResolved and from there to the adapter.
            new ModelUtils.ResolveCursorTask<>(onCursorResolved, Scenario.class).execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        final int id = loader.getId();
        if (SCENARIO_LOADER == id) {
            // Passing null leaves the adapter with just the placeholder entry.
            scenarioAdapter.updateData(null);
        }
    }

    /**
     * Before the first updateData the list is empty, because the constructor does not add the
     * placeholder. After any update, the placeholder is the last item.
     */
    private class ScenarioAdapter extends RecyclerView.Adapter<ScenarioViewHolder> {
        private ArrayList<Scenario> scenarios = new ArrayList<>();
        // Placeholder entry, always shown last, that opens the new-scenario screen
        private Scenario fakeNewScenario = new Scenario();

        public ScenarioAdapter() {
            // NEW_SCENARIO marks the placeholder. The click handler and bindData test for it, so no
            // real scenario may use this id.
            fakeNewScenario.id = Scenario.NEW_SCENARIO;
            fakeNewScenario.name = getString(R.string.text_new_scenario);
        }

        @Override
        public ScenarioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_scenario, parent, false);

            return new ScenarioViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ScenarioViewHolder holder, int position) {
            holder.bindData(scenarios.get(position));
        }

        @Override
        public int getItemCount() {
            return scenarios.size();
        }

        public void updateData(@Nullable Collection<Scenario> scenarios) {
            this.scenarios.clear();
            if (scenarios != null) {
                this.scenarios.addAll(scenarios);
            }

            // Appended after the loaded scenarios. For example, 3 loaded scenarios give 4 items,
            // and position 3 is the placeholder.
            this.scenarios.add(this.fakeNewScenario);
            notifyDataSetChanged();
        }
    }

    private class ScenarioViewHolder extends RecyclerView.ViewHolder {
        private TextView textScenario;

        /**
         * The tag set in bindData says which scenario was tapped. The placeholder adds no scenario
         * extra, so the target screen gets no scenario. Both targets use REQUEST_EDIT_SCENARIO, so
         * a RESULT_OK return refreshes the list.
         */
        private final View.OnClickListener onItemClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Object tag = view.getTag();
                if (tag != null && tag instanceof Scenario) {
                    Intent intent;
                    // With zone id 0 both existing and new scenarios go to
                    // ScenarioCreatorActivity, which gets no zone extra and reads the scenario
                    // under "extra_scenario". Other zones use EditOrNewScenarioActivity with
                    // "zone" and "scenario".
                    if (zone.id == 0) {
                        final Scenario scenario = (Scenario) tag;
                        intent = new Intent(ScenarioListActivity.this, ScenarioCreatorActivity.class);
                        if (scenario.id != Scenario.NEW_SCENARIO) {
                            intent.putExtra("extra_scenario", scenario);
                        }
                    } else {
                        final Scenario scenario = (Scenario) tag;
                        intent = new Intent(ScenarioListActivity.this, EditOrNewScenarioActivity.class);
                        intent.putExtra("zone", zone);
                        if (scenario.id != Scenario.NEW_SCENARIO) {
                            intent.putExtra("scenario", scenario);
                        }
                    }
                    startActivityForResult(intent, REQUEST_EDIT_SCENARIO);
                }
            }
        };

        public ScenarioViewHolder(View itemView) {
            super(itemView);
            textScenario = (TextView) itemView.findViewById(R.id.text_scenario);
            textScenario.setOnClickListener(onItemClicked);
        }

        public void bindData(Scenario scenario) {
            textScenario.setTag(scenario);
            textScenario.setText(scenario.name);
            // The placeholder text is centred, while real scenarios are only centred vertically.
            textScenario.setGravity(scenario.id == Scenario.NEW_SCENARIO ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        }
    }
}
