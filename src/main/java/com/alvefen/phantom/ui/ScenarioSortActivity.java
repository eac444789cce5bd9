/*
 * Shows a switch's scenarios in a list the user can reorder by dragging, then sends the new order
 * to the server. onCreate reads the snap id and scenario array extras, builds the RecyclerView in
 * code and attaches an ItemTouchHelper driven by an ItemTouchCallback around the adapter. Touching
 * a row's handle image calls back into the activity, which starts the drag. Each move reorders the
 * adapter's list in place. The confirm item then reads the ids from that list in on-screen order
 * and sends them as a form-encoded PUT. Success reports the changed switch and closes the screen;
 * failure shows a toast.
 */
package com.alvefen.phantom.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.helper.ItemTouchHelperAdapter;
import com.alvefen.phantom.helper.OnStartDragListener;
import com.alvefen.phantom.helper.ItemTouchCallback;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.models.Scenario;
import com.alvefen.phantom.models.Snp;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.utils.ViewUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScenarioSortActivity extends BaseActivity
        implements OnStartDragListener {

    public static final String INTENT_EXTRA_SCENARIOS = "scenarios";
    public static final String INTENT_EXTRA_SNAP_ID = "snap_id";

    /**
     * Starts the screen directly instead of for a result; the scenarios travel as a parcelable
     * array extra.
     */
    public static void startActivity(Context mContext, int snap_id, Scenario[] scenarios) {
        Intent intent = new Intent(mContext, ScenarioSortActivity.class);
        intent.putExtra(INTENT_EXTRA_SNAP_ID, snap_id);
        intent.putExtra(INTENT_EXTRA_SCENARIOS, scenarios);
        mContext.startActivity(intent);
    }

    /**
     * Returns null when the extra is absent and an empty list for an empty array. The elements are
     * cast one by one because the array read back from the intent can be a Parcelable[] rather
     * than a Scenario[].
     */
    private List<Scenario> getScenarios() {
        Parcelable[] parcelables = getIntent().getParcelableArrayExtra(INTENT_EXTRA_SCENARIOS);
        if (parcelables == null) {
            return null;
        } else {
            List<Scenario> scenarios = new ArrayList<>();
            for (int i = 0; i < parcelables.length; i++) {
                scenarios.add((Scenario) parcelables[i]);
            }
            return scenarios;
        }
    }

    /**
     * URL template whose %d is filled with the snap id at send time.
     */
    private static final String API_SET_SNP_SCENARIO_MODE = PhantomUtil.createApiUrl(
            "/api/v4/switches/%d/scenario_mode");

    private List<Scenario> scenarios;
    private ItemTouchHelper touchHelper;
    private SortRecyclerAdapter adapter;
    private int snap_id;

    private AlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The recycler is the whole content view; no layout file is inflated.
        RecyclerView mRecyclerSort = new RecyclerView(this);
        setContentView(mRecyclerSort);
        ViewUtil.enableActionBarBack(this);

        snap_id = getIntent().getIntExtra(INTENT_EXTRA_SNAP_ID, -1);
        scenarios = getScenarios();
        // Without either extra the screen stays empty, and no adapter, dialog or touch helper is
        // created.
        if (snap_id == -1 || scenarios == null) return;

        // The zone name comes from the first scenario; the size check avoids get(0) on an empty
        // list.
        if (scenarios.size() > 0)
            setTitle(getTitle() + " - " + scenarios.get(0).zone_name);

        pDialog = ViewUtil.getProgressDialog(this, null);

        // Moves never change the item count, and this flag tells the recycler that content changes
        // do not affect its own size.
        mRecyclerSort.setHasFixedSize(true);
        mRecyclerSort.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the OnStartDragListener, so touches on a handle end up in
        // onStartDrag below.
        adapter = new SortRecyclerAdapter(this, scenarios, this);
        mRecyclerSort.setAdapter(adapter);

        ItemTouchHelper.Callback callback =
                new ItemTouchCallback(adapter);

        // Only drag-to-reorder is allowed; swiping items away is disabled.
        ((ItemTouchCallback) callback).setItemViewSwipeEnabled(false);

        touchHelper = new ItemTouchHelper(callback);
        // Attaching links the helper to this recycler; startDrag relies on it.
        touchHelper.attachToRecyclerView(mRecyclerSort);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Runs from a handle's ACTION_DOWN; touchHelper exists only when onCreate got valid
        // extras.
        touchHelper.startDrag(viewHolder);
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
            // Sends every id in the current order; unlike the select screen, an empty list is not
            // checked for.
            setSnpScenarioMode(snap_id, getScenarioIds());
            pDialog.show();
        }
        return true;
    }

    /**
     * The adapter's list reflects every drag, because onItemMove moves entries in place.
     */
    private int[] getScenarioIds() {
        List<Scenario> scenarios = adapter.getScenarios();
        // After dragging C above A in [A(1), B(2), C(3)], the array is {3, 1, 2}.
        int[] scenarioIds = new int[scenarios.size()];
        for (int i = 0; i < scenarios.size(); i++) {
            scenarioIds[i] = scenarios.get(i).id;
        }
        return scenarioIds;
    }

    private void setSnpScenarioMode(int snpId, int[] scenarioId) {
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody requestBody = RequestBody.create(
                mediaType, "scenarios_id=" + PhantomUtil.join(scenarioId, ","));
        // String.format puts the switch id into the URL template.
        Request request = request("PUT", String.format(API_SET_SNP_SCENARIO_MODE, snpId), requestBody);

        getOkHttpClient().newCall(request).enqueue(new PhantomDefaultHttpCallback<>(
                this,
                getMoshi().adapter(Snp.class),
                getMainThreadHandler(),
                new PhantomDefaultHttpCallback.SuccessHandler<Snp>() {
                    @Override
                    public void onSuccess(Snp data) {
                        // No result code is set here, since startActivity launches this screen
                        // without asking for a result.
                        SnpConfigActivity.reportSnpChanged(ScenarioSortActivity.this, data);
                        Toast.makeText(ScenarioSortActivity.this, R.string.success_update,
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                },
                new PhantomDefaultHttpCallback.FailureHandler() {
                    @Override
                    public void onFailed(Request request, int code) {
                        // The screen stays open with the new order, so the user can confirm again.
                        Toast.makeText(ScenarioSortActivity.this, R.string.error_update,
                                Toast.LENGTH_LONG).show();
                    }
                },
                new Runnable() {

                    @Override
                    public void run() {
                        // Dismisses the dialog shown by onOptionsItemSelected.
                        pDialog.dismiss();
                    }
                }
        ));
    }

    /**
     * Holds the same list object as the activity's scenarios field, so every move also reorders
     * that field's list.
     */
    private class SortRecyclerAdapter extends RecyclerView.Adapter<SortRecyclerAdapter.ScenarioViewHolder>
            implements ItemTouchHelperAdapter {

        private LayoutInflater inflater;
        private List<Scenario> scenarios = null;
        private OnStartDragListener onStartDragListener;

        public SortRecyclerAdapter(Context context,
                                   List<Scenario> scenarios, OnStartDragListener listener) {
            inflater = LayoutInflater.from(context);

            this.scenarios = scenarios;
            this.onStartDragListener = listener;
        }

        @Override
        public ScenarioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ScenarioViewHolder(
                    inflater.inflate(R.layout.item_scenario_sort, parent, false));
        }

        @Override
        public void onBindViewHolder(ScenarioViewHolder holder, int position) {
            holder.bindData(scenarios.get(position), onStartDragListener);
        }

        @Override
        public int getItemCount() {
            return scenarios.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Removing and reinserting the entry equals the move that notifyItemMoved reports. The
            // list and the screen therefore keep the same order.
            scenarios.add(toPosition, scenarios.remove(fromPosition));
            // For [A, B, C] moving 0 to 2, the removal leaves [B, C] and the insert gives [B, C,
            // A].
            notifyItemMoved(fromPosition, toPosition);
            // Every move is accepted.
            return true;
        }

        @Override
        public void onItemDismiss(int position) {

        }

        /**
         * Returns the live list in its current dragged order, which getScenarioIds reads.
         */
        public List<Scenario> getScenarios() {
            return scenarios;
        }

        class ScenarioViewHolder extends RecyclerView.ViewHolder {

            public TextView mScenarioName;
            public ImageView mHandleImg;

            public ScenarioViewHolder(View itemView) {
                super(itemView);
                mScenarioName = (TextView) itemView.findViewById(R.id.tv_scenario_name);
                mHandleImg = (ImageView) itemView.findViewById(R.id.img_handle);
            }

            /**
             * The touch listener is replaced on each bind and captures this holder, so a recycled
             * holder starts the drag for the row it now shows.
             */
            public void bindData(Scenario scenario, final OnStartDragListener onStartDragListener) {
                mScenarioName.setText(scenario.name);
                mHandleImg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean handled = false;
                        // Only ACTION_DOWN starts a drag and is consumed; every other event
                        // returns false and passes on.
                        if (MotionEventCompat.getActionMasked(event) ==
                                MotionEvent.ACTION_DOWN) {
                            onStartDragListener.onStartDrag(ScenarioViewHolder.this);
                            handled = true;
                        }
                        return handled;
                    }
                });
            }
        }
    }

}
