package com.alvefen.phantom.ui.ufo;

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

import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.models.newmodels.ScenarioType;
import com.alvefen.phantom.ui.adapter.UfoScenarioAdapter;
import com.alvefen.phantom.ui.doorsensor.ScenarioChooserActivity;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.view.DividerItemDecoration;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the UFO's scenarios, and tapping one opens ScenarioChooserActivity. The host activity must
 * implement UfoFragExchangeImp, which supplies the HTTP service.
 */
public class UfoScenarioFragment extends BaseFragment {
    private List<ScenarioType> scenarios;

    private RecyclerView recyclerView;
    private UfoScenarioAdapter adapter;

    private int sensitivity;
    private int delay;
    private long ufoId;

    private ScenarioType selectedScenario;

    private UfoFragExchangeImp exchange;

    private AlertDialog loadingDialog;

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

        // A missing sensitivity, delay or ufo id defaults to 0.
        scenarios = getArguments().getParcelableArrayList("extra_scenarios");
        ufoId = getArguments().getLong("extra_ufo_id", 0);
        sensitivity = getArguments().getInt("extra_sensitivity");
        delay = getArguments().getInt("extra_delay");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ufo_scenario, container, false);

        // The layout's root view is itself the RecyclerView. This cast fails if the layout
        // changes.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        loadingDialog = ActivityUtils.createProgressDialog(getContext(), null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // exchange is set in onAttach, which always runs before onViewCreated.
        adapter = new UfoScenarioAdapter(getContext(),
                scenarios,
                sensitivity,
                delay,
                exchange.getHttpService(),
                loadingDialog,
                ufoId);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions past the end of the scenario list are ignored.
                if (position >= scenarios.size()) {
                    return;
                }
                selectedScenario = scenarios.get(position);
                openScenarioChooser(selectedScenario);
            }
        }));
    }

    private void openScenarioChooser(ScenarioType scenario) {
        Intent intent = ScenarioChooserActivity.createIntent(getActivity(), scenario, ufoId);
        // Started on the activity, so the result with request code 0x01 arrives in the host's
        // onActivityResult, not in this fragment.
        getActivity().startActivityForResult(intent, 0x01);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails as soon as the fragment is attached, with a clear message, rather than at the
            // first use of exchange.
            exchange = (UfoFragExchangeImp) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UfoFragExchangeImp");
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
        // Runs before onDetach clears exchange. The service belongs to the host, so unsubscribeAll
        // acts on every subscription it holds, not only the adapter's.
        exchange.getHttpService().unsubscribeAll();
    }
}
