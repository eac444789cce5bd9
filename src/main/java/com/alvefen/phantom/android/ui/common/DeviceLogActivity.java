/*
 * Shows a paged list of operation records for one door sensor, with a spinner for switching
 * between the user's stored door sensors. A CursorLoader reads the stored sensors, and
 * ModelUtils.ResolveCursorTask turns the cursor into a list that fills the spinner. The spinner
 * selection requests logs through PhantomApi.Device.getDeviceLog. Replies come back as local
 * broadcasts, which the receiver hands to the adapter: it replaces the list while nextCursor is
 * null and appends to it otherwise. The refreshing flag allows one request at a time, and
 * reloadPending makes the reply to a request sent before a reset be dropped and the request sent
 * again.
 */
package com.alvefen.phantom.android.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.DeviceLog;
import com.alvefen.phantom.android.api.model.DeviceLogs;
import com.alvefen.phantom.android.api.model.DoorSensor;
import com.alvefen.phantom.android.api.provider.DoorSensors;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.fenvavel.FenvavelActivity;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.FenvavelManager;
import com.alvefen.phantom.android.view.RecyclerViewLoadMore;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 设备操作记录
 */
public class DeviceLogActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemSelectedListener, RecyclerViewLoadMore.OnLoadMode {

    /**
     * Loader id passed to initLoader and checked in every loader callback, so callbacks for other
     * ids are ignored.
     */
    private static final int DEVICE_LOADER = CommonUtils.getUniqueInteger();
    private static final String EXTRA_DEVICE_TYPE = "deviceType";
    private static final String EXTRA_DEVICE_ID = "id";
    private static final String EXTRA_NEXT_CURSOR = "nextCursor";
    /**
     * Page size sent with every request; a reply with fewer items sets reachOldest, e.g. 7 items
     * back from a request for 20 stops further load-more calls.
     */
    private static final int LOAD_COUNT = 20;
    private DeviceType deviceType;
    private Spinner spinnerDevice;
    private DeviceLogAdapter deviceLogAdapter;
    private RecyclerView recyclerDeviceLog;
    private SwipeRefreshLayout refreshDeviceLog;
    /**
     * True from the moment a request is sent until any of the three broadcasts arrives; while it
     * is set, startRefreshing sends nothing.
     */
    private boolean refreshing;
    private Long deviceId;
    /**
     * Paging token from the last reply; null means the next reply is a first page and replaces the
     * list instead of extending it.
     */
    private String nextCursor;
    private SimpleDateFormat sdf;
    private boolean reachOldest;
    /**
     * Set when the list is reset while a request is still running, because that reset's own
     * request is blocked by refreshing; the receiver then drops the stale reply and sends the
     * current request.
     */
    private boolean reloadPending;

    /**
     * The type travels as its enum name so getArgumentsFromIntent can rebuild it with valueOf; the
     * id is only added when non-null, so a missing id reads back as null.
     */
    public static Intent createIntent(Context context, DeviceType deviceType,
                                      Long deviceId, String nextCursor) {
        Intent intent = new Intent(context, DeviceLogActivity.class);
        intent.putExtra(EXTRA_DEVICE_TYPE, deviceType.name());
        if (deviceId != null) {
            intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        }
        intent.putExtra(EXTRA_NEXT_CURSOR, nextCursor);
        return intent;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Called by the RecyclerViewLoadMore scroll listener; it asks for the page after nextCursor
     * until a short page has set reachOldest.
     */
    @Override
    public void onLoadMore() {
        if (!reachOldest) {
            startRefreshing(deviceType, deviceId, nextCursor);
        }
    }

    /**
     * A new device selection starts over: the cursor and list are cleared before the first page
     * for that device is requested.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        nextCursor = null;
        deviceLogAdapter.clearData();
        if (deviceType != null) {
            // Spinner items are the DeviceNameAndId objects built in onDeviceCursorResolved.
            DeviceNameAndId nameAndId = (DeviceNameAndId) parent.getAdapter().getItem(position);
            deviceId = nameAndId.id;
            // If a request is already running, startRefreshing below will send nothing, so the
            // flag makes the receiver resend once the old reply lands.
            reloadPending = refreshing;
            startRefreshing(deviceType, nameAndId.id, nextCursor);
        }
    }

    /**
     * Maps each device kind to the type string sent to the log API.
     */
    public enum DeviceType {
        DoorSensor("door_sensor");

        DeviceType(String type) {
            this.type = type;
        }

        private String type;

        protected String getType() {
            return type;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs only when super.onCreate has not already finished the activity.
        if (!isFinishing()) {
            getArgumentsFromIntent(getIntent());
            setContentView(R.layout.activity_device_log);
            ActionBar bar = getSupportActionBar();
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            spinnerDevice = (Spinner) findViewById(R.id.spinner_device);
            spinnerDevice.setOnItemSelectedListener(this);
            refreshDeviceLog = (SwipeRefreshLayout) findViewById(R.id.refresh_device_log);
            refreshDeviceLog.setOnRefreshListener(this);
            recyclerDeviceLog = (RecyclerView) findViewById(R.id.recycler_device_log);
            recyclerDeviceLog.setHasFixedSize(true);
            recyclerDeviceLog.setLayoutManager(new LinearLayoutManager(this));
            // The scroll listener calls back into onLoadMore.
            recyclerDeviceLog.setOnScrollListener(new RecyclerViewLoadMore(this));
            recyclerDeviceLog.setAdapter(deviceLogAdapter = new DeviceLogAdapter());
            IntentFilter intentFilter = new IntentFilter(Actions.GET_DEVICE_LOG_FAILED);
            intentFilter.addAction(Actions.GET_DEVICE_LOG_SUCCESS);
            intentFilter.addAction(Actions.NETWORK_ERROR);
            // The receiver is registered before any request is made so that no reply is missed;
            // onDestroy unregisters it.
            LocalBroadcastManager.getInstance(this).registerReceiver(deviceLogReceiver, intentFilter);
            // Starts the sensor cursor through onCreateLoader; its result flows to onLoadFinished
            // and then to the spinner.
            getSupportLoaderManager().initLoader(DEVICE_LOADER, null, this);
            // The stored door sensors behind the spinner come from the cloud; their insert
            // notifies the loader.
            PhantomApi.DoorSensor.getDoorSensors(this, getCurrentUserId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceLogReceiver);
        getSupportLoaderManager().destroyLoader(DEVICE_LOADER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_log, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_refresh) {
            if (deviceType != null) {
                startRefreshing();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    /**
     * Full reload from the first page; the list is not cleared here, because updateData replaces
     * it when the reply arrives with nextCursor still null.
     */
    private void startRefreshing() {
        nextCursor = null;
        reloadPending = refreshing;
        startRefreshing(deviceType, deviceId, nextCursor);
    }


    /**
     * Sends nothing while a request is running or the network is down; the caller can read
     * refreshing afterwards to find out whether a request went out.
     */
    private void startRefreshing(DeviceType type, Long deviceId, String nextCursor) {
        if (!refreshing && isNetworkConnected()) {
            if (refreshDeviceLog != null && !refreshDeviceLog.isRefreshing()) {
                // The spinner change is posted to the view's message queue rather than made at
                // once.
                refreshDeviceLog.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshDeviceLog.setRefreshing(true);
                    }
                });
            }
            refreshing = true;
            // The reply comes back as one of the broadcasts registered in onCreate.
            PhantomApi.Device.getDeviceLog(this, type.getType(), deviceId, nextCursor, LOAD_COUNT, getCurrentUserId());
        }
    }

    private void stopRefreshing() {
        refreshing = false;
        if (refreshDeviceLog != null) {
            refreshDeviceLog.setRefreshing(false);
        }
    }


    /**
     * Called by the swipe gesture, which has already shown the spinner; if no request could be
     * sent (e.g. offline), the spinner is hidden again, while an already running request keeps it
     * visible.
     */
    @Override
    public void onRefresh() {
        startRefreshing();
        if (!refreshing) {
            stopRefreshing();
        }
    }


    private final BroadcastReceiver deviceLogReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Every action clears the pending flag first, including failures and network errors.
            if (reloadPending) {
                // This result belongs to a request sent before the list was reset, so it is
                // dropped and the request for the current state is sent instead.
                reloadPending = false;
                stopRefreshing();
                startRefreshing(deviceType, deviceId, nextCursor);
                return;
            }
            if (Actions.GET_DEVICE_LOG_FAILED.equals(action)) {
                stopRefreshing();
            } else if (Actions.GET_DEVICE_LOG_SUCCESS.equals(action)) {
                stopRefreshing();
                DeviceLogs logs = intent.getParcelableExtra("deviceLogs");
                if (logs != null && logs.data != null) {
                    // Left unchanged when the reply has no data, so a failed page does not mark
                    // the end of the list.
                    reachOldest = logs.data.length < LOAD_COUNT;
                }
                deviceLogAdapter.updateData(logs);
            } else if (Actions.NETWORK_ERROR.equals(action)) {
                stopRefreshing();
                showToast(R.string.toast_network_error);
            }
        }
    };


    /**
     * The type extra must hold a DeviceType name, as createIntent writes it; Enum.valueOf throws
     * on a missing or unknown name.
     */
    private void getArgumentsFromIntent(Intent intent) {
        deviceType = DeviceType.valueOf(intent.getStringExtra(EXTRA_DEVICE_TYPE));
        deviceId = (Long) intent.getSerializableExtra(EXTRA_DEVICE_ID);
        nextCursor = intent.getStringExtra(EXTRA_NEXT_CURSOR);

        if (deviceType != null) {
            if (deviceType == DeviceType.DoorSensor) {
                setTitle(getResources().getString(R.string.title_door_sensor_operation_record));
            }
        }
    }

    /**
     * For the door sensor type, returns a cursor over the current user's stored sensors; any other
     * id or type yields null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (deviceType != null && DEVICE_LOADER == id) {
            switch (deviceType) {
                case DoorSensor:
                    return new CursorLoader(this, DoorSensors.buildGetDoorSensorsUri(getCurrentUserId()), null, null, null, null);
            }
        }
        return null;
    }

    /**
     * Hands the cursor to ResolveCursorTask, whose result reaches onDeviceCursorResolved.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        int id = loader.getId();
        if (deviceType != null && id == DEVICE_LOADER) {
            Class<?> clazz = null;
            switch (deviceType) {
                case DoorSensor:
                    clazz = DoorSensor.class;
                    break;
            }

            if (clazz == DoorSensor.class) {
                new ModelUtils.ResolveCursorTask<>(onDeviceCursorResolved, DoorSensor.class).execute(data);
            }
        }
    }

    /**
     * Empties the spinner; updateData(null) clears the log list only when nextCursor is null, and
     * otherwise leaves it as it is.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int id = loader.getId();
        if (deviceType != null && id == DEVICE_LOADER) {
            spinnerDevice.setAdapter(null);
            deviceLogAdapter.updateData(null);
        }
    }


    /**
     * Rebuilds the spinner from the resolved sensors and selects the one whose id matches
     * deviceId, or the first if none matches. For example, sensor ids 5, 9 and 12 with deviceId 9
     * give index 1, and a null deviceId gives index 0. The spinner's item selection then reaches
     * onItemSelected, which loads the logs.
     */
    private final ModelUtils.OnCursorResolved<DoorSensor> onDeviceCursorResolved
            = new ModelUtils.OnCursorResolved<DoorSensor>() {
        @Override
        public void onCursorResolved(List<DoorSensor> doorSensors) {
            if (deviceType != null) {
                List<DeviceNameAndId> data = new ArrayList<>();
                ArrayAdapter<DeviceNameAndId> adapter = new ArrayAdapter<>(DeviceLogActivity.this,
                        R.layout.item_device_log_device, data);
                int selectedIndex = 0;
                int size;
                DoorSensor doorSensor;
                switch (deviceType) {
                    case DoorSensor:
                        size = doorSensors.size();
                        for (int i = 0; i < size; i++) {
                            doorSensor = doorSensors.get(i);
                            data.add(new DeviceNameAndId(doorSensor.name, doorSensor.id));
                            if (doorSensor.id.equals(deviceId)) {
                                selectedIndex = i;
                            }
                        }
                        break;
                }
                spinnerDevice.setAdapter(adapter);
                spinnerDevice.setSelection(selectedIndex);
                spinnerDevice.setOnItemSelectedListener(DeviceLogActivity.this);
            }
        }
    };

    /**
     * Holds the accumulated log pages shown in the RecyclerView.
     */
    private class DeviceLogAdapter extends RecyclerView.Adapter<DeviceLogViewHolder> {

        private ArrayList<DeviceLog> deviceLogs = new ArrayList<>();

        public DeviceLogAdapter() {
        }

        @Override
        public DeviceLogViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_device_log, parent, false);
            return new DeviceLogViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceLogViewHolder holder, int index) {
            holder.bindData(deviceLogs.get(index));
        }

        @Override
        public int getItemCount() {
            return deviceLogs.size();
        }

        /**
         * A first page (nextCursor null) replaces the list and a later page is appended; the
         * reply's next_cursor becomes the activity's new nextCursor. For example, a first reply of
         * 20 items with cursor "a" fills the list, and the next load sends "a" and adds its items
         * after those 20.
         */
        public void updateData(DeviceLogs logs) {
            if (nextCursor == null) {
                deviceLogs.clear();
            }
            if (logs != null) {
                if (logs.data != null) {
                    deviceLogs.addAll(Arrays.asList(logs.data));
                }
                nextCursor = logs.next_cursor;
            }
            notifyDataSetChanged();
        }

        /**
         * This empties the backing list and redraws the view.
         */
        public void clearData() {
            deviceLogs.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * Binds one log row and opens the recording for that log's time when the row is tapped.
     */
    private class DeviceLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private DeviceLog deviceLog;
        private ImageView imgDeviceLogIcon;
        private TextView textDeviceLogMsg;
        private TextView textDeviceLogTimestamp;

        public DeviceLogViewHolder(View itemView) {
            super(itemView);
            imgDeviceLogIcon = (ImageView) itemView.findViewById(R.id.img_device_log_icon);
            textDeviceLogMsg = (TextView) itemView.findViewById(R.id.text_device_log_message);
            textDeviceLogTimestamp = (TextView) itemView.findViewById(R.id.text_device_log_timestamp);
            itemView.setOnClickListener(this);
        }

        public void bindData(DeviceLog deviceLog) {
            this.deviceLog = deviceLog;
            // Holders are reused, so an entry without an icon cancels any image load still pending
            // for this view and clears the old image.
            if (!TextUtils.isEmpty(deviceLog.icon)) {
                Picasso.with(DeviceLogActivity.this).load(deviceLog.icon).into(imgDeviceLogIcon);
            } else {
                Picasso.with(DeviceLogActivity.this).cancelRequest(imgDeviceLogIcon);
                imgDeviceLogIcon.setImageDrawable(null);
            }
            textDeviceLogMsg.setText(deviceLog.message);
            // The log timestamp is passed to formatUtcTime, which reads it as milliseconds.
            textDeviceLogTimestamp.setText(formatUtcTime(deviceLog.getTimestamp()));
        }


        /**
         * 查看录像
         */
        @Override
        public void onClick(View v) {
            // Only door sensor logs react to a tap; the FenvavelActivity screen is opened at the
            // log's timestamp, but only if FenvavelManager reports a valid token, and otherwise a
            // toast is shown.
            if (deviceType == DeviceType.DoorSensor) {
                FenvavelManager manager = FenvavelManager.getInstance(DeviceLogActivity.this);
                if (manager.isTokenValid()) {
                    Intent intent = new Intent(DeviceLogActivity.this, FenvavelActivity.class);
                    intent.putExtra("extra_time", deviceLog.getTimestamp());
                    startActivity(intent);
                } else {
                    showToast(R.string.toast_unbound_fenvavel_camera);
                }
            }
        }
    }

    /**
     * Spinner item; ArrayAdapter shows toString, so the sensor name appears while the id stays
     * available for the log request.
     */
    private static class DeviceNameAndId {

        private DeviceNameAndId(String name, long id) {
            this.name = name;
            this.id = id;
        }

        public String name;
        public long id;

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The formatter is built once from the pattern resource in the default locale and reused for
     * every row.
     */
    private String formatUtcTime(long utc) {
        if (sdf == null) {
            sdf = new SimpleDateFormat(getString(R.string.text_timestamp_pattern), Locale.getDefault());
        }
        return sdf.format(new Date(utc));
    }
}
