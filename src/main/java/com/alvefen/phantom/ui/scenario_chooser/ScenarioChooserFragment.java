/*
 * Shows one zone's scenarios as a vertical list, lets the user mark one, and on the confirm menu
 * item sends the zone and the chosen scenario to the host. The zone and the earlier scenario id
 * arrive as arguments from newInstance and feed the adapter in onCreate. The host, cast to
 * ScFragExchangeImp in onAttach, gets the zone name as its title while the list is shown and a
 * null title when the fragment detaches.
 */
package com.alvefen.phantom.ui.scenario_chooser;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.alvefen.phantom.models.newmodels.Scenario;
import com.alvefen.phantom.models.newmodels.Zone;
import com.alvefen.phantom.models.newmodels.ZoneScenario;
import com.alvefen.phantom.ui.adapter.ScenarioListAdapter2;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.view.RecyclerItemClickListener;

public class ScenarioChooserFragment extends BaseFragment {

    private ScFragExchangeImp listener;

    private RecyclerView recyclerView;
    private ScenarioListAdapter2 adapter;

    private long scenarioId;
    private Zone zone;

    public static ScenarioChooserFragment newInstance(Zone zone, long scenarioId) {
        ScenarioChooserFragment fragment = new ScenarioChooserFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_zone", zone);
        bundle.putLong("extra_scenario_id", scenarioId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        zone = getArguments().getParcelable("extra_zone");
        // Falls back to -3 when the argument is missing; newInstance always supplies it.
        scenarioId = getArguments().getLong("extra_scenario_id", -3L);
        // The zone argument must be present here, since zone.scenarios is read straight away.
        adapter = new ScenarioListAdapter2(getContext(), scenarioId, zone.scenarios);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_scenario_chooser_new, container, false);
        // The layout's root is itself the RecyclerView, so the root is cast directly instead of
        // looking up a child.
        recyclerView = (RecyclerView) fragment;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set in onAttach, which runs before onViewCreated, so it is non-null
        // here.
        listener.setTargetTitle(zone.name);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap only records the selection in the adapter; nothing reaches the host until
                // confirm is pressed.
                adapter.selectPosition(position);
            }
        }));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails at attach time, with a message
            // naming the host.
            listener = (ScFragExchangeImp) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement ScFragExchangeImp");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The title reset must come before the reference is cleared, because listener is null
        // afterwards.
        listener.setTargetTitle(null);
        listener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is only requested because setHasOptionsMenu(true) was called in onCreate.
        inflater.inflate(R.menu.menu_confirm, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_confirm) {
            // With no selection, a toast asks for one and the event is still consumed. Otherwise
            // the scenario's id and name plus this zone's id and name form the pairing.
            Scenario scenario = adapter.getSelectedScenario();
            if (scenario == null) {
                Toast.makeText(getContext(), R.string.toast_please_select_scenario, Toast.LENGTH_LONG).show();
            } else {
                listener.update(new ZoneScenario(scenario.id, scenario.name, zone.id, zone.name));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
