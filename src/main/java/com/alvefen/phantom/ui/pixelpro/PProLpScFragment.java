/*
 * Shows a list in one of two modes chosen by its factory: mode 1 lists scenarios, and mode 2 lists
 * gesture entries whose rows open other configuration screens. All data arrives through the
 * arguments Bundle; onCreate builds a PProScenarioAdapter, and onViewCreated attaches it to the
 * RecyclerView and routes row clicks to onItemClick. The host activity must implement
 * PProFragExchangeImp, whose HTTP service is used to cancel requests when the view goes away.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.PProGes;
import com.alvefen.phantom.models.newmodels.PixelPro;

import java.util.ArrayList;

public class PProLpScFragment extends Fragment {

    /**
     * Mode 1 needs only the scenarios and the pro id; the gesture-related keys stay absent.
     */
    public static PProLpScFragment newInstance(ArrayList<PixelPro.Scenario> scs, long proId) {
        PProLpScFragment fragment = new PProLpScFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra_lp_scenario", scs);
        args.putLong("extra_ppro_id", proId);
        args.putInt("extra_mode", 1);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Mode 2 also stores the name, apps and gesture scenarios, which are read only later when a
     * row is clicked, not when the list is built.
     */
    public static PProLpScFragment newGestureInstance(ArrayList<PProGes> ges, long proId, String proName,
                                                      ArrayList<PixelPro.App> apps, ArrayList<PixelPro.Scenario> scs) {
        PProLpScFragment fragment = new PProLpScFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra_ges_scenario", scs);
        args.putParcelableArrayList("extra_item_scenario", ges);
        args.putParcelableArrayList("extra_apps", apps);
        args.putLong("extra_ppro_id", proId);
        args.putString("extra_ppro_name", proName);
        args.putInt("extra_mode", 2);
        fragment.setArguments(args);

        return fragment;
    }

    private int mode;
    private RecyclerView recyclerView;
    PProScenarioAdapter adapter;
    private PProFragExchangeImp exchange;

    long proId;
    PixelPro.Scenario selectedScenario;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mode = getArguments().getInt("extra_mode", 0);
        proId = getArguments().getLong("extra_ppro_id", 0);

        if (mode == 1) {
            ArrayList<PixelPro.Scenario> scs = getArguments().getParcelableArrayList("extra_lp_scenario");
            // The adapter is built in onCreate rather than onCreateView, so it and its data
            // survive the view being recreated while the fragment itself stays.
            adapter = new PProScenarioAdapter(getContext(), scs, mode);
        } else if (mode == 2) {
            ArrayList<PProGes> ges = getArguments().getParcelableArrayList("extra_item_scenario");
            adapter = new PProScenarioAdapter(getContext(), ges);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ppro_lp_sc, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_lp);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView.setAdapter(adapter);
        // Until this listener is set, the holders' null check ignores clicks.
        adapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * Scenario mode is recognised by the adapter holding scenarios; the gesture-backed adapter
     * returns null there, so its clicks fall through to the position switch.
     */
    private void onItemClick(View view, int position) {
        if (adapter.getScenarios() != null && adapter.getScenarios().size() >= 0) {
            selectedScenario = adapter.getScenario(position);
            onScenarioSelected(selectedScenario);
        } else {
            // gesture mode: each row opens its own configuration screen
            switch (position) {
                // Row order is fixed: 0 opens BigKeyScenarioActivity with the pro name (default
                // "ppro"), 1 opens the gesture list with the stored scenarios, 2 opens the app
                // list, and any later row does nothing.
                case 0:
                    BigKeyScenarioActivity.start(getActivity(), proId,
                            getArguments().getString("extra_ppro_name", "ppro"));
                    break;
                case 1: {
                    ArrayList<PixelPro.Scenario> scs = getArguments().getParcelableArrayList("extra_ges_scenario");
                    PProGesActivity.startWithGestures(getActivity(), proId, scs);
                    break;
                }
                case 2: {
                    ArrayList<PixelPro.App> apps = getArguments().getParcelableArrayList("extra_apps");
                    PProGesActivity.startWithApps(getActivity(), proId, apps);
                    break;
                }
                default:
                    break;
            }
        }
    }

    final void onScenarioSelected(@Nullable PixelPro.Scenario selected) {
    }

    /**
     * Fails fast with a clearer ClassCastException message when the host does not implement
     * PProFragExchangeImp.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            exchange = (PProFragExchangeImp) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PProFragExchangeImp");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        exchange = null;
    }

    /**
     * onDestroyView runs before onDetach, so exchange is still set here and the host service's
     * requests are cancelled whenever this view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        exchange.getHttpService().cancelRequests();
    }
}
