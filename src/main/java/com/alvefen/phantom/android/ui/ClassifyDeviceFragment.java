/*
 * Shows the user's devices grouped by zone in a three-column grid with a pull-to-refresh spinner.
 * Two REST requests run at once on their own threads, one for the zone list and one for devices
 * outside any zone. Their results are zipped into one list, and the loose devices are placed under
 * the zone whose id is 0. The merged list reaches the adapter on the main thread, and later pushed
 * state changes and renames patch the adapter in place. The fetch runs when the view is created
 * and on each swipe, and onDetach cancels any pending fetch and unregisters both receivers.
 */
package com.alvefen.phantom.android.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.Config;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.RXRestfulApi;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.ui.adapter.ZoneAdapter;
import com.alvefen.phantom.android.ui.temp.DeviceStateChangeReceiver;
import com.alvefen.phantom.android.ui.temp.RenameReceiver;
import com.alvefen.phantom.android.util.DeviceUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.models.newmodels.ZoneDevice;
import com.alvefen.phantom.ui.SnpConfigActivity;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ClassifyDeviceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = ClassifyDeviceFragment.class.getSimpleName();
    private static final int GRID_SPAN_COUNT = 3;
    private View rootView;
    private RecyclerView mRecyclerDevice;
    private ZoneAdapter mRecyclerAdapter;
    /**
     * Built once in onCreate; both request observables go through it, so it must exist before
     * onViewCreated starts the first fetch.
     */
    private RXRestfulApi restfulApi;
    /**
     * Holds only the latest fetch, so that onDetach can cancel it.
     */
    private Subscription getZoneSubscription;
    private Resources res;
    private SwipeRefreshLayout mRefreshLayout;
    private RenameReceiver renameReceiver;
    private DeviceStateChangeReceiver stateChangeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restfulApi = new RestAdapter.Builder()
                .setEndpoint("https://smarthome.example")
                .setClient(new retrofit.client.OkClient(com.alvefen.phantom.PhantomApp.getOkHttpClient()))
                .setConverter(new GsonConverter(ApiUtils.gson()))
                .build()
                .create(RXRestfulApi.class);
        // Cached so that mergeData can read strings while it runs inside the zip function, off the
        // main thread.
        res = getResources();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_classify_device, container, false);
        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_room_device);
        mRecyclerDevice = (RecyclerView) rootView.findViewById(R.id.recycler_room_device);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), GRID_SPAN_COUNT);
        mRecyclerDevice.setLayoutManager(layoutManager);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered each time the view is created; registerReceiver first drops a pair left from
        // an earlier view.
        registerReceiver();
        // Starts with no data; the first fetch fills it through updateData.
        mRecyclerAdapter = new ZoneAdapter(getContext(), null);
        mRecyclerDevice.setAdapter(mRecyclerAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        // Posted to the view's queue, so the spinner is switched on after the pending layout pass
        // rather than during view setup.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        mRecyclerDevice.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the detail screen for the adapter item at the tapped position, whichever
                // zone section it falls in.
                DeviceActivity.startActivity(getActivity(), mRecyclerAdapter.getItem(position));
            }
        }));
        getZoneInfo();
    }


    private void registerReceiver() {
        // Without this guard a second view creation would leave the earlier receivers registered
        // beside the new ones.
        if (renameReceiver != null)
            unRegisterReceiver();
        renameReceiver = new RenameReceiver(renameSuccessCallback);
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(renameReceiver, RenameReceiver.getFilter());
        stateChangeReceiver = new DeviceStateChangeReceiver(changedCallback);
        DeviceStateChangeReceiver.registerBroadcastReceiver(stateChangeReceiver, getContext());
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(renameReceiver);
        DeviceStateChangeReceiver.unRegisterBroadcastReceiver(stateChangeReceiver, getContext());
        renameReceiver = null;
        stateChangeReceiver = null;
    }

    /**
     * Each call starts a new zipped fetch and replaces the stored subscription, which is the one
     * that onDetach cancels.
     */
    private void getZoneInfo() {
        Observable<List<ZoneDevice>> groupObservable = Observable.zip(getDeviceZonesObservable(), getDevicesNotInZone(), new Func2<List<ZoneDevice>, List<com.alvefen.phantom.android.api.model.Device>, List<ZoneDevice>>() {
            @Override
            public List<ZoneDevice> call(List<ZoneDevice> zoneDevices, List<com.alvefen.phantom.android.api.model.Device> devices) {
                // Runs on the thread of whichever request finishes last. A null from either
                // request makes the whole result null; otherwise extra door sensors are trimmed
                // and the loose devices are merged into the zone list.
                return zoneDevices != null && devices != null ?
                        mergeData(zoneDevices, deleteMoreDoorSensor(devices)) : null;
            }
        });
        getZoneSubscription = groupObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ZoneDevice>>() {
                    @Override
                    public void call(List<ZoneDevice> zoneDevices) {
                        mRefreshLayout.setRefreshing(false);
                        // A null result shows an error toast, but it is still passed to
                        // updateData, so the adapter receives null too.
                        if (zoneDevices == null)
                            Toast.makeText(getContext(), R.string.toast_error_get_data, Toast.LENGTH_LONG).show();
                        mRecyclerAdapter.updateData(zoneDevices);
                        // After the zones are shown, it asks PhantomApi for the stored user's
                        // devices, passing false as the last argument.
                        PhantomApi.Device.getDevices(getContext(),PrefUtils.loadUserId(getContext()),false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the spinner stops and the raw exception text is logged and
                        // toasted, while the adapter keeps its previous data.
                        mRefreshLayout.setRefreshing(false);
                        Log.i(TAG, throwable.toString());
                        Toast.makeText(getContext(), throwable.toString(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Works in place: only the first zone with id 0 is renamed to the unallocated label and given
     * the loose devices. If there is no such zone, the devices are dropped and the list comes back
     * unchanged.
     */
    private List<ZoneDevice> mergeData(List<ZoneDevice> zoneDevices, List<com.alvefen.phantom.android.api.model.Device> devices) {
        for (ZoneDevice zoneDevice : zoneDevices) {
            if (zoneDevice.id == 0) {
                zoneDevice.name = res.getString(R.string.text_unallocated_device);
                zoneDevice.devices = devices;
                break;
            }
        }
        return zoneDevices;
    }

    //only one door_sensor allowed
    private List<com.alvefen.phantom.android.api.model.Device> deleteMoreDoorSensor(List<com.alvefen.phantom.android.api.model.Device> devices) {
        // Keeps the first door sensor and removes later ones in place. For types [Door, Bulb,
        // Door, Door], count reaches 2 at index 2, which is removed, and the next Door then sits
        // at index 2 and is removed too, leaving [Door, Bulb].
        int count = 0;
        for (int i = 0; i < devices.size(); i++) {
            com.alvefen.phantom.android.api.model.Device device = devices.get(i);
            com.alvefen.phantom.android.api.model.Device.Type type =
                    DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier);
            if (type == com.alvefen.phantom.android.api.model.Device.Type.DoorSensor && ++count > 1) {
                devices.remove(i);
                // Removal shifts the following items left, so stepping back makes the loop check
                // the item that moved into index i.
                i--;
            }
        }
        return devices;
    }

    private Observable<List<ZoneDevice>> getDeviceZonesObservable() {
        // Each call reads the current token and device uuid, and subscribeOn(newThread) lets this
        // request run alongside the other one that zip waits on.
        return restfulApi.getDeviceZones(PhantomUtil.getSpecialAccessToken(getActivity()),
                Config.getDeviceUuid(getContext()), Config.USER_AGENT, true)
                .subscribeOn(Schedulers.newThread());
    }

    private Observable<List<com.alvefen.phantom.android.api.model.Device>> getDevicesNotInZone() {
        return restfulApi.getDevicesNotInZone(PhantomUtil.getSpecialAccessToken(getActivity()),
                Config.getDeviceUuid(getContext()), Config.USER_AGENT)
                .subscribeOn(Schedulers.newThread());
    }

    @Override
    public void onRefresh() {
        getZoneInfo();
    }

    /**
     * Only patches the adapter; nothing is stored locally, and a failed device fetch is ignored
     * here.
     */
    private DeviceStateChangeReceiver.StateChangedCallback changedCallback
            = new DeviceStateChangeReceiver.StateChangedCallback() {
        @Override
        public void getDevicesFailed() {
        }

        @Override
        public void pushBulbChanged(Bulb bulb) {
            // The boolean state is mapped to 1 or 0, the form changeTurnOn takes.
            mRecyclerAdapter.changeTurnOn(bulb.device_identifier, bulb.turned_on ? 1 : 0);
        }

        @Override
        public void pushSwitchConfig(PushMsg.SwitchConfig switchConfig) {
            if (switchConfig != null) {
                // The config screen opens only for a switch the adapter already holds.
                com.alvefen.phantom.models.Device device = mRecyclerAdapter.findSnpById(switchConfig.switch_id);
                if (device != null) {
                    Intent intent = new Intent(getContext(), SnpConfigActivity.class);
                    intent.putExtra("device", device);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void pushWallSwitchChanged(PushMsg.WallSwitchChanged wallSwitch) {
            mRecyclerAdapter.changeTurnOn(wallSwitch.device_identifier,
                    wallSwitch.getChannelStatus());
        }

        @Override
        public void pushDoorSensorChanged(PushMsg.DoorSensorChanged doorSensor) {
            mRecyclerAdapter.changeDoorSensorStatus(doorSensor.door_sensor_id, doorSensor.alert_status);
        }

        @Override
        public void pushDeviceConnectivity(PushMsg.DeviceConnectivity deviceConnectivity) {
            mRecyclerAdapter.changeDeviceConnectivity(
                    deviceConnectivity.device_identifier, deviceConnectivity.connectivity_string);
        }
    };

    private RenameReceiver.RenameSuccessCallback renameSuccessCallback
            = new RenameReceiver.RenameSuccessCallback() {
        @Override
        public void success(long device_id, String device_name, com.alvefen.phantom.android.api.model.Device.Type device_type) {
            mRecyclerAdapter.renameDevice(device_id, device_name, device_type);
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the result callbacks from reaching the spinner, the toast context and the adapter
        // after the fragment has detached.
        if (getZoneSubscription != null && !getZoneSubscription.isUnsubscribed())
            getZoneSubscription.unsubscribe();
        unRegisterReceiver();

    }
}
