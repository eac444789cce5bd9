/*
 * Arguments saved by newInstance become fields in onCreate. onCreateView creates the loading
 * dialog, and onViewCreated then hands that dialog, the sensitivity and delay, the UFO id and the
 * fragment's ApiService to the adapter, so this order of calls matters. A tap records the row's
 * ScenarioType before the chooser opens, and the result is sent to the cloud with either the
 * picked scene's id or the delete marker. On success the same ScenarioType object held in the list
 * is changed in place, the adapter is refreshed and the host is told.
 */
package com.alvefen.phantom.ui.ufo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.response.Response;
import com.alvefen.phantom.android.ui.common.ScenarioChooserActivity;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.models.newmodels.ScenarioType;
import com.alvefen.phantom.ui.adapter.UfoScenarioAdapter;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Lists the UFO's scenarios, and tapping one opens ScenarioChooserActivity; the scene picked is
 * bound on the cloud and reported to the host. The host activity must implement
 * UfoFragExchangeImp. The fragment's requests go through its own ApiService, so that cancelling
 * them leaves the host's alone.
 */
public class UfoScenarioFragment extends BaseFragment {
    /**
     * The same list instance goes to the adapter, so a ScenarioType changed in onActivityResult
     * shows up after notifyDataSetChanged.
     */
    private List<ScenarioType> scenarios;

    private RecyclerView recyclerView;
    private UfoScenarioAdapter adapter;

    /**
     * The fragment only passes this value and delay on to the adapter.
     */
    private int sensitivity;
    private int delay;
    private long ufoId;

    /**
     * The row tapped most recently; it stays null until the first tap, and results that arrive
     * while it is null are ignored.
     */
    private ScenarioType selectedScenario;

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private UfoFragExchangeImp exchange;

    /**
     * Created in onCreateView and shared with the adapter, so both the fragment's requests and the
     * adapter's requests show the same dialog.
     */
    private AlertDialog loadingDialog;

    private ApiService httpService;

    public static UfoScenarioFragment newInstance(ArrayList<ScenarioType> scenarios, long ufoId, int sensitivity, int delay) {
        UfoScenarioFragment fragment = new UfoScenarioFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_scenarios", scenarios);
        bundle.putLong("extra_ufo_id", ufoId);
        bundle.putInt("extra_sensitivity", sensitivity);
        bundle.putInt("extra_delay", delay);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys must match the ones newInstance uses.
        scenarios = getArguments().getParcelableArrayList("extra_scenarios");
        ufoId = getArguments().getLong("extra_ufo_id", 0);
        sensitivity = getArguments().getInt("extra_sensitivity");
        delay = getArguments().getInt("extra_delay");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ufo_scenario, container, false);

        // The layout's root must itself be a RecyclerView, or this cast throws.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // 1 is the vertical orientation of DividerItemDecoration.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        loadingDialog = ActivityUtils.createProgressDialog(getContext(), null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        httpService = new ApiService(getContext());
        adapter = new UfoScenarioAdapter(getContext(),
                scenarios,
                sensitivity,
                delay,
                httpService,
                loadingDialog,
                ufoId);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions past the list's end are ignored, for example 5 in a list of 5.
                if (position >= scenarios.size()) {
                    return;
                }
                selectedScenario = scenarios.get(position);
                openScenarioChooser(selectedScenario);
            }
        }));
    }

    private void openScenarioChooser(ScenarioType scenario) {
        Intent intent = ScenarioChooserActivity.setArguments(getActivity(), scenario.zone_id, null, true, true, false);
        // Started on the fragment, so the result with request code 0x01 arrives in
        // onActivityResult here, which saves it.
        startActivityForResult(intent, 0x01);
    }

    /**
     * One scene picked, or none (-2: the type is cleared). The row and the host change once the
     * cloud has taken it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 0x01 || resultCode != Activity.RESULT_OK || selectedScenario == null) {
            return;
        }
        ArrayList<Scenario> chosen = data.getParcelableArrayListExtra(ScenarioChooserActivity.EXTRA_SCENARIOS);
        // Only the first chosen scene is used; a missing or empty list counts as none, which
        // clears the type.
        final Scenario scenario = chosen != null && !chosen.isEmpty() ? chosen.get(0) : null;
        // Captured in a final local so the callback changes the row that was tapped, even if
        // selectedScenario changes before the reply arrives.
        final ScenarioType scenarioType = selectedScenario;
        loadingDialog.show();
        httpService.updateUfoScenario(scenarioType.type, ufoId,
                scenario != null ? scenario.id : ScenarioType.DELETE_SCENARIO_ID, new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        loadingDialog.dismiss();
                        if (response.success) {
                            // The shared object changes only after the cloud accepts the update;
                            // the zone falls back to -2 when there is no scene or the scene has no
                            // zone.
                            scenarioType.scenario_id = scenario != null ? scenario.id : ScenarioType.DELETE_SCENARIO_ID;
                            scenarioType.scenario_name = scenario != null ? scenario.name : getString(R.string.empty);
                            scenarioType.zone_id = scenario != null && scenario.zone_id != null ? scenario.zone_id : -2;
                            adapter.notifyDataSetChanged();
                            exchange.updateScenarioType(scenarioType);
                        } else {
                            // On refusal the row keeps its old values, and the host is not told.
                            Toast.makeText(getContext(), response.message, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog.dismiss();
                        Toast.makeText(getContext(), R.string.error_update, Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time with a clear message if the host does not implement
            // UfoFragExchangeImp.
            exchange = (UfoFragExchangeImp) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UfoFragExchangeImp");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the reference, so the fragment holds no detached host.
        exchange = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops only this fragment's requests, the adapter's among them.
        httpService.cancelRequests();
        // Closes the dialog if a request was still showing it.
        loadingDialog.dismiss();
    }
}
