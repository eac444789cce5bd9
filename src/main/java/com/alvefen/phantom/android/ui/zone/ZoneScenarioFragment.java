/*
 * Shows the scenarios of one zone in a list and lets the user apply one, then closes itself. The
 * zone arrives through the arguments bundle. A CursorLoader reads the zone's scenarios from the
 * Scenarios provider, and each time the fragment starts (or the scenario editor returns OK) it
 * also asks the server for fresh data. The server reply is not read here: success shows up as a
 * provider change, caught by the content observer, which stops the spinner and reloads the cursor,
 * while failure arrives as a local broadcast. Applying a scenario informs the target ZonesFragment
 * and removes this fragment.
 */
package com.alvefen.phantom.android.ui.zone;

import android.app.Activity;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.provider.Scenarios;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.data.ScenarioOrigin;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ZoneScenarioFragment extends Fragment
        implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "ZoneScenarioFragment";

    /**
     * The loader id is compared in every loader callback, and the request code in
     * onActivityResult, so both must stay the same values that were used to start them.
     */
    private static final int SCENARIO_LOADER = CommonUtils.getUniqueInteger();
    private static final int EDIT_SCENARIO_REQUEST = CommonUtils.getUniqueInteger();

    private Zone zone;

    private TextView textBack;
    private TextView textEdit;
    private Button btnFirstScenario;

    private SwipeRefreshLayout refreshScenario;
    private RecyclerView recyclerScenario;
    private ScenarioAdapter scenarioAdapter;

    /**
     * Only the failure broadcast is handled here; a successful fetch is noticed by
     * scenarioObserver instead. Without this receiver a failed request would leave the spinner
     * running.
     */
    private final BroadcastReceiver scenarioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Actions.GET_SCENARIOS_FAILED.equals(action)) {
                stopRefresh();
                Toast.makeText(context, R.string.toast_get_scenarios_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The handler is bound to the main looper, so onChange runs on the UI thread and can touch the
     * SwipeRefreshLayout. Any change under Scenarios.CONTENT_URI, descendants included, ends the
     * refresh and makes the loader re-query. getLoader returns null when no loader with that id
     * exists, hence the check.
     */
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

    /**
     * Receives the Scenario list parsed from the loader's cursor. It fills the adapter and labels
     * the first-scenario button from the same list.
     */
    private final ModelUtils.OnCursorResolved<Scenario> onCursorResolved =
            new ModelUtils.OnCursorResolved<Scenario>() {
                @Override
                public void onCursorResolved(List<Scenario> data) {
                    scenarioAdapter.updateData(data);
                    updateUi(data);
                }
            };

    /**
     * The zone is stored under the key "zone", which onCreate reads back, so the fragment can be
     * rebuilt from its arguments alone.
     */
    public static ZoneScenarioFragment getInstance(Zone zone) {
        Bundle args = new Bundle();
        args.putParcelable("zone", zone);
        ZoneScenarioFragment fragment = new ZoneScenarioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A zone must be present: onCreateLoader, startRefresh and applyScenario all read zone.id.
        if (args != null) {
            zone = args.getParcelable("zone");
        }
        // Created in onCreate rather than with the view, so the adapter already exists before the
        // first onCursorResolved callback and keeps its data across view re-creation.
        scenarioAdapter = new ScenarioAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zone_scenario, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textBack = (TextView) view.findViewById(R.id.text_back);
        textBack.setOnClickListener(this);

        textEdit = (TextView) view.findViewById(R.id.text_edit);
        textEdit.setOnClickListener(this);

        btnFirstScenario = (Button) view.findViewById(R.id.btn_first_scenario);
        btnFirstScenario.setOnClickListener(this);

        refreshScenario = (SwipeRefreshLayout) view.findViewById(R.id.refresh_scenario);
        refreshScenario.setOnRefreshListener(this);

        recyclerScenario = (RecyclerView) view.findViewById(R.id.recycler_scenario);
        recyclerScenario.setHasFixedSize(true);
        recyclerScenario.setLayoutManager(new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerScenario.setAdapter(scenarioAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver and observer are registered before initLoader and startRefresh, so a quick
        // server reply or failure that follows the request is not missed.
        IntentFilter intentFilter = new IntentFilter(Actions.GET_SCENARIOS_FAILED);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scenarioReceiver, intentFilter);

        getActivity().getContentResolver()
                .registerContentObserver(Scenarios.CONTENT_URI, true, scenarioObserver);

        // Creates the loader on the first call and reuses the existing one on later calls.
        getLoaderManager().initLoader(SCENARIO_LOADER, null, this);

        startRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These steps undo, one for one, the registrations made in onActivityCreated.
        // destroyLoader can trigger onLoaderReset, which empties the adapter.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scenarioReceiver);
        getActivity().getContentResolver().unregisterContentObserver(scenarioObserver);
        getLoaderManager().destroyLoader(SCENARIO_LOADER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (EDIT_SCENARIO_REQUEST == requestCode) {
            // The server is asked again only when the editor returns RESULT_OK; a cancelled edit
            // keeps the current list.
            if (Activity.RESULT_OK == resultCode) {
                startRefresh();
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        // Only open and close transitions get a slide animation; any other transit returns null,
        // so no custom animation is used.
        switch (transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
                break;

            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
                break;
        }
        return animation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_back:
                getFragmentManager().popBackStackImmediate();
                break;

            case R.id.text_edit: {
                Intent intent = new Intent(getActivity(), ScenarioListActivity.class);
                intent.putExtra("zone", zone);
                startActivityForResult(intent, EDIT_SCENARIO_REQUEST);
                break;
            }

            case R.id.btn_first_scenario: {
                // The tag is set by updateUi. Until the first non-empty list arrives it is null,
                // and a tap does nothing.
                Object tag = v.getTag();
                if (tag != null && tag instanceof Scenario) {
                    Scenario scenario = (Scenario) tag;
                    applyScenario(getActivity(), scenario.id, scenario.name);
                }
                break;
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The URI is built from zone.id. Any other loader id gets null.
        return SCENARIO_LOADER == id ? new CursorLoader(getActivity(), Scenarios.buildGetScenariosUri(zone.id), null, null, null, null)
                : null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        if (id == SCENARIO_LOADER) {
            // The raw cursor is not read here; ResolveCursorTask turns it into Scenario objects
            // and hands them to onCursorResolved.
            new ModelUtils.ResolveCursorTask<>(onCursorResolved, Scenario.class).execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int id = loader.getId();
        if (id == SCENARIO_LOADER) {
            // Empties the list only. The first-scenario button keeps its last text and tag because
            // updateUi is not called.
            scenarioAdapter.updateData(null);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe gesture already shows the spinner, so it is not set again.
        startRefresh(false);
    }

    /**
     * With a network, this optionally shows the spinner and sends the fetch request; the result
     * comes back through the observer or the failure broadcast. With no network, the spinner is
     * stopped and a toast is shown. setRefreshing is posted to the view's queue rather than called
     * directly.
     */
    private void startRefresh(boolean setWidgetStatus) {
        Context context = getActivity();
        if (NetworkUtils.hasActiveNetwork(context)) {
            if (setWidgetStatus && refreshScenario != null) {
                refreshScenario.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshScenario.setRefreshing(true);
                    }
                });
            }
            // The request is for the stored user id and this zone.
            PhantomApi.Scenario.getScenarios(context, PrefUtils.loadUserId(context), zone.id);
        } else {
            stopRefresh();
            Toast.makeText(context, R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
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

    /**
     * Only the first scenario in iteration order is used. A null or empty collection leaves the
     * button's text and tag unchanged.
     */
    private void updateUi(Collection<Scenario> scenarios) {
        if (scenarios != null && !scenarios.isEmpty()) {
            Scenario first = scenarios.iterator().next();
            btnFirstScenario.setText(first.name);
            btnFirstScenario.setTag(first);
        }
    }

    /**
     * The target ZonesFragment is told about the scenario even when there is no network and only
     * the toast is shown. The fragment then removes itself in every case.
     */
    private void applyScenario(Context context, long scenarioId, String scenarioName) {
        if (NetworkUtils.hasActiveNetwork(context)) {
            PhantomApi.Scenario.applyScenario(context, scenarioId, ScenarioOrigin.UserClick.getOrigin(),
                    PrefUtils.loadUserId(context));
        } else {
            Toast.makeText(context, R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof ZonesFragment) {
                ZonesFragment zonesFragment = (ZonesFragment) fragment;
                // The name is cached before onScenarioApplied, so ZonesFragment can already look
                // it up when it reacts.
                zonesFragment.putScenarioNameToCache(scenarioId, scenarioName);
                zonesFragment.onScenarioApplied(zone.id);
            }
        }
        removeSelf();
    }

    private void removeSelf() {
        // Uses commit, so the removal runs asynchronously, not right away.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    private class ScenarioAdapter extends RecyclerView.Adapter<ScenarioViewHolder> {

        /**
         * The adapter keeps its own list; updateData copies into it instead of keeping the
         * caller's collection.
         */
        private ArrayList<Scenario> scenarios = new ArrayList<Scenario>();

        @Override
        public ScenarioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_scenario, parent, false);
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

        public void updateData(Collection<Scenario> scenarios) {
            // Clears first, so passing null leaves an empty list. notifyDataSetChanged then
            // redraws every row.
            this.scenarios.clear();
            if (scenarios != null) {
                this.scenarios.addAll(scenarios);
            }
            notifyDataSetChanged();
        }
    }

    private class ScenarioViewHolder extends RecyclerView.ViewHolder {

        private TextView textScenario;

        /**
         * One listener per holder. It reads the scenario from the view tag set in bindData, so a
         * recycled holder always applies the scenario it currently shows.
         */
        private final View.OnClickListener onItemClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof Scenario) {
                    Scenario scenario = (Scenario) tag;
                    applyScenario(getActivity(), scenario.id, scenario.name);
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
        }
    }
}
