/*
 * Lets the user build an ordered list of up to four scenarios, reorder it by dragging and read
 * back the chosen ids. The host passes ids in through setChosenScenarioIds, which shows a blocking
 * progress dialog and restarts a loader over all of the user's local scenarios. The loaded cursor
 * is resolved into Scenario objects and matched against the requested ids. Otherwise it falls back
 * to a server request whose outcome arrives as a local broadcast. The "Add" button opens a chooser
 * whose result replaces the list, and ScenarioAdapter holds the list that every path writes into
 * and getChosenScenarioIds reads.
 */
package com.alvefen.phantom.android.ui.snp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.emtronics.dragsortrecycler.DragSortRecycler;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.provider.Scenarios;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.common.ScenarioChooserActivity;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SwitchScenarioConfigFragment extends Fragment implements
        View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Upper bound enforced by ScenarioAdapter.updateData on every path that fills the list:
     * chooser result, local lookup and server broadcast.
     */
    private static final int MAX_CHOSEN_SCENARIO_COUNT = 4;

    /**
     * Loader and request codes come from CommonUtils.getUniqueInteger when the class loads, so
     * each has its own value for the loader and result checks below.
     */
    private static final int SCENARIO_LOADER = CommonUtils.getUniqueInteger();
    private static final int REQUEST_SCENARIO_CHOOSER = CommonUtils.getUniqueInteger();

    private Button btnAddScenario;
    private RecyclerView recyclerScenario;
    private ScenarioAdapter scenarioAdapter;

    private ProgressDialog loadingScenarioDlg;
    /**
     * Ids asked for by the latest fetchData call, in display order. The cursor callback reads them
     * to order its result, and fetchDataFormServer reads them to build its request.
     */
    private List<Long> chosenScenarioIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog cannot be cancelled by the user. It closes when the local lookup has
        // resolved, a server broadcast arrives, or no connection is available for the server fetch.
        loadingScenarioDlg = new ProgressDialog(getActivity());
        loadingScenarioDlg.setCancelable(false);
        loadingScenarioDlg.setIndeterminate(true);
        loadingScenarioDlg.setMessage(getString(R.string.text_loading_scenario_data));
        scenarioAdapter = new ScenarioAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_switch_scenario_config, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerScenario = (RecyclerView) view.findViewById(R.id.recycler_scenario);
        // Handles on views with id img_handle start a drag, and each finished move is reported as
        // a from/to pair that the adapter applies to its backing list.
        recyclerScenario.setHasFixedSize(true);
        recyclerScenario.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerScenario.setAdapter(scenarioAdapter);
        recyclerScenario.setItemAnimator(null);
        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        dragSortRecycler.setViewHandleId(R.id.img_handle);
        dragSortRecycler.setOnItemMovedListener(new DragSortRecycler.OnItemMovedListener() {
            @Override
            public void onItemMoved(int from, int to) {
                scenarioAdapter.swapItemPosition(from, to);
            }
        });
        recyclerScenario.addItemDecoration(dragSortRecycler);
        recyclerScenario.addOnItemTouchListener(dragSortRecycler);
        recyclerScenario.setOnScrollListener(dragSortRecycler.getScrollListener());

        btnAddScenario = (Button) view.findViewById(R.id.btn_add_scenario);
        btnAddScenario.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for both outcomes of the server request made in fetchDataFormServer. The
        // receiver is removed again in onDestroyView.
        IntentFilter intentFilter = new IntentFilter(Actions.GET_SCENARIOS_BY_IDS_FAILED);
        intentFilter.addAction(Actions.GET_SCENARIOS_BY_IDS_SUCCESS);
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(scenarioReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scenarioReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCENARIO_CHOOSER && resultCode == Activity.RESULT_OK) {
            // The chooser returns the full new selection under "scenarios", so updateData replaces
            // the list rather than appending to it.
            ArrayList<Scenario> chosenScenarios = data.getParcelableArrayListExtra("scenarios");
            scenarioAdapter.updateData(chosenScenarios);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_scenario:
                ArrayList<Scenario> chosenScenarios = scenarioAdapter.getChosenScenarios();
                // With nothing chosen, or a missing first scenario, the chooser gets -2. Otherwise
                // it gets the zone of the first chosen scenario.
                long zoneId = -2L;
                if (chosenScenarios.size() != 0 && chosenScenarios.get(0) != null) {
                    zoneId = chosenScenarios.get(0).zone_id;
                }
                Intent scenarioChooserIntent = ScenarioChooserActivity
                        .setArguments(getActivity(), zoneId, chosenScenarios);
                startActivityForResult(scenarioChooserIntent, REQUEST_SCENARIO_CHOOSER);
                break;
        }
    }

    /**
     * Ids in current on-screen order, with entries for missing scenarios left out.
     */
    public List<Long> getChosenScenarioIds() {
        return scenarioAdapter.getChosenScenarioIds();
    }

    /**
     * A null list is ignored and keeps the current selection. Any other list, including an empty
     * one, shows the dialog and starts a new lookup.
     */
    public void setChosenScenarioIds(List<Long> ids) {
        if (ids != null) {
            fetchData(ids);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == SCENARIO_LOADER) {
            // Queries every scenario of the stored user with no projection, selection or sort.
            // Picking out the requested ids happens later in onScenarioCursorResolved.
            return new CursorLoader(
                    getActivity(),
                    Scenarios.buildGetUsersScenariosUri(PrefUtils.loadUserId(getActivity())),
                    null,
                    null,
                    null,
                    null
            );
        }
        // Any other loader id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        if (id == SCENARIO_LOADER) {
            // The cursor is turned into Scenario objects by ModelUtils.ResolveCursorTask, which
            // hands the list to onScenarioCursorResolved.
            new ModelUtils.ResolveCursorTask<>(
                    onScenarioCursorResolved,
                    Scenario.class
            ).execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // no implementation
    }

    private void fetchData(List<Long> scenarioIds) {
        loadingScenarioDlg.show();
        // Stored before the loader restarts because the cursor callback reads this list.
        // restartLoader drops any earlier result so the new ids are always queried afresh.
        chosenScenarioIds = scenarioIds;
        getLoaderManager().restartLoader(SCENARIO_LOADER, null, this);
    }

    private void fetchDataFormServer() {
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            // Copies the boxed ids into the primitive array that PhantomApi.Scenario.getScenarios
            // takes. The reply comes back through scenarioReceiver, which closes the dialog.
            int size = chosenScenarioIds.size();
            long[] ids = new long[size];
            for (int i = 0; i < size; i++) {
                ids[i] = chosenScenarioIds.get(i);
            }
            PhantomApi.Scenario.getScenarios(getActivity(),
                    PrefUtils.loadUserId(getActivity()), ids);
        } else {
            // With no network no request is sent and no broadcast will arrive, so the dialog must
            // be closed here or it would stay up.
            loadingScenarioDlg.dismiss();
            Toast.makeText(getActivity(), R.string.toast_need_available_connection,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private class ScenarioAdapter extends RecyclerView.Adapter<ScenarioViewHolder> {
        /**
         * May hold null entries, which stand for chosen ids that had no matching scenario.
         * Replaced wholesale by swapItemPosition, so no other reference to the old list stays
         * current.
         */
        private List<Scenario> scenarios;

        public ScenarioAdapter() {
            scenarios = new ArrayList<>();
        }

        @Override
        public ScenarioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_draggable_scenario, parent, false);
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

        // Keeps at most MAX_CHOSEN_SCENARIO_COUNT scenarios, dropping the trailing ones.
        public void updateData(List<Scenario> scenarios) {
            // Example: a list of six scenarios keeps the first four. A null argument leaves the
            // adapter empty.
            this.scenarios.clear();
            if (scenarios != null) {
                this.scenarios.addAll(scenarios);
                while (this.scenarios.size() > MAX_CHOSEN_SCENARIO_COUNT) {
                    this.scenarios.remove(this.scenarios.size() - 1);
                }
            }
            notifyDataSetChanged();
        }

        @NonNull
        public List<Long> getChosenScenarioIds() {
            // Null entries are skipped, so a list of [S1, null, S3] gives the ids [1, 3].
            ArrayList<Long> ids = new ArrayList<>();
            for (int i = 0, size = scenarios.size(); i < size; i++) {
                if (scenarios.get(i) != null) {
                    ids.add(scenarios.get(i).id);
                }
            }
            return ids;
        }

        @NonNull
        public ArrayList<Scenario> getChosenScenarios() {
            // Returns a new list with nulls kept, so the caller can change it without touching the
            // adapter's list, although the Scenario objects are shared.
            ArrayList<Scenario> scenarios = new ArrayList<>();
            for (int i = 0, size = this.scenarios.size(); i < size; i++) {
                scenarios.add(this.scenarios.get(i));
            }
            return scenarios;
        }

        // Moves the item at "from" to "to", shifting the items in between by one.
        public void swapItemPosition(int from, int to) {
            // Builds a new list in one pass. With [A,B,C,D,E], from=3 and to=1 gives [A,D,B,C,E]:
            // the moved item lands at "to" and B and C each shift down one. From=1 and to=3 gives
            // [A,C,D,B,E].
            if (from != to) {
                ArrayList<Scenario> tmp = new ArrayList<>();
                if (from > to) {
                    for (int i = 0, size = scenarios.size(); i < size; i++) {
                        if (i >= 0 && i < to) {
                            tmp.add(scenarios.get(i));
                        } else if (i == to) {
                            tmp.add(scenarios.get(from));
                        } else if (i > to && i <= from) {
                            tmp.add(scenarios.get(i - 1));
                        } else if (i > from) {
                            tmp.add(scenarios.get(i));
                        }
                    }
                } else {
                    for (int i = 0, size = scenarios.size(); i < size; i++) {
                        if (i >= 0 && i < from) {
                            tmp.add(scenarios.get(i));
                        } else if (i >= from && i < to) {
                            tmp.add(scenarios.get(i + 1));
                        } else if (i == to) {
                            tmp.add(scenarios.get(from));
                        } else if (i > to) {
                            tmp.add(scenarios.get(i));
                        }
                    }
                }
                scenarios = tmp;
                notifyDataSetChanged();
            }
        }
    }

    private class ScenarioViewHolder extends RecyclerView.ViewHolder {
        private TextView textScenario;

        public ScenarioViewHolder(View itemView) {
            super(itemView);
            textScenario = (TextView) itemView.findViewById(R.id.text_scenario_name);
        }

        public void bindData(Scenario scenario) {
            // A null entry means the scenario for a chosen id was not found, and a fixed
            // placeholder text is shown in place of a name.
            if (scenario == null) {
                textScenario.setText("情景已被删除");
            } else {
                textScenario.setText(scenario.name);
            }
        }
    }

    private final ModelUtils.OnCursorResolved<Scenario> onScenarioCursorResolved
            = new ModelUtils.OnCursorResolved<Scenario>() {
        @Override
        public void onCursorResolved(List<Scenario> allScenarios) {
            // Indexes every local scenario by id, then rebuilds the list in the order of
            // chosenScenarioIds. Example: chosen [7, 3] over local {3, 5, 7} gives [S7, S3];
            // chosen [7, 9] with no local 9 gives [S7, null].
            HashMap<Long, Scenario> scenarios = new HashMap<>();
            for (int i = 0, size = allScenarios.size(); i < size; i++) {
                Scenario scenario = allScenarios.get(i);
                scenarios.put(scenario.id, scenario);
            }
            ArrayList<Scenario> tmp = new ArrayList<>();
            for (Long id : chosenScenarioIds) {
                tmp.add(scenarios.get(id));
            }
            if (tmp.size() == chosenScenarioIds.size()) {
                loadingScenarioDlg.dismiss();
                scenarioAdapter.updateData(tmp);
            } else {
                fetchDataFormServer();
            }
        }
    };

    /**
     * Both actions close the dialog. On failure the current list is kept, and on success the
     * server's array replaces it in the order received, capped at four.
     */
    private final BroadcastReceiver scenarioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            loadingScenarioDlg.dismiss();
            if (Actions.GET_SCENARIOS_BY_IDS_FAILED.equals(action)) {
                Toast.makeText(getActivity(), R.string.toast_loading_scenario_data_failed,
                        Toast.LENGTH_SHORT).show();
            } else if (Actions.GET_SCENARIOS_BY_IDS_SUCCESS.equals(action)) {
                Scenario[] scenarios = (Scenario[])intent
                        .getParcelableArrayExtra("scenarios");
                scenarioAdapter.updateData(Arrays.asList(scenarios));
            }
        }
    };
}
