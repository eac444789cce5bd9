/*
 * Shows one zone's scenarios as a checkbox list and passes the checked ones to a listener when the
 * save menu item is tapped. setChosenZone must be called before the activity is created, and
 * before setChosenScenarios, because the loader URI, the refresh request and the zone filter all
 * read zone.id. On start, a CursorLoader reads the zone's scenarios from the provider while a
 * network request is sent. The content observer then stops the spinner and reloads, and the
 * broadcast receiver stops it on failure. Each load is resolved into Scenario objects, put in the
 * adapter and pre-checked against chosenScenarios, with checks kept by list position.
 */
package com.alvefen.phantom.android.ui.common;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.provider.Scenarios;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScenarioChooserFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = ScenarioChooserFragment.class.getSimpleName();
    /**
     * Loader id that every loader callback compares against, so only this loader's events are
     * handled.
     */
    private static final int SCENARIO_LOADER = CommonUtils.getUniqueInteger();
    /**
     * Replaced with a new dialog on each save that lacks an all-off scenario.
     */
    private AlertDialog noAllOffDlg;

    public enum ChoiceMode {
        Single,
        Multiple
    }

    /**
     * In Single mode, a tap on any checkbox clears every other check first, so at most one
     * position stays true.
     */
    private ChoiceMode choiceMode = ChoiceMode.Multiple;
    /**
     * When false, saving with nothing checked only shows a toast and the listener is not called.
     */
    private boolean allowEmpty = false;
    /**
     * When true, saving a selection with no scenario named like scenario_all_off asks for
     * confirmation before the listener is called.
     */
    private boolean promptAllOff = true;

    public void setChoiceMode(ChoiceMode choiceMode) {
        this.choiceMode = choiceMode;
    }

    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    public void setPromptAllOff(boolean promptAllOff) {
        this.promptAllOff = promptAllOff;
    }

    /**
     * Receives the checked scenarios in ascending list position, because SparseBooleanArray keys
     * are iterated in sorted order.
     */
    public interface OnScenarioChosen {
        void onScenarioChosen(ArrayList<Scenario> scenarios);
    }

    private OnScenarioChosen onScenarioChosen;

    public void setOnScenarioChosen(OnScenarioChosen onScenarioChosen) {
        this.onScenarioChosen = onScenarioChosen;
    }

    private ScenarioAdapter scenarioAdapter;

    private SwipeRefreshLayout refreshScenario;

    private RecyclerView recyclerScenario;

    private Zone zone;
    /**
     * Holds only entries of the current zone; used after each load to decide which rows start
     * checked.
     */
    private ArrayList<Scenario> chosenScenarios;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the save action.
        setHasOptionsMenu(true);
        scenarioAdapter = new ScenarioAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scenario_chooser_old, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshScenario = (SwipeRefreshLayout) view.findViewById(R.id.refresh_scenario);
        refreshScenario.setOnRefreshListener(this);
        recyclerScenario = (RecyclerView) view.findViewById(R.id.recycler_scenario);
        recyclerScenario.setHasFixedSize(true);
        recyclerScenario.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerScenario.setAdapter(scenarioAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter scenarioFilter = new IntentFilter(Actions.GET_SCENARIOS_FAILED);
        scenarioFilter.addAction(Actions.NETWORK_ERROR);
        // Both registrations are undone in onDestroyView; the observer also fires for URIs below
        // CONTENT_URI because notifyForDescendants is true.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scenarioReceiver, scenarioFilter);
        getActivity().getContentResolver().registerContentObserver(Scenarios.CONTENT_URI, true, scenarioObserver);

        // Calls onCreateLoader on first use, which builds the URI from zone.id.
        getLoaderManager().initLoader(SCENARIO_LOADER, null, this);
        startRefreshing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scenarioReceiver);
        getActivity().getContentResolver().unregisterContentObserver(scenarioObserver);
        // Destroying the loader here stops further cursor deliveries to a fragment that no longer
        // has a view.
        getLoaderManager().destroyLoader(SCENARIO_LOADER);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_scenario_chooser);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_scenario_chooser, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            final ArrayList<Scenario> selectedScenario = new ArrayList<>();

            SparseBooleanArray checkedItems = scenarioAdapter.getCheckedItems();
            for (int i = 0; i < checkedItems.size(); ++i) {
                boolean checked = checkedItems.valueAt(i);
                // checkedItems is never cleared on reload, so a position checked in a longer
                // earlier list can exceed the current size; for example, position 5 checked before
                // a reload to 3 rows is skipped. Entries set to false are skipped too.
                if (checked && checkedItems.keyAt(i) < scenarioAdapter.getItemCount()) {
                    int key = checkedItems.keyAt(i);
                    Scenario scenario = scenarioAdapter.getItem(key);
                    selectedScenario.add(scenario);
                }
            }

            // An empty selection with allowEmpty false stops here with a toast.
            if (!allowEmpty && selectedScenario.size() == 0) {
                Toast.makeText(getActivity(), R.string.toast_empty_scenario, Toast.LENGTH_SHORT).show();
            } else if (promptAllOff && !hasAllOffScenario(selectedScenario)) {
                // Rebuilt each time so the dialog saves the current selection
                noAllOffDlg = new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.text_no_all_off_scenario))
                        .setNegativeButton(R.string.text_cancel, null)
                        .setPositiveButton(R.string.text_save_anyway, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener is read when the button is tapped, so it may be set
                                // or cleared while the dialog is open.
                                if (onScenarioChosen != null) {
                                    onScenarioChosen.onScenarioChosen(selectedScenario);
                                }
                            }
                        })
                        .create();
                noAllOffDlg.show();
            } else if (onScenarioChosen != null) {
                onScenarioChosen.onScenarioChosen(selectedScenario);
            }

            // The save item counts as handled even when nothing reaches the listener.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void setChosenZone(Zone zone) {
        this.zone = zone;
    }

    /**
     * Copies into the fragment's own list and keeps only entries whose zone_id equals the current
     * zone id; for example, with zone A set, a list holding scenarios of zones A and B keeps only
     * A's. A null argument leaves the list empty but not null.
     */
    public void setChosenScenarios(ArrayList<Scenario> chosenScenarios) {
        if (this.chosenScenarios == null) {
            this.chosenScenarios = new ArrayList<>();
        } else {
            this.chosenScenarios.clear();
        }
        if (chosenScenarios != null) {
            int scCount = chosenScenarios.size();
            for (int i = 0; i < scCount; ++i) {
                Scenario sc = chosenScenarios.get(i);
                if (zone.id.equals(sc.zone_id)) {
                    this.chosenScenarios.add(sc);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        startRefreshing();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the scenario loader is built here; any other id gets null.
        if (id == SCENARIO_LOADER) {
            Uri uri = Scenarios.buildGetScenariosUri(zone.id);
            return new CursorLoader(getActivity(), uri, null, null, null, null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();

        if (id == SCENARIO_LOADER) {
            // The cursor is turned into Scenario objects by ResolveCursorTask, and the list
            // reaches onScenarioCursorResolved.
            new ModelUtils.ResolveCursorTask<>(onScenarioCursorResolved, Scenario.class).execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int id = loader.getId();

        if (id == SCENARIO_LOADER) {
            // Empties the list but leaves checkedItems as they were.
            scenarioAdapter.updateData(null);
        }
    }

    /**
     * Without a network nothing is requested, the spinner stops and a toast is shown. With one,
     * scenarioObserver stops the spinner when rows change, or scenarioReceiver stops it on failure.
     */
    private void startRefreshing() {
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            // Skips the post when the spinner is already showing, as it is when onRefresh comes
            // from a swipe.
            if (refreshScenario != null && !refreshScenario.isRefreshing()) {
                // Posted to the view's queue so the spinner is set after the current callback
                // returns rather than during it.
                refreshScenario.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshScenario.setRefreshing(true);
                    }
                });
            }
            // Sends the request for the saved user id and this zone; no result comes back here.
            PhantomApi.Scenario.getScenarios(getActivity(), PrefUtils.loadUserId(getActivity()), zone.id);
        } else {
            stopRefreshing();
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRefreshing() {
        // Null until onViewCreated has run.
        if (refreshScenario != null) {
            refreshScenario.setRefreshing(false);
        }
    }

    /**
     * Exact, case-sensitive comparison of each name with the localized all-off string.
     */
    private boolean hasAllOffScenario(@NonNull Collection<Scenario> scenarios) {
        for (Scenario sc : scenarios) {
            if (getString(R.string.scenario_all_off).equals(sc.name)) {
                return true;
            }
        }
        return false;
    }

    private final ModelUtils.OnCursorResolved<Scenario> onScenarioCursorResolved
            = new ModelUtils.OnCursorResolved<Scenario>() {
        // Runs after every load, so each row's check is reset from chosenScenarios and earlier
        // taps on those rows are overwritten.
        @Override
        public void onCursorResolved(List<Scenario> data) {
            scenarioAdapter.updateData(data);

            int scCount = data.size();
            for (int i = 0; i < scCount; ++i) {

                Scenario sc = data.get(i);

                if (chosenScenarios != null) {
                    // For row i, each chosen entry that comes before the match writes false, and
                    // the match then writes true and stops. For example, with chosen [x, y] and a
                    // row whose id is y, the steps are false and then true. A row matching none
                    // ends false. An empty or null chosenScenarios writes nothing, so earlier
                    // checks stay.
                    for (Scenario chosenSc : chosenScenarios) {
                        if (chosenSc.id.equals(sc.id)) {
                            // notify is false so the loop causes one refresh at the end instead of
                            // one per row.
                            scenarioAdapter.checkItem(i, true, false);
                            break;
                        }
                        scenarioAdapter.checkItem(i, false, false);
                    }
                }
            }
            scenarioAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The main-looper handler delivers onChange on the UI thread, where the spinner and the loader
     * are touched.
     */
    private final ContentObserver scenarioObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            stopRefreshing();

            Loader<Cursor> loader = getLoaderManager().getLoader(SCENARIO_LOADER);
            if (loader != null) {
                // Marks the loader's data as changed, so a started loader loads the zone's
                // scenarios again.
                loader.onContentChanged();
            }
        }
    };

    private final BroadcastReceiver scenarioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Both failure actions stop the spinner; they differ only in the toast.
            if (Actions.GET_SCENARIOS_FAILED.equals(action)) {
                stopRefreshing();
                Toast.makeText(context, R.string.toast_get_scenarios_failed, Toast.LENGTH_SHORT).show();
            } else if (Actions.NETWORK_ERROR.equals(action)) {
                stopRefreshing();
                Toast.makeText(context, R.string.toast_network_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private class ScenarioAdapter extends RecyclerView.Adapter<ScenarioViewHolder> {

        /**
         * Keyed by list position, not scenario id, so the keys outlive updateData and can point
         * past the end of a shorter list.
         */
        private SparseBooleanArray checkedItems = new SparseBooleanArray();
        private ArrayList<Scenario> scenarios = new ArrayList<>();

        @Override
        public ScenarioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            View scenarioView = LayoutInflater.from(ctx).inflate(R.layout.item_scenario_chooser, parent, false);
            return new ScenarioViewHolder(scenarioView, this);
        }

        @Override
        public void onBindViewHolder(ScenarioViewHolder holder, int position) {
            holder.bindData(scenarios.get(position), position);
        }

        @Override
        public int getItemCount() {
            return scenarios.size();
        }

        public void updateData(Collection<Scenario> collection) {
            scenarios.clear();
            if (collection != null) {
                scenarios.addAll(collection);
            }
            notifyDataSetChanged();
        }

        /**
         * Path for user taps: applies the Single-mode clearing, then stores and refreshes.
         */
        public void checkItem(int position, boolean checked) {
            if (choiceMode == ChoiceMode.Single) {
                checkedItems.clear();
            }
            checkItem(position, checked, true);
        }

        /**
         * Stores without the Single-mode clearing; the preselection uses this form with notify
         * false.
         */
        public void checkItem(int position, boolean checked, boolean notify) {
            checkedItems.put(position, checked);
            if (notify) {
                notifyDataSetChanged();
            }
        }

        public boolean isItemChecked(int position) {
            // A position with no entry counts as unchecked.
            return checkedItems.get(position);
        }

        public SparseBooleanArray getCheckedItems() {
            // Returns the live array, so the caller reads the current state.
            return checkedItems;
        }

        public Scenario getItem(int position) {
            return scenarios.get(position);
        }
    }

    private class ScenarioViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cbScenarioName;
        private ScenarioAdapter scenarioAdapter;

        public ScenarioViewHolder(View itemView, ScenarioAdapter scenarioAdapter) {
            super(itemView);
            this.scenarioAdapter = scenarioAdapter;
            cbScenarioName = (CheckBox) itemView.findViewById(R.id.cb_scenario);
        }

        public void bindData(Scenario scenario, int position) {
            // The tag gives onItemCheckChange the row this recycled checkbox now shows.
            cbScenarioName.setTag(position);
            cbScenarioName.setText(scenario.name);
            // The listener is detached while the state is restored; otherwise setChecked on a
            // recycled box would call checkItem, which in Single mode clears the real check when
            // an unchecked row is bound.
            cbScenarioName.setOnCheckedChangeListener(null);
            cbScenarioName.setChecked(scenarioAdapter.isItemChecked(position));
            cbScenarioName.setOnCheckedChangeListener(onItemCheckChange);
        }

        private final CompoundButton.OnCheckedChangeListener onItemCheckChange = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Object tag = buttonView.getTag();
                // Guards against a checkbox with no integer position tag.
                if (tag != null && tag instanceof Integer) {
                    int position = (Integer) tag;
                    // Uses the two-argument form, so Single mode is enforced and the list is
                    // refreshed.
                    scenarioAdapter.checkItem(position, isChecked);
                }
            }
        };
    }
}
