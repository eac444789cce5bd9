package com.alvefen.phantom.ui.doorsensor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.models.newmodels.ScenarioType;
import com.alvefen.phantom.ui.adapter.ScenarioListAdapter;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sensor's scenario types. Tapping one opens ScenarioChooserActivity to rebind that
 * type.
 */
public class ScenarioFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ScenarioListAdapter adapter;
    private AlertDialog dialog;

    private List<ScenarioType> scenarios;
    private DoorFragExchangeImp exchange;
    private ScenarioType selectedScenario;
    private long doorId;

    public ScenarioFragment() {
    }

    /**
     * doorId is passed on to the chooser as the device id.
     */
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
        // Started from the activity, not the fragment, so the result for request code 1 reaches
        // the host's onActivityResult.
        getActivity().startActivityForResult(ScenarioChooserActivity.createIntent(getActivity(), scenarioType, doorId), 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedScenario = scenarios.get(position);
                openScenarioChooser(selectedScenario);
            }
        }));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement DoorFragExchangeImp. This is checked at attach so a wrong
            // host fails immediately.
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
        // onDestroyView runs before onDetach, so exchange is still set here. This cancels every
        // request on the host's service, not only this fragment's.
        exchange.getHttpService().cancelAll();
    }
}
