/*
 * Second step of the picker: lists the scenarios of one zone with the type's current scenario
 * preselected, and the confirm menu item saves whichever row the adapter holds as selected. The
 * host, cast to ScFragExchangeImp in onAttach, supplies the HTTP service and the origin tag, and
 * shows the zone name as title while this fragment is attached. Tag 1 saves to a door sensor, tag
 * 2 to a UFO; on success the result goes back through the owning activity's static setter and the
 * hosting activity finishes, otherwise a toast is shown and the list stays open.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.model.response.ApiDoorSensor;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.models.newmodels.ScenarioType;
import com.alvefen.phantom.models.newmodels.Zone;
import com.alvefen.phantom.ui.adapter.ScenarioListAdapter2;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.ui.ufo.UfoActivity;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import rx.functions.Action1;

public class ScenarioChooserFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ScenarioListAdapter2 adapter;
    private AlertDialog dialog;

    private Zone zone;
    private ScenarioType scenarioType;
    private long deviceId;
    private ScFragExchangeImp exchangeImp;

    /**
     * Required empty constructor so the framework can recreate the fragment; all state comes from
     * the arguments bundle.
     */
    public ScenarioChooserFragment() {
    }

    /**
     * Values go into arguments rather than fields so they survive recreation; onCreate reads them
     * back under the same keys.
     */
    public static ScenarioChooserFragment newInstance(Zone zone, ScenarioType scenarioType, long deviceId) {
        ScenarioChooserFragment fragment = new ScenarioChooserFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_zone", zone);
        bundle.putParcelable("extra_scenario", scenarioType);
        bundle.putLong("extra_device_id", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu, and the confirm item would
        // not appear.
        setHasOptionsMenu(true);
        zone = getArguments().getParcelable("extra_zone");
        scenarioType = getArguments().getParcelable("extra_scenario");
        deviceId = getArguments().getLong("extra_device_id", 0);
        // The adapter is built once per fragment instance, so a row picked earlier stays selected
        // when the view is rebuilt; zone.scenarios supplies the rows.
        adapter = new ScenarioListAdapter2(getContext(), scenarioType.scenario_id, zone.scenarios);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scenario_chooser_new, container, false);
        recyclerView = (RecyclerView) root;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dialog = ActivityUtils.createProgressDialog(getContext(), null);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // exchangeImp is already set here because onAttach runs before the view is created.
        exchangeImp.setTargetTitle(zone.name);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only marks the row; nothing is sent until the confirm item is pressed.
                adapter.select(position);
            }
        }));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            exchangeImp = (ScFragExchangeImp) context;
        } catch (ClassCastException e) {
            // Fails fast with a readable message when the host does not implement the interface
            // every later call relies on.
            throw new ClassCastException(context.toString() + "must implement ScFragExchangeImp");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs before exchangeImp is cleared, so the host can fall back to the type name when this
        // fragment is popped.
        exchangeImp.setTargetTitle(null);
        exchangeImp = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_confirm, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_confirm: {
                // With origin tag 0 neither branch runs, yet the item is still reported as
                // handled.
                if (exchangeImp.getFromTag() == 1) {
                    confirmDoorSensor();
                } else if (exchangeImp.getFromTag() == 2) {
                    confirmUfo();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmDoorSensor() {
        dialog.show();
        // adapter.getSelectedId() is the id sent, so the preselected scenario is saved again if
        // the user changed nothing.
        exchangeImp.getHttpService().updateDoorSensorScenario(scenarioType.type, deviceId, adapter.getSelectedId(),
                new Action1<ApiDoorSensor>() {
                    @Override
                    public void call(ApiDoorSensor apiDoorSensor) {
                        dialog.dismiss();
                        if (apiDoorSensor.success) {
                            // The door sensor path returns the sensor object from the server's
                            // reply.
                            DoorSensorActivity.setSensorResult(getActivity(), apiDoorSensor.door_sensor, Activity.RESULT_OK);
                            getActivity().finish();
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

    private void confirmUfo() {
        dialog.show();
        exchangeImp.getHttpService().updateUfoScenario(scenarioType.type, deviceId, adapter.getSelectedId(),
                new Action1<com.alvefen.phantom.android.api.service.model.response.Response>() {
                    @Override
                    public void call(com.alvefen.phantom.android.api.service.model.response.Response response) {
                        dialog.dismiss();
                        if (response.success) {
                            // The UFO path returns a locally built ScenarioType instead of server
                            // data.
                            UfoActivity.setScenarioResult(getActivity(), buildScenario(), Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getContext(), response.message, Toast.LENGTH_LONG).show();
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

    /**
     * Writes this zone and the adapter's selected scenario into the scenarioType from the
     * arguments and returns that same object. For example, zone id 7 with selected scenario id 42
     * yields zone_id 7 and scenario_id 42.
     */
    private ScenarioType buildScenario() {
        scenarioType.zone_id = zone.id;
        scenarioType.zone_name = zone.name;
        scenarioType.scenario_id = adapter.getSelectedScenario().id;
        scenarioType.scenario_name = adapter.getSelectedScenario().name;
        return scenarioType;
    }
}
