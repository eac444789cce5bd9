/*
 * Lists a door sensor's scenario types and saves the scene chosen for the tapped row. The chooser
 * opened is the one from the common UI package, not the ScenarioChooserActivity beside this file,
 * and its result comes back to onActivityResult. The host, cast to DoorFragExchangeImp in
 * onAttach, supplies the HTTP service and receives the sensor the server returns through update.
 * The tapped row's ScenarioType is edited in place after a successful save, and the adapter is
 * asked to redraw.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.service.model.response.ApiDoorSensor;
import com.alvefen.phantom.android.ui.common.ScenarioChooserActivity;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.models.newmodels.ScenarioType;
import com.alvefen.phantom.ui.adapter.ScenarioListAdapter;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Lists the sensor's scenario types. Tapping one opens ScenarioChooserActivity (one scene, or none)
 * and the scene picked is bound to that type on the cloud.
 */
public class ScenarioFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ScenarioListAdapter adapter;
    private AlertDialog dialog;

    private List<ScenarioType> scenarios;
    private DoorFragExchangeImp exchange;
    /**
     * Row tapped last; results are ignored while it is null. It is not written to saved state
     * here, so after recreation it starts as null again.
     */
    private ScenarioType selectedScenario;
    private long doorId;

    public ScenarioFragment() {
    }

    public static ScenarioFragment newInstance(ArrayList<ScenarioType> scenarios, long doorId) {
        ScenarioFragment fragment = new ScenarioFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_scenarios", scenarios);
        bundle.putLong("extra_door_id", doorId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onActivityResult edits elements of this list, which is also the list handed to the
        // adapter, so a redraw shows the new values.
        scenarios = getArguments().getParcelableArrayList("extra_scenarios");
        doorId = getArguments().getLong("extra_door_id", 0);
        adapter = new ScenarioListAdapter(getContext(), scenarios);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_door_scenario, container, false);
        recyclerView = (RecyclerView) root;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        dialog = ActivityUtils.createProgressDialog(getContext(), null);
        return root;
    }

    private void openScenarioChooser(ScenarioType scenarioType) {
        // Started from the fragment, so the result for request code 1 comes back to onActivityResult
        // here, which saves it.
        startActivityForResult(ScenarioChooserActivity.setArguments(getActivity(), scenarioType.zone_id, null, true, true, false), 1);
    }

    /**
     * An empty choice clears the type (-2). The row shows the choice once the cloud has taken it;
     * the host gets the sensor the cloud answers with.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled choices, and results with no remembered row.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || selectedScenario == null) {
            return;
        }
        ArrayList<Scenario> chosen = data.getParcelableArrayListExtra(ScenarioChooserActivity.EXTRA_SCENARIOS);
        // Only the first chosen scene is used; a missing or empty list means the type is to be
        // cleared.
        final Scenario scenario = chosen != null && !chosen.isEmpty() ? chosen.get(0) : null;
        // Copied into a final local so the callback updates the row tapped at launch, even if
        // selectedScenario changes while the request runs.
        final ScenarioType scenarioType = selectedScenario;
        dialog.show();
        exchange.getHttpService().updateDoorSensorScenario(scenarioType.type, doorId,
                scenario != null ? scenario.id : ScenarioType.DELETE_SCENARIO_ID, new Action1<ApiDoorSensor>() {
                    @Override
                    public void call(ApiDoorSensor apiDoorSensor) {
                        dialog.dismiss();
                        if (apiDoorSensor.success) {
                            scenarioType.scenario_id = scenario != null ? scenario.id : ScenarioType.DELETE_SCENARIO_ID;
                            scenarioType.scenario_name = scenario != null ? scenario.name : getString(R.string.empty);
                            // A scene without a zone, or no scene at all, stores -2; a scene with
                            // zone_id 5 stores 5.
                            scenarioType.zone_id = scenario != null && scenario.zone_id != null ? scenario.zone_id : -2;
                            adapter.notifyDataSetChanged();
                            // Passes the server's copy of the sensor to the host alongside the
                            // local row edit.
                            exchange.update(apiDoorSensor.door_sensor);
                        } else {
                            Toast.makeText(getContext(), apiDoorSensor.message, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dialog.dismiss();
                        Toast.makeText(getContext(), R.string.error_update, Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions index the scenarios list directly, matching the order given to the
                // adapter.
                selectedScenario = scenarios.get(position);
                openScenarioChooser(selectedScenario);
            }
        }));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            exchange = (DoorFragExchangeImp) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DoorFragExchangeImp");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        exchange = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // exchange is still set here, because onDestroyView runs before onDetach; pending requests
        // are cancelled and the dialog is dropped with the view.
        exchange.getHttpService().cancelRequests();
        dialog.dismiss();
    }
}
