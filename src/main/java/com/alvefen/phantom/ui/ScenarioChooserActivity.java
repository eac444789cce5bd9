/*
 * Shows a list of scenarios grouped under zone headers, where the user picks scenarios with
 * checkboxes and the picks are returned to the caller. Callers build the intent with
 * getStartIntent. onCreate reads the extras, trims the initial selection to maxSelection, then
 * either uses scenarios passed in the intent or fetches them from the server behind a modal
 * progress dialog. The adapter's SparseBooleanArray of selected ids is shared with every scenario
 * row holder, the activity's selectedCount is checked against maxSelection on each check, and
 * onOkClick returns the checked scenarios in list order.
 */
package com.alvefen.phantom.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.models.Scenario;
import com.alvefen.phantom.models.Zone;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.utils.ViewUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashSet;

public class ScenarioChooserActivity extends BaseActivity {

    private static final String EXTRA_ALLOW_MULTIPLE_SELECT = "allowMultipleSelect";
    private static final String EXTRA_MAX_SELECTION = "maxSelection";
    private static final String EXTRA_SELECTED_SCENARIO_ID = "selectedScenarioId";
    private static final String EXTRA_LOCAL_DATA = "localData";
    /**
     * Key under which onOkClick puts the list of chosen scenarios in the result intent.
     */
    public static final String EXTRA_SELECTED_SCENARIO = "selectedScenario";

    /**
     * Returned by getItemViewType and used by onCreateViewHolder to pick the row layout.
     */
    private static final int VIEW_TYPE_SCENARIO = 1;
    private static final int VIEW_TYPE_ZONE = 2;

    private static final String API_GET_SCENARIOS = PhantomUtil.createApiUrl("/api/v4/scenarios");

    public static final int REQUEST_SELECT_SCENARIO = PhantomUtil.getUniqueRequestCode();

    @BindView(R.id.root)
    CoordinatorLayout root;

    @BindView(R.id.scenario_list)
    RecyclerView scenarioList;

    private JsonAdapter<Scenario[]> scenariosJsonAdapter;
    private ScenarioAdapter scenarioAdapter;

    private ProgressDialog loadScenarioDlg;

    /**
     * maxSelection is -1 for no limit and 1 in single-select mode; selectedCount is the number of
     * checked boxes, changed only through the row checkbox listener after onCreate.
     */
    private boolean multipleSelect;
    private int maxSelection;
    private int selectedCount;

    /**
     * initialSelectedScenarioId may be null for no preselection, and a null localData makes
     * onCreate load scenarios from the server.
     */
    public static Intent getStartIntent(Context context, boolean allowMultipleSelect, int maxSelection,
                                        int[] initialSelectedScenarioId, Scenario[] localData) {
        Intent intent = new Intent(context, ScenarioChooserActivity.class);
        intent.putExtra(EXTRA_ALLOW_MULTIPLE_SELECT, allowMultipleSelect);
        intent.putExtra(EXTRA_MAX_SELECTION, maxSelection);
        intent.putExtra(EXTRA_SELECTED_SCENARIO_ID, initialSelectedScenarioId);
        intent.putExtra(EXTRA_LOCAL_DATA, localData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scenario_chooser);
        ButterKnife.bind(this);
        ViewUtil.enableActionBarBack(this);

        multipleSelect = getIntent().getBooleanExtra(EXTRA_ALLOW_MULTIPLE_SELECT, false);
        // Single-select forces a limit of 1 and ignores the extra; in multi-select a missing extra
        // gives -1, meaning unlimited.
        maxSelection = multipleSelect ? getIntent().getIntExtra(EXTRA_MAX_SELECTION, -1) : 1;

        int[] initialSelectedScenarioId = getIntent().getIntArrayExtra(EXTRA_SELECTED_SCENARIO_ID);
        // Keeps only the first maxSelection ids, e.g. a limit of 2 and ids {5, 7, 9} leave {5, 7};
        // with -1 nothing is trimmed.
        if (initialSelectedScenarioId != null && maxSelection != -1 && initialSelectedScenarioId.length > maxSelection) {
            int[] v = new int[maxSelection];
            System.arraycopy(initialSelectedScenarioId, 0, v, 0, v.length);
            initialSelectedScenarioId = v;
        }
        Scenario[] localScenarios = null;
        // The extra comes back typed as Parcelable[], so each element is cast to Scenario one by
        // one instead of casting the array.
        Parcelable[] localData = getIntent().getParcelableArrayExtra(EXTRA_LOCAL_DATA);
        if (localData != null) {
            localScenarios = new Scenario[localData.length];
            for (int i = 0; i < localScenarios.length; i++) {
                localScenarios[i] = (Scenario) localData[i];
            }
        }

        scenariosJsonAdapter = getMoshi().adapter(Scenario[].class);

        // Starts from the trimmed initial count, so the title shows e.g. (2/3) before any row is
        // drawn.
        selectedCount = initialSelectedScenarioId == null ? 0 : initialSelectedScenarioId.length;
        setSelectionCountHint(selectedCount);
        scenarioList.setHasFixedSize(false);
        scenarioList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the initial ids until its first setScenario; with local data that
        // happens inside the constructor.
        scenarioList.setAdapter(scenarioAdapter = new ScenarioAdapter(localScenarios, initialSelectedScenarioId));

        // The dialog is built as not cancelable, so the screen is blocked until the request's
        // final Runnable dismisses it.
        if (localScenarios == null) {
            if (loadScenarioDlg == null) {
                loadScenarioDlg = new ProgressDialog(this);
                loadScenarioDlg.setIndeterminate(true);
                loadScenarioDlg.setCancelable(false);
                loadScenarioDlg.setMessage("正在读取情景……");
            }
            loadScenarioDlg.show();
            getScenarios();
        }
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }

    /**
     * Returns RESULT_OK even when nothing is checked, in which case the list is empty.
     */
    @OnClick(R.id.ok)
    public final void onOkClick() {
        Intent data = new Intent();
        ArrayList<Scenario> selectedScenario = scenarioAdapter.getSelectedScenario();
        data.putExtra(EXTRA_SELECTED_SCENARIO, selectedScenario);
        setResult(RESULT_OK, data);
        finish();
    }

    private void getScenarios() {
        Request request = request("GET", API_GET_SCENARIOS, null);
        // On success the adapter's data is replaced; the Runnable, passed alongside both handlers,
        // dismisses the loading dialog only if it is still showing.
        getOkHttpClient().newCall(request).enqueue(new PhantomDefaultHttpCallback<>(ScenarioChooserActivity.this, scenariosJsonAdapter,
                getMainThreadHandler(), new PhantomDefaultHttpCallback.SuccessHandler<Scenario[]>() {
            @Override
            public void onSuccess(Scenario[] scenarios) {
                scenarioAdapter.setScenario(scenarios);
            }
        }, new PhantomDefaultHttpCallback.FailureHandler() {
            @Override
            public void onFailed(Request request, int httpStatusCode) {
                Snackbar.make(root, "读取情景时遇到问题", Snackbar.LENGTH_SHORT).show();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (loadScenarioDlg != null && loadScenarioDlg.isShowing()) {
                    loadScenarioDlg.dismiss();
                }
            }
        }));
    }

    private void setSelectionCountHint(int selectCount) {
        // With no limit (-1) the title is left unchanged; otherwise 2 of 5 shows as (2/5).
        if (maxSelection != -1) {
            setTitle(String.format("选择情景 - (%d/%d)", selectCount, maxSelection));
        }
    }

    /**
     * Holds zone headers and scenario rows in one flat list, so a position maps straight to one
     * item and its view type.
     */
    private class ScenarioAdapter extends RecyclerView.Adapter<BindDataViewHolder> {

        /**
         * Keyed by scenario id and true when checked; the same instance is handed to every
         * ScenarioViewHolder, which writes into it.
         */
        private SparseBooleanArray selectedScenarioId = new SparseBooleanArray();
        private ArrayList<Parcelable> data = new ArrayList<>();
        /**
         * Applied on the first setScenario and then nulled, so a later reload does not overwrite
         * the user's checks.
         */
        private int[] oneTimeSelectedScenariosId;

        public ScenarioAdapter(Scenario[] localData, int[] oneTimeSelectedScenariosId) {
            this.oneTimeSelectedScenariosId = oneTimeSelectedScenariosId;
            if (localData != null) {
                setScenario(localData);
            }
        }

        @Override
        public BindDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BindDataViewHolder viewHolder = null;
            // getItemViewType returns one of the two known types or throws, so the null default is
            // never returned for data it accepts.
            switch (viewType) {
                case VIEW_TYPE_SCENARIO:
                    viewHolder = new ScenarioViewHolder(LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.item_choose_scenario, parent, false), selectedScenarioId);
                    break;
                case VIEW_TYPE_ZONE:
                    viewHolder = new ZoneViewHolder(LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.item_zone_title, parent, false));
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BindDataViewHolder holder, int position) {
            holder.bindData(data.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            int viewType;
            Parcelable item = data.get(position);
            if (item instanceof Scenario) {
                viewType = VIEW_TYPE_SCENARIO;
            } else if (item instanceof Zone) {
                viewType = VIEW_TYPE_ZONE;
            } else {
                throw new RuntimeException("wrong view type at: " + position);
            }
            return viewType;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * A Zone header is added the first time each zone_id appears, right before that scenario;
         * zone ids 1, 1, 2 give [zone 1, scenario, scenario, zone 2, scenario]. A null array
         * leaves the list empty.
         */
        public final void setScenario(Scenario[] scenarios) {
            data.clear();
            if (scenarios != null) {
                HashSet<Integer> zoneExists = new HashSet<>();
                for (int i = 0; i < scenarios.length; i++) {
                    Scenario scenario = scenarios[i];
                    if (!zoneExists.contains(scenario.zone_id)) {
                        zoneExists.add(scenario.zone_id);
                        Zone zone = new Zone();
                        zone.id = scenario.zone_id;
                        zone.name = scenario.zone_name;
                        data.add(zone);
                    }
                    data.add(scenario);
                }
            }
            if (oneTimeSelectedScenariosId != null) {
                for (int i = 0; i < oneTimeSelectedScenariosId.length; i++) {
                    selectedScenarioId.put(oneTimeSelectedScenariosId[i], true);
                }
                oneTimeSelectedScenariosId = null;
            }
            // A full refresh, since both the items and the header positions may have changed.
            notifyDataSetChanged();
        }

        /**
         * Walks the list in display order and skips headers; SparseBooleanArray.get gives false
         * for ids never stored, so only checked ids are added.
         */
        public final ArrayList<Scenario> getSelectedScenario() {
            ArrayList<Scenario> selectedScenario = new ArrayList<>();

            for (int i = 0, size = data.size(); i < size; i++) {
                Parcelable item = data.get(i);
                if (item instanceof Scenario) {
                    Scenario scenario = (Scenario) item;
                    if (selectedScenarioId.get(scenario.id)) {
                        selectedScenario.add(scenario);
                    }
                }
            }

            return selectedScenario;
        }
    }

    private class ScenarioViewHolder extends BindDataViewHolder implements CompoundButton.OnCheckedChangeListener {
        /**
         * The checkbox carries its Scenario as a tag under R.id.scenario_data so the listener can
         * tell which row it belongs to after the holder is recycled.
         */
        private CheckBox scenarioName;
        private SparseBooleanArray selectedScenarioId;

        public ScenarioViewHolder(View itemView, SparseBooleanArray selectedScenarioId) {
            super(itemView);
            this.selectedScenarioId = selectedScenarioId;
            scenarioName = (CheckBox) itemView.findViewById(R.id.scenario_name);
            scenarioName.setOnCheckedChangeListener(this);
        }

        @Override
        public void bindData(Parcelable data) {
            Scenario scenario = (Scenario) data;
            scenarioName.setText(scenario.name);
            scenarioName.setTag(R.id.scenario_data, scenario);
            // set the checked state without triggering onCheckedChanged
            ViewUtil.setCheckedSilently(scenarioName, selectedScenarioId.get(scenario.id), this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // The count is raised first and rolled back when over the limit: with a limit of 3
                // and 3 checked, a fourth check makes 4, shows the snackbar, unchecks the box and
                // returns to 3 without touching the map.
                if (++selectedCount > maxSelection && maxSelection != -1) {
                    Snackbar.make(root, String.format("最多能选%d项", maxSelection), Snackbar.LENGTH_SHORT).show();
                    // Unchecking silently keeps this listener from firing again, which would
                    // otherwise decrement the count a second time.
                    ViewUtil.setCheckedSilently(buttonView, false, this);
                    --selectedCount;
                    return;
                }
            } else {
                --selectedCount;
            }
            Scenario scenario = (Scenario) buttonView.getTag(R.id.scenario_data);
            // The tag is null until bindData has run; in that case only the count and title
            // change.
            if (scenario != null) {
                selectedScenarioId.put(scenario.id, isChecked);
            }
            setSelectionCountHint(selectedCount);
        }
    }

    private class ZoneViewHolder extends BindDataViewHolder {

        private ImageView zoneIcon;
        private TextView zoneName;

        public ZoneViewHolder(View itemView) {
            super(itemView);
            zoneIcon = (ImageView) itemView.findViewById(R.id.zone_icon);
            zoneName = (TextView) itemView.findViewById(R.id.zone_name);
        }

        @Override
        public void bindData(Parcelable data) {
            Zone zone = (Zone) data;
            zoneName.setText(zone.name);
        }
    }

    /**
     * Common base that lets the adapter bind any row through bindData without knowing its type;
     * each subclass casts the item to the model it expects.
     */
    private abstract class BindDataViewHolder extends RecyclerView.ViewHolder {
        public BindDataViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindData(Parcelable data);
    }
}
