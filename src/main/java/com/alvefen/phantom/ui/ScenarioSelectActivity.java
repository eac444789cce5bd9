/*
 * Lets the user tick at most four scenarios of a zone and send the ticked ids to the server for
 * one switch. onCreate reads the zone and snap id extras. Only when both are present does it bind
 * views, build the progress dialog and attach the adapter. The adapter keeps one slot per zone
 * scenario, either filled or null, and that list drives the checkboxes, the count in the title and
 * the id array. The confirm menu item sends a form-encoded PUT and shows the dialog. On success
 * the activity reports the changed switch, sets RESULT_OK and finishes, and a third callback
 * dismisses the dialog.
 */
package com.alvefen.phantom.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.models.Snp;
import com.alvefen.phantom.models.newmodels.Scenario;
import com.alvefen.phantom.models.newmodels.Zone;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.utils.ViewUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.List;

public class ScenarioSelectActivity extends BaseActivity {

    /**
     * URL template whose %d is filled with the snapId passed to setSnpScenarioMode.
     */
    private static final String API_SET_SNP_SCENARIO_MODE = PhantomUtil.createApiUrl(
            "/api/v4/switches/%d/scenario_mode");

    public static final String INTENT_EXTRA_ZONE = "zone";
    public static final String INTENT_EXTRA_SNAP_ID = "snap_id";

    /**
     * The zone goes in as a parcelable extra and is read back in onCreate with getParcelableExtra;
     * the caller gets the intent so it can choose how to start it.
     */
    public static Intent getStartIntent(Context mContext, Zone zone, int snap_id) {
        Intent intent = new Intent(mContext, ScenarioSelectActivity.class);
        intent.putExtra(INTENT_EXTRA_ZONE, zone);
        intent.putExtra(INTENT_EXTRA_SNAP_ID, snap_id);
        return intent;
    }

    @BindView(R.id.recycler_scenario_select)
    RecyclerView mScenarioRecycler;
    private Unbinder unbinder;

    private ScenarioRecyclerAdapter mRecyclerAdapter;

    /**
     * The cap checked in onCheckedChanged; the "/4" inside TITLE is written literally, so changing
     * the cap means editing both.
     */
    private final int MOST_SCENARIO = 4;
    /**
     * The %d receives getCheckedCount(), so two ticked scenarios show "(2/4)".
     */
    private final String TITLE = "选择情景 - (%d/4)";
    private Zone zone;
    private int snapId;
    private AlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenario_select);
        ViewUtil.enableActionBarBack(this);

        zone = getIntent().getParcelableExtra(INTENT_EXTRA_ZONE);
        // -1 marks a missing snap id; if either extra is missing, the screen stays empty and no
        // adapter or dialog is created.
        snapId = getIntent().getIntExtra(INTENT_EXTRA_SNAP_ID, -1);

        if (zone != null && snapId != -1) {
            // Views are bound only in this branch, so unbinder can remain null, which onDestroy
            // allows for.
            unbinder = ButterKnife.bind(this);
            pDialog = ViewUtil.getProgressDialog(this,
                    getResources().getString(R.string.tip_snp_scenario_upload));

            LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            mScenarioRecycler.setLayoutManager(layoutManager);
            // The adapter shows zone.scenarios and also sizes its slot list from the outer zone
            // field, so both refer to the same list and its indices line up.
            mRecyclerAdapter = new ScenarioRecyclerAdapter(this, zone.scenarios);
            mScenarioRecycler.setAdapter(mRecyclerAdapter);
            // All slots start null here, so the first title reads "(0/4)".
            mRecyclerAdapter.setActivityTitle();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == R.id.menu_confirm) {
            // Confirm does nothing while no box is ticked; the request and the dialog start only
            // with at least one id.
            if (mRecyclerAdapter.getScenarioIds().length > 0) {
                setSnpScenarioMode(snapId, mRecyclerAdapter.getScenarioIds());
                // enqueue runs the call asynchronously, so the dialog shows before any callback
                // arrives.
                pDialog.show();
            }
        }
        return true;
    }

    /**
     * The form field scenarios_id carries the given ids passed through PhantomUtil.join with a
     * comma separator, and the switch id goes into the URL path.
     */
    private void setSnpScenarioMode(int snpId, int[] scenarioId) {
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody requestBody = RequestBody.create(
                mediaType, "scenarios_id=" + PhantomUtil.join(scenarioId, ","));
        Request request = request("PUT", String.format(API_SET_SNP_SCENARIO_MODE, snpId), requestBody);

        // The response body is read through a Moshi adapter for Snp; the handler is given the
        // main-thread handler along with a success, a failure and a final callback.
        getOkHttpClient().newCall(request).enqueue(new PhantomDefaultHttpCallback<>(
                this,
                getMoshi().adapter(Snp.class),
                getMainThreadHandler(),
                new PhantomDefaultHttpCallback.SuccessHandler<Snp>() {
                    @Override
                    public void onSuccess(Snp data) {
                        // Set before finish so a caller that started this screen for a result sees
                        // RESULT_OK; other exits leave the default result.
                        setResult(RESULT_OK);
                        // Hands the switch object returned by the server to
                        // SnpConfigActivity.reportSnpChanged before the screen closes.
                        SnpConfigActivity.reportSnpChanged(ScenarioSelectActivity.this, data);
                        Toast.makeText(ScenarioSelectActivity.this, R.string.success_update,
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                },
                new PhantomDefaultHttpCallback.FailureHandler() {
                    @Override
                    public void onFailed(Request request, int code) {
                        // On failure the screen stays open with its ticks intact, so the user can
                        // confirm again.
                        Toast.makeText(ScenarioSelectActivity.this, R.string.error_update,
                                Toast.LENGTH_LONG).show();
                    }
                },
                new Runnable() {

                    @Override
                    public void run() {
                        // Dismisses the dialog that onOptionsItemSelected showed.
                        pDialog.dismiss();
                    }
                }
        ));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because binding only happened when both extras were valid.
        if (unbinder != null) unbinder.unbind();
    }

    /**
     * Shows one checkbox row per scenario and tracks the ticked ones in a list of slots parallel
     * to the scenario list.
     */
    private class ScenarioRecyclerAdapter extends RecyclerView.Adapter<ScenarioRecyclerAdapter.ScenarioViewHolder> {

        private LayoutInflater inflater;
        private Context mContext;
        private List<Scenario> scenarios;
        /**
         * Index i holds zone.scenarios.get(i) while row i is ticked, otherwise null; its size
         * never changes after construction.
         */
        private List<Scenario> mSelectedScenarios;

        public ScenarioRecyclerAdapter(Context context, List<Scenario> scenarios) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            this.scenarios = scenarios;
            initSelectedScenarioList();
        }

        // One slot per scenario; a null slot means the scenario is not checked.
        private void initSelectedScenarioList() {
            mSelectedScenarios = new ArrayList<>();

            // Fills with nulls up to the scenario count, so five scenarios give five empty slots.
            while (mSelectedScenarios.size() < zone.scenarios.size()) {
                mSelectedScenarios.add(null);
            }
        }

        @Override
        public ScenarioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ScenarioViewHolder(
                    inflater.inflate(R.layout.item_scenario_show, parent, false));
        }

        @Override
        public void onBindViewHolder(ScenarioViewHolder holder, int position) {
            holder.bindData(scenarios.get(position).name);
            // Detaching the listener first keeps setChecked from running onCheckedChanged, which
            // could otherwise count against the cap or rewrite a slot while a recycled row is
            // being rebound.
            holder.mScenarioCheck.setOnCheckedChangeListener(null);
            holder.mScenarioCheck.setChecked(mSelectedScenarios.get(position) != null);
            holder.mScenarioCheck.setOnCheckedChangeListener(holder);
        }

        @Override
        public int getItemCount() {
            return scenarios.size();
        }

        /**
         * Called at creation and after each accepted toggle, so the title always shows the current
         * count.
         */
        public void setActivityTitle() {
            ((Activity) mContext).setTitle(String.format(TITLE, getCheckedCount()));
        }

        /**
         * Counts the non-null slots; slots [A, null, B] give 2.
         */
        private int getCheckedCount() {
            int checkedCount = 0;
            for (Scenario mSelectedScenario : mSelectedScenarios) {
                if (mSelectedScenario != null)
                    checkedCount++;
            }
            return checkedCount;
        }

        /**
         * Ids come out in list order, not in the order they were ticked; slots [null, S2 with id
         * 9, S3 with id 4] give {9, 4}.
         */
        public int[] getScenarioIds() {
            int[] scenarioIds = new int[getCheckedCount()];
            int j = 0;
            for (Scenario mSelectedScenario : mSelectedScenarios) {
                if (mSelectedScenario != null) {
                    scenarioIds[j++] = mSelectedScenario.id;
                }
            }
            return scenarioIds;
        }

        class ScenarioViewHolder extends RecyclerView.ViewHolder
                implements CompoundButton.OnCheckedChangeListener {

            public CheckBox mScenarioCheck;

            public ScenarioViewHolder(View itemView) {
                super(itemView);
                mScenarioCheck = (CheckBox) itemView.findViewById(R.id.checkBox_scenario);
                // The listener is also set here; onBindViewHolder detaches and reattaches it
                // around restoring the state.
                mScenarioCheck.setOnCheckedChangeListener(this);
            }

            public void bindData(String name) {
                mScenarioCheck.setText(name);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking a fifth box is undone. setChecked(false) runs this method again with
                // isChecked false, which takes the else branch, nulls the slot (already null) and
                // refreshes the title, leaving the count at four.
                if (getCheckedCount() >= MOST_SCENARIO && isChecked) {
                    Toast.makeText(mContext, R.string.scenario_no_more_four,
                            Toast.LENGTH_LONG).show();
                    buttonView.setChecked(false);
                } else {
                    // The slot is filled from zone.scenarios at the row's layout position, the
                    // same list and index the row displays.
                    if (isChecked)
                        mSelectedScenarios.set(getLayoutPosition(),
                                zone.scenarios.get(getLayoutPosition()));
                    else
                        mSelectedScenarios.set(getLayoutPosition(), null);

                    setActivityTitle();
                }
            }
        }

    }

}
