/*
 * Shows the user's houses in a three-column grid that refreshes on swipe. onCreate builds the
 * ApiService; onViewCreated sets up the adapter, shows the spinner, wires item taps and starts the
 * first load. Each load stores the houses in the HouseCache singleton, feeds the adapter from that
 * cache and syncs devices for the saved house id. Tapping the entry with id -1 opens
 * AddHouseDialog as a child, which reports back through HouseFragImp; other entries open
 * DeviceActivity. onDetach cancels requests and clears the cache.
 */
package com.alvefen.phantom.ui.house;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.sync.DeviceApi;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.response.ApiHouses;
import com.alvefen.phantom.android.ui.DeviceActivity;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.ui.adapter.HouseAdapter;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import rx.functions.Action1;

public class HouseFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, HouseFragImp {

    private RecyclerView houseList;

    private HouseAdapter houseAdapter;
    private SwipeRefreshLayout refreshLayout;

    private ApiService apiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before the first load in onViewCreated and before
        // AddHouseDialog asks for it through getHttpService.
        apiService = new ApiService(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_house, container, false);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_house);
        houseList = (RecyclerView) rootView.findViewById(R.id.recycler_house);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        houseList.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter starts with no list; loadHouses fills it.
        houseAdapter = new HouseAdapter(getContext(), null);
        houseList.setAdapter(houseAdapter);

        refreshLayout.setOnRefreshListener(this);
        // Posted so the spinner is switched on after the layout has been attached, not during view
        // setup.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        houseList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View childView, int position) {
                        House house = houseAdapter.getHouse(position);
                        // An id of -1 marks the entry that opens the add dialog instead of a real
                        // house.
                        if (house.id == -1) {
                            AddHouseDialog.newInstance()
                                    .show(getChildFragmentManager(), "tag_add_dialog");
                        } else {
                            DeviceActivity.start(getContext(), house);
                        }
                    }
                }));

        loadHouses();
    }

    @Override
    protected Object httpTag() {
        // A new object is returned on every call, so no two calls give equal tags.
        return new Object();
    }

    private void loadHouses() {
        apiService.fetchHouses(new Action1<ApiHouses>() {
            @Override
            public void call(ApiHouses apiHouses) {
                // The spinner is stopped in both callbacks, so both a swipe refresh and the first
                // load end it.
                refreshLayout.setRefreshing(false);

                if (apiHouses.success) {
                    // The cache is filled first and the adapter then reads from it, so both
                    // reflect this load.
                    HouseCache.getInstance().setHouses(apiHouses.houses);
                    houseAdapter.setHouses(HouseCache.getInstance().getHouses());

                    // The device sync uses the house id stored in preferences, not any house from
                    // this response.
                    long houseId = AppPrefs.getHouseId(getContext());
                    DeviceApi.syncDevices(getContext(), houseId, false);

                } else {
                    Toast.makeText(getContext(), apiHouses.message,
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                refreshLayout.setRefreshing(false);
                Toast.makeText(getContext(), R.string.failed_get_houses,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadHouses();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        apiService.cancelRequests();
        // The cache is emptied here, so screens that read it, such as HouseMoveActivity, see the
        // houses only while this fragment is attached.
        HouseCache.getInstance().clear();
    }

    @Override
    public ApiService getHttpService() {
        return apiService;
    }

    @Override
    public void newHouse(House house) {
        // Called by AddHouseDialog after a successful create. Both the adapter and the shared cache
        // get the new house.
        houseAdapter.addHouse(house);
        HouseCache.getInstance().getHouses().add(house);
    }

}
