/*
 * Loads the zone list from the API into a two-column grid and turns a tap into either an empty
 * pairing or a request to open that zone's scenarios. The grid adapter starts with no data and is
 * filled when the request succeeds. A loading view shows progress, and on failure an error state
 * whose click repeats the request. Tap handling uses the ScFragExchangeImp host cast in onAttach,
 * and detaching asks the api service to cancel its requests.
 */
package com.alvefen.phantom.ui.scenario_chooser;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.view.LoadingView;
import com.alvefen.phantom.models.newmodels.Zone;
import com.alvefen.phantom.models.newmodels.ZoneScenario;
import com.alvefen.phantom.ui.adapter.ZoneAdapter;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.List;

import rx.functions.Action1;

public class ZoneChooserFragment extends BaseFragment {

    /**
     * Number of columns handed to the GridLayoutManager.
     */
    private final int columnCount = 2;
    private ScFragExchangeImp listener;
    private RecyclerView recyclerView;
    private LoadingView loadingView;

    private ZoneAdapter adapter;

    /**
     * 当前已选中的zone id
     */
    private long zoneId;

    /**
     * 网络请求api
     */
    private ApiService apiService;

    public static ZoneChooserFragment newInstance(long zoneId) {
        ZoneChooserFragment fragment = new ZoneChooserFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_zone_id", zoneId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -2 when absent, the same number used for both ids of the empty pairing
        // sent from position 0.
        zoneId = getArguments().getLong("extra_zone_id", -2L);
        apiService = new ApiService(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_zone_chooser_new, container, false);
        recyclerView = (RecyclerView) fragment.findViewById(R.id.recycler_zones);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), columnCount));
        loadingView = (LoadingView) fragment.findViewById(R.id.loading_view);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView.setOnErrorViewClickListener(retryClickListener);
        // The adapter is created with null zones and the current zone id; the data arrives later
        // from loadZones.
        adapter = new ZoneAdapter(getContext(), null, zoneId);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) { // 首项直接返回默认的空情景
                    // Sent straight to the host with both ids -2 and empty names, skipping the
                    // scenario step.
                    ZoneScenario zoneScenario = new ZoneScenario(-2L, "", -2L, "");
                    listener.update(zoneScenario);
                } else {
                    // Any other position opens the scenario list for the zone that the adapter
                    // maps to that position.
                    listener.selectScenarioFragment(adapter.getZone(position));
                }
            }
        }));
        // This runs after the adapter and the loading view are wired up, since both callbacks
        // touch them.
        loadZones();
    }

    private void loadZones() {
        // Each call resets to the loading state, so a retry from the error view shows progress
        // again.
        loadingView.showLoading();
        apiService.getZones(new Action1<List<Zone>>() {
            @Override
            public void call(List<Zone> zones) {
                loadingView.showContent();
                // On success the content view replaces the spinner and the list is handed to the
                // adapter.
                adapter.setZones(zones);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingView.showError();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ScFragExchangeImp) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ScFragExchangeImp");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // The listener is cleared first, then the api service is asked to cancel its pending
        // requests.
        apiService.cancelRequests();
    }

    /**
     * Attached to the loading view's error state in onViewCreated; a click simply repeats
     * loadZones.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadZones();
        }
    };
}
