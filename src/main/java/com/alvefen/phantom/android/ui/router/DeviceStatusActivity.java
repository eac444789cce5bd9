/*
 * Lists the current user's devices, each with an online or offline label. A CursorLoader queries
 * the device provider for the user. Each cursor it delivers is turned into Device objects by a
 * ModelUtils task, and the task's callback replaces the adapter's list. A loader reset empties the
 * list.
 */
package com.alvefen.phantom.android.ui.router;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.provider.Devices;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 显示所有设备的在线状态.
 */

public class DeviceStatusActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader id from CommonUtils; each loader callback checks it so that only this query is
     * handled here.
     */
    private static final int DEVICE_LOADER = CommonUtils.getUniqueInteger();

    private RecyclerView recyclerDevice;
    private DeviceAdapter deviceAdapter;

    /**
     * Runs when the resolve task finishes and hands its Device list to the adapter as a single
     * replacement.
     */
    private final ModelUtils.OnCursorResolved<Device> onDeviceResolved = new ModelUtils.OnCursorResolved<Device>() {
        @Override
        public void onCursorResolved(List<Device> data) {
            deviceAdapter.updateData(data);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing, no views or loader are set up.
        if (isFinishing()) return;
        setContentView(R.layout.activity_device_status);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        recyclerDevice = (RecyclerView) findViewById(R.id.recycler_device);
        // Changes to the rows never resize the RecyclerView itself, which lets it skip a full
        // relayout on updates.
        recyclerDevice.setHasFixedSize(true);
        recyclerDevice.setLayoutManager(new LinearLayoutManager(this));

        recyclerDevice.setAdapter(deviceAdapter = new DeviceAdapter());

        // initLoader reuses an existing loader with this id after a configuration change, so the
        // last cursor is delivered again instead of running a fresh query.
        getSupportLoaderManager().initLoader(DEVICE_LOADER, null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The action bar's up button simply finishes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other id returns null, so this activity creates no loader for it.
        if (id == DEVICE_LOADER)
            return new CursorLoader(this, Devices.buildGetAllDevicesUri(getCurrentUserId()), null, null, null, null);

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final int id = loader.getId();
        if (id == DEVICE_LOADER)
            new ModelUtils.ResolveCursorTask<>(onDeviceResolved, Device.class).execute(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        final int id = loader.getId();
        if (id == DEVICE_LOADER)
            deviceAdapter.updateData(null);
    }

    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView textDeviceName, textDeviceConnectivity;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            textDeviceName = (TextView) itemView.findViewById(R.id.text_device_name);
            textDeviceConnectivity = (TextView) itemView.findViewById(R.id.text_device_connectivity);
        }

        /**
         * Both the label and its color follow isConnected: online is shown in green, offline in
         * red.
         */
        public void bindData(Device data) {
            textDeviceName.setText(data.name);
            textDeviceConnectivity.setText(getString(data.isConnected() ? R.string.text_online : R.string.text_offline));
            textDeviceConnectivity.setTextColor(getResources().getColor(data.isConnected() ? R.color.green : R.color.red));
        }
    }

    private class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
        private ArrayList<Device> devices = new ArrayList<>();

        public DeviceAdapter() {
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_status, parent, false);
            return new DeviceViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            holder.bindData(devices.get(position));
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        /**
         * Replaces rather than merges: the old list is cleared first, null leaves it empty, and
         * the whole list is redrawn.
         */
        public void updateData(Collection<Device> data) {
            devices.clear();
            if (data != null) devices.addAll(data);
            notifyDataSetChanged();
        }
    }
}
