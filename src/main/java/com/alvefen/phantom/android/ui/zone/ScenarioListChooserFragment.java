/*
 * Multi-choice list of all the user's scenarios, each labelled with its zone's name, whose checked
 * entries a host reads through getSelectedScenarios. Two cursor loaders run side by side, one for
 * the user's scenarios and one for the user's zones. Each cursor is resolved into model objects
 * and handed to the adapter. The adapter joins the two lists by zone_id and hides scenarios whose
 * zone has no name. A pull-to-refresh requests both zones and scenarios. A change to the scenario
 * data ends the spinner and reloads, a change to the zone data only reloads, and failure
 * broadcasts end the spinner with a toast.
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.provider.Scenarios;
import com.alvefen.phantom.android.api.provider.Zones;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ScenarioListChooserFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    private static final int SCENARIO_LOADER = CommonUtils.getUniqueInteger();
    private static final int ZONE_LOADER = CommonUtils.getUniqueInteger();

    private SwipeRefreshLayout refreshScenario;
    private ListView listScenario;
    private ScenarioAdapter scenarioAdapter;

    /**
     * Unlike scenarioObserver, this observer leaves the spinner alone. The spinner ends only on
     * scenario changes or on failure broadcasts.
     */
    private final ContentObserver zoneObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Loader<Cursor> loader = getLoaderManager().getLoader(ZONE_LOADER);
            if (loader != null) {
                loader.onContentChanged();
            }
        }
    };
    /**
     * Handles the failure actions for both requests made in startRefresh, with a toast that names
     * the one that failed.
     */
    private final BroadcastReceiver scenarioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Actions.GET_ZONES_FAILED.equals(action)) {
                stopRefresh();
                Toast.makeText(context, R.string.toast_get_zones_failed, Toast.LENGTH_SHORT).show();
            } else if (Actions.GET_SCENARIOS_FAILED.equals(action)) {
                stopRefresh();
                Toast.makeText(context, R.string.toast_get_scenarios_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private final ContentObserver scenarioObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            stopRefresh();
            Loader<Cursor> loader = getLoaderManager().getLoader(SCENARIO_LOADER);
            if (loader != null) {
                loader.onContentChanged();
            }
        }
    };
    private final ModelUtils.OnCursorResolved<Scenario> onScenarioCursorResolved = new ModelUtils.OnCursorResolved<Scenario>() {
        @Override
        public void onCursorResolved(List<Scenario> list) {
            scenarioAdapter.updateScenarios(list);
        }
    };
    private final ModelUtils.OnCursorResolved<Zone> onZoneCursorResolved = new ModelUtils.OnCursorResolved<Zone>() {
        @Override
        public void onCursorResolved(List<Zone> list) {
            scenarioAdapter.updateZone(list);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made here rather than with the view, so the resolved-cursor callbacks and
        // the list share one instance for the fragment's life.
        scenarioAdapter = new ScenarioAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scenario_list_chooser, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshScenario = (SwipeRefreshLayout) view.findViewById(R.id.refresh_scenario);
        refreshScenario.setOnRefreshListener(this);

        listScenario = (ListView) view.findViewById(R.id.list_scenario);
        listScenario.setAdapter(scenarioAdapter);
        // Multiple choice lets getSelectedScenarios read the checked positions from the ListView.
        listScenario.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These registrations are undone in onDestroyView.
        final IntentFilter intentFilter = new IntentFilter(Actions.GET_ZONES_FAILED);
        intentFilter.addAction(Actions.GET_SCENARIOS_FAILED);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scenarioReceiver, intentFilter);

        // The two loaders finish in no fixed order. The adapter filters again on each result, so
        // whichever arrives last decides what is shown.
        getLoaderManager().initLoader(SCENARIO_LOADER, null, this);
        getLoaderManager().initLoader(ZONE_LOADER, null, this);

        getActivity().getContentResolver().registerContentObserver(Scenarios.CONTENT_URI, true, scenarioObserver);
        getActivity().getContentResolver().registerContentObserver(Zones.CONTENT_URI, true, zoneObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scenarioReceiver);
        getActivity().getContentResolver().unregisterContentObserver(scenarioObserver);
        getActivity().getContentResolver().unregisterContentObserver(zoneObserver);
    }

    @Override
    public void onRefresh() {
        startRefresh();
    }

    private void startRefresh() {
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            if (refreshScenario != null) {
                refreshScenario.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshScenario.setRefreshing(true);
                    }
                });
            }
            // Zones and scenarios are requested together, because the list needs both to show any
            // entry.
            PhantomApi.Zone.getZones(getActivity(), true, PrefUtils.loadUserId(getActivity()));
            PhantomApi.Scenario.getScenarios(getActivity(), PrefUtils.loadUserId(getActivity()), -1L);
        } else {
            stopRefresh();
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRefresh() {
        // Only a spinner that is currently showing is turned off.
        if (refreshScenario != null && refreshScenario.isRefreshing()) {
            refreshScenario.setRefreshing(false);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both loaders are keyed to the user id stored in PrefUtils at the time they are created.
        // Any other id gets null.
        return id == SCENARIO_LOADER ?
                new CursorLoader(getActivity(), Scenarios.buildGetUsersScenariosUri(PrefUtils.loadUserId(getActivity())), null, null, null, null) :
                (id == ZONE_LOADER ? new CursorLoader(getActivity(), Zones.buildGetZonesUri(PrefUtils.loadUserId(getActivity())), null, null, null, null) : null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final int id = loader.getId();
        if (id == SCENARIO_LOADER) {
            new ModelUtils.ResolveCursorTask<>(onScenarioCursorResolved, Scenario.class).execute(data);
        } else if (id == ZONE_LOADER) {
            new ModelUtils.ResolveCursorTask<>(onZoneCursorResolved, Zone.class).execute(data);
        }
    }

    /**
     * Nothing is cleared on reset, so the adapter keeps showing its last lists.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Needs the view to exist, since listScenario is set in onViewCreated. The sparse array can
     * hold false entries for items that were unchecked. For example, {0:true, 2:false, 3:true}
     * returns items 0 and 3 of the filtered list.
     */
    @NonNull
    public List<Scenario> getSelectedScenarios() {
        final ArrayList<Scenario> scenarios = new ArrayList<>();
        final SparseBooleanArray checkedArray = listScenario.getCheckedItemPositions();
        final int size = checkedArray.size();

        for (int i = 0; i < size; i++) {
            if (checkedArray.valueAt(i)) {
                scenarios.add(scenarioAdapter.getItem(checkedArray.keyAt(i)));
            }
        }

        return scenarios;
    }

    /**
     * Keeps the raw loaded scenarios, the filtered list the ListView shows, and a map from zone id
     * to name. Every update rebuilds the shown list from the other two.
     */
    private class ScenarioAdapter extends BaseAdapter {
        private List<Scenario> scenarios = new ArrayList<>();
        private final List<Scenario> loadedScenarios = new ArrayList<>();
        private HashMap<Long, String> zonesName = new HashMap<>();

        @Override
        public int getCount() {
            return scenarios.size();
        }

        @Override
        public Scenario getItem(int position) {
            return scenarios.get(position);
        }

        /**
         * Items use scenario ids, and hasStableIds returns true, so the ListView can also track
         * checked items by id.
         */
        @Override
        public long getItemId(int position) {
            return getItem(position).id;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Reuses convertView when one is given. The item layout's root must be a TextView
                // for the cast below.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_scenario_list_chooser, parent, false);
            }
            final TextView tv = (TextView) view;

            final Scenario scenario = getItem(position);
            final String zoneName = zonesName.get(scenario.zone_id);
            if (TextUtils.isEmpty(zoneName)) {
                tv.setText(getString(R.string.text_empty_zone_name_scenario, scenario.name));
            } else {
                // For example, zone "Kitchen" and scenario "Night" give the label "Kitchen -
                // Night".
                tv.setText(zoneName + " - " + scenario.name);
            }
            return view;
        }

        /**
         * Incoming scenarios are kept as loaded and filtered against the zone names held at this
         * moment; zone names arriving later filter them again.
         */
        public void updateScenarios(Collection<Scenario> scenarios) {
            loadedScenarios.clear();
            if (scenarios != null) {
                loadedScenarios.addAll(scenarios);
            }
            dataFilter();
            notifyDataSetChanged();
        }

        /**
         * The map is rebuilt from scratch each time. A null list empties it, and dataFilter then
         * hides every scenario.
         */
        public void updateZone(Collection<Zone> zones) {
            zonesName.clear();

            if (zones != null) {
                for (Zone zone : zones) {
                    zonesName.put(zone.id, zone.name);
                }
            }
            dataFilter();
            notifyDataSetChanged();
        }

        // Drops scenarios whose zone has no known name
        private void dataFilter() {
            scenarios.clear();
            scenarios.addAll(loadedScenarios);
            // After a removal the index steps back so the element that moved into slot i is
            // checked too. For example, [a, b, c] where only c has a named zone: i=0 removes a, i
            // becomes -1 then 0, b is removed the same way, and c stays. Until the zone list
            // arrives, the shown list is empty.
            for (int i = 0; i < scenarios.size(); i++) {
                final Scenario scenario = scenarios.get(i);
                if (TextUtils.isEmpty(zonesName.get(scenario.zone_id))) {
                    scenarios.remove(i);
                    i--;
                }
            }
        }
    }
}
