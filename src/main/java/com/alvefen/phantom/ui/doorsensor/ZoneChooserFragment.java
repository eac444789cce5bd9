/*
 * First step of the picker: loads all zones through the host's HTTP service and shows them in a
 * two-column grid with the type's current zone marked. A tap on position 0 tells the host that no
 * zone was chosen; a tap on any other position passes that zone to the host, which then opens its
 * scenario list. The loading view shows progress, hides on success, and on failure shows an error
 * whose click runs the load again.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.view.LoadingView;
import com.alvefen.phantom.models.newmodels.ScenarioType;
import com.alvefen.phantom.models.newmodels.Zone;
import com.alvefen.phantom.ui.adapter.ZoneAdapter;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.List;

import rx.functions.Action1;

public class ZoneChooserFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ZoneAdapter adapter;
    private LoadingView loadingView;

    private ScenarioType scenarioType;
    private ScFragExchangeImp exchange;

    private final int fixedType = 2;

    public ZoneChooserFragment() {
    }

    public static ZoneChooserFragment newInstance(ScenarioType scenarioType) {
        ZoneChooserFragment fragment = new ZoneChooserFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_scenario", scenarioType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scenarioType = getArguments().getParcelable("extra_scenario");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_zone_chooser_new, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_zones);
        // The second argument is the number of grid columns.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));
        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView.setOnErrorViewClickListener(retryListener);
        // The adapter starts without zones and is filled by setZones when the request answers;
        // zone_id tells it which zone to mark.
        adapter = new ZoneAdapter(getContext(), null, scenarioType.zone_id);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The first item stands for "no zone"
                if (position == 0) {
                    exchange.selectScenarioFragment(null);
                } else {
                    // Positions from 1 upward are resolved by the adapter into the zone shown
                    // there.
                    exchange.selectScenarioFragment(adapter.getZone(position));
                }
            }
        }));
        // Runs after the adapter is attached, so setZones always has an adapter to fill.
        loadZones();
    }

    private void loadZones() {
        loadingView.showLoading();
        // exchange was set in onAttach, which runs before the view exists; retries use the same
        // service.
        exchange.getHttpService().getZones(
                new Action1<List<Zone>>() {
                    @Override
                    public void call(List<Zone> zones) {
                        loadingView.hide();
                        adapter.setZones(zones);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable err) {
                        // A failed load leaves whatever zones the adapter already had, and the
                        // error view's click retries.
                        loadingView.showError();
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            exchange = (ScFragExchangeImp) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ScFragExchangeImp");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        exchange = null;
    }

    /**
     * A field initializer runs when the fragment is constructed, so this listener already exists
     * when onViewCreated passes it to the loading view.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadZones();
        }
    };

}
