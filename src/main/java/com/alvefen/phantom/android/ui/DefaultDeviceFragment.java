/*
 * Shows devices in a two-column grid, in one of two modes chosen by whether a ZoneDevice argument
 * was supplied. With a zone, its device list is shown as given and pull-to-refresh is disabled.
 * Without one, a CursorLoader reads the stored user's devices from the content provider. A
 * background task turns a copy of each cursor into Device objects for the adapter, and a
 * ContentObserver on the devices URI stops the spinner and makes the loader reload whenever the
 * provider changes. Pushed state changes and rename broadcasts patch the adapter, and bulb and
 * wall-switch pushes are written to the provider first.
 */
package com.alvefen.phantom.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.provider.Bulbs;
import com.alvefen.phantom.android.api.provider.Devices;
import com.alvefen.phantom.android.api.provider.WallSwitchChannels;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.ui.adapter.DeviceAdapter;
import com.alvefen.phantom.android.ui.temp.DeviceStateChangeReceiver;
import com.alvefen.phantom.android.ui.temp.RenameReceiver;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.models.newmodels.ZoneDevice;
import com.alvefen.phantom.ui.SnpConfigActivity;

import java.util.List;

public class DefaultDeviceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, TabHost.OnTabChangeListener {
    /**
     * Used both as the grid's span count and as the adapter's row width, so the two stay in step.
     */
    private static final int ITEMS_PER_ROW = 2;
    private static final String EXTRA_ZONE_DEVICE = "zone_device";
    private static final int DEVICES_LOADER = CommonUtils.getUniqueInteger();
    public static final int REQUEST_DEVICE_DETAIL = CommonUtils.getUniqueInteger();
    private static final int REQUEST_SCAN_QR_CODE = CommonUtils.getUniqueInteger();
    private static final int REQUEST_ADD_DEVICE = CommonUtils.getUniqueInteger();
    private static final int REQUEST_WALL_SWITCH = CommonUtils.getUniqueInteger();

    /**
     * Application context stored in onAttach, which runs before onCreate builds the adapter with
     * it.
     */
    private Context context;
    private RecyclerView recyclerDevice;
    private DeviceAdapter deviceAdapter;
    private SwipeRefreshLayout refreshDevice;
    /**
     * Read from preferences in onCreate and passed to every network fetch; the first provider
     * change clears it and saves false, so later fetches pass false.
     */
    private boolean needFullRefresh;
    /**
     * Non-null only when opened with a zone, which selects room-list mode.
     */
    private ZoneDevice zoneDevice;
    private RenameReceiver renameReceiver;
    private DeviceStateChangeReceiver deviceStateChangeReceiver;

    /**
     * Receives the Device list built by the background resolve task and swaps it into the adapter.
     */
    private final ModelUtils.OnCursorResolved<Device> onCursorResolved =
            new ModelUtils.OnCursorResolved<Device>() {
                @Override
                public void onCursorResolved(List<Device> data) {
                    deviceAdapter.update(data);
                }
            };

    private final ContentObserver deviceObserver =
            new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    if (needFullRefresh) {
                        needFullRefresh = false;
                        PrefUtils.setNeedFullRefresh(getActivity(), needFullRefresh);
                    }

                    stopRefresh();

                    // getLoaderManager needs the fragment attached, so changes arriving after
                    // detach only stop the spinner.
                    if (getHost() != null) {
                        Loader loader = getLoaderManager().getLoader(DEVICES_LOADER);
                        if (loader != null) {
                            // Makes the devices loader query again, which leads to a new
                            // onLoadFinished.
                            loader.onContentChanged();
                        }
                    }
                }
            };

    private DeviceStateChangeReceiver.StateChangedCallback stateChangedCallback
            = new DeviceStateChangeReceiver.StateChangedCallback() {
        @Override
        public void getDevicesFailed() {
            stopRefresh();
            Toast.makeText(context, R.string.toast_get_devices_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void pushBulbChanged(Bulb bulb) {
            // The push is written to the provider first, and the tile changes only when updateBulb
            // returns true.
            if (Bulbs.updateBulb(context.getContentResolver(), bulb, false)) {
                deviceAdapter.changeTurnedOn(bulb.device_identifier, bulb.turned_on ? 1 : 0);
            }
        }

        @Override
        public void pushSwitchConfig(PushMsg.SwitchConfig switchConfig) {
            // Only a resumed fragment opens the config screen, so a fragment in the background
            // ignores this push.
            if (isResumed()) {
                if (switchConfig != null) {
                    com.alvefen.phantom.models.Device device = deviceAdapter.findSnpById(switchConfig.switch_id);
                    if (device != null) {
                        Intent intent = new Intent(context, SnpConfigActivity.class);
                        intent.putExtra("device", device);
                        // The stored context is the application context, and starting an activity
                        // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        }

        @Override
        public void pushWallSwitchChanged(PushMsg.WallSwitchChanged wallSwitch) {
            if (WallSwitchChannels.updateWallSwitchChannel(context.getContentResolver(),
                    wallSwitch, false)) {
                deviceAdapter.changeTurnedOn(wallSwitch.device_identifier,
                        wallSwitch.getChannelStatus());
            }
        }

        @Override
        public void pushDoorSensorChanged(PushMsg.DoorSensorChanged doorSensor) {
            deviceAdapter.changeDoorSensorStatus(doorSensor.door_sensor_id, doorSensor.alert_status);
        }

        @Override
        public void pushDeviceConnectivity(PushMsg.DeviceConnectivity deviceConnectivity) {
            deviceAdapter.changeDeviceConnectivity(
                    deviceConnectivity.device_identifier, deviceConnectivity.connectivity_string);
        }
    };

    /**
     * Makes the first finished load start one network refresh; later loads only update the
     * adapter.
     */
    private boolean firstTimeLoad = true;

    /**
     * Passing a zone here puts the fragment in room-list mode; the plain constructor leaves it in
     * provider mode.
     */
    public static DefaultDeviceFragment newInstance(ZoneDevice zoneDevice) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ZONE_DEVICE, zoneDevice);
        DefaultDeviceFragment fragment = new DefaultDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onTabChanged(String tabId) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so it outlives view recreation while the
        // fragment lives.
        deviceAdapter = new DeviceAdapter(context, ITEMS_PER_ROW, this);
        needFullRefresh = PrefUtils.isNeedFullRefresh(context);
        if (getArguments() != null)
            zoneDevice = getArguments().getParcelable(EXTRA_ZONE_DEVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshDevice = (SwipeRefreshLayout) view.findViewById(R.id.refresh_device);
        recyclerDevice = (RecyclerView) view.findViewById(R.id.recycler_device);

        recyclerDevice.setHasFixedSize(true);

        recyclerDevice.setLayoutManager(new GridLayoutManager(context, ITEMS_PER_ROW));
        recyclerDevice.setAdapter(deviceAdapter);
        // Provider mode wires up the swipe, the observer and the loader. Room-list mode shows the
        // zone's own device list once and disables swiping.
        if (!isComeFromRoomList()) {
            refreshDevice.setOnRefreshListener(this);
            registerResolverAndLoadData();
        } else {
            refreshDevice.setEnabled(false);
            deviceAdapter.update(zoneDevice.devices);
        }
        registerRenameReceiver();
        registerReceiver();
    }

    private boolean isComeFromRoomList() {
        return zoneDevice != null;
    }

    private void registerRenameReceiver() {
        renameReceiver = new RenameReceiver(renameSuccessCallback);
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(renameReceiver, RenameReceiver.getFilter());
    }

    private void registerResolverAndLoadData() {
        // notifyForDescendants is true, so a change to any URI under Devices.CONTENT_URI fires the
        // observer.
        context.getContentResolver().registerContentObserver(
                Devices.CONTENT_URI, true, deviceObserver);
        getLoaderManager().initLoader(DEVICES_LOADER, null, this);
    }

    private void registerReceiver() {
        deviceStateChangeReceiver = new DeviceStateChangeReceiver(stateChangedCallback);
        DeviceStateChangeReceiver.registerBroadcastReceiver(deviceStateChangeReceiver, getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors onViewCreated: the observer and loader exist only in provider mode. Both
        // receivers are dropped in either mode.
        if (!isComeFromRoomList())
            unRegisterResolverAndDestroyLoader();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(renameReceiver);
        DeviceStateChangeReceiver.unRegisterBroadcastReceiver(deviceStateChangeReceiver, getContext());
    }

    private void unRegisterResolverAndDestroyLoader() {
        context.getContentResolver().unregisterContentObserver(deviceObserver);
        getLoaderManager().destroyLoader(DEVICES_LOADER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored in room-list mode, which has no loader. RESULT_OK starts a network refresh; any
        // other result only re-reads the provider by restarting the loader.
        if (requestCode == REQUEST_DEVICE_DETAIL && !isComeFromRoomList()) {
            if (resultCode == Activity.RESULT_OK) {
                startRefresh();
            } else {
                getLoaderManager().restartLoader(DEVICES_LOADER, null, this);
            }
        }
    }

    @Override
    public void onRefresh() {
        startRefresh();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the devices loader id gets a loader; any other id returns null.
        return DEVICES_LOADER == id ? new CursorLoader(context,
                Devices.buildGetDevicesUri(PrefUtils.loadUserId(context)),
                null, null, null, null) : null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int loaderId = loader.getId();
        // Other loader ids are ignored here.
        if (DEVICES_LOADER == loaderId) {
            // A copy of the cursor is turned into Device objects by a background task, and
            // onCursorResolved then updates the adapter.
            new ModelUtils.ResolveCursorTask<Device>(onCursorResolved, Device.class)
                    .execute(copyCursor(data));
            // Only the first load triggers a network refresh.
            if (firstTimeLoad) {
                firstTimeLoad = false;
                startRefresh();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int loaderId = loader.getId();
        if (DEVICES_LOADER == loaderId) {
            // On reset the adapter is given null so it drops its rows.
            deviceAdapter.update(null);
        }
    }

    private void startRefresh() {
        // Without an active network no request is sent; the spinner is stopped and a toast
        // explains why.
        if (NetworkUtils.hasActiveNetwork(context)) {
            // Posted so the spinner also shows when this runs before the layout has been laid out.
            refreshDevice.post(new Runnable() {
                @Override
                public void run() {
                    refreshDevice.setRefreshing(true);
                }
            });
            // needFullRefresh is passed as it stands; deviceObserver clears it once the provider
            // first changes.
            PhantomApi.Device.getDevices(context, PrefUtils.loadUserId(context),
                    needFullRefresh);
        } else {
            stopRefresh();
            Toast.makeText(context, R.string.toast_need_available_connection,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRefresh() {
        refreshDevice.setRefreshing(false);
    }

    /**
     * Builds a MatrixCursor holding every row and column of the given cursor, so the background
     * task reads its own copy and not the loader's cursor. A null cursor gives null.
     */
    private static Cursor copyCursor(Cursor cursor) {
        if (cursor == null) return null;
        MatrixCursor copy = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
        int columns = cursor.getColumnCount();
        // Rewound before and after copying, so the loader's cursor is left positioned before the
        // first row.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Object[] row = new Object[columns];
            for (int i = 0; i < columns; i++) {
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER: row[i] = cursor.getLong(i); break;
                    case Cursor.FIELD_TYPE_FLOAT: row[i] = cursor.getDouble(i); break;
                    case Cursor.FIELD_TYPE_STRING: row[i] = cursor.getString(i); break;
                    case Cursor.FIELD_TYPE_BLOB: row[i] = cursor.getBlob(i); break;
                    // Columns of type FIELD_TYPE_NULL, and any other unlisted type, are copied as
                    // null.
                    default: row[i] = null; break;
                }
            }
            copy.addRow(row);
        }
        cursor.moveToPosition(-1);
        return copy;
    }

    private RenameReceiver.RenameSuccessCallback renameSuccessCallback
            = new RenameReceiver.RenameSuccessCallback() {
        @Override
        public void success(long device_id, String device_name, com.alvefen.phantom.android.api.model.Device.Type device_type) {
            // Renames the matching device in the adapter only; the provider is not written here.
            deviceAdapter.changeDeviceName(device_id, device_name, device_type);
        }
    };

}
