/*
 * Lets the user choose which scenario-channel devices are selected and returns their ids to the
 * caller. start passes the current ids in, and onCreate loads the device list and copies those ids
 * into selectedIds. Row taps toggle single ids, and the toolbar action selects or clears all of
 * them. save sends the resulting ids back as the activity result under the same extra key. The
 * list adapter reads devices and selectedIds straight from the activity, so onCreate sets both
 * before it attaches the adapter.
 */
package com.alvefen.phantom.android.ui.wallswitch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.provider.Devices;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelTriggerDeviceActivity extends AppCompatActivity implements View.OnClickListener {
    private DeviceAdapter adapter;
    /**
     * A fixed-size list built from the provider's array; it is only read after onCreate.
     */
    private List<Device> devices;
    /**
     * Keeps ids in the order they were added. Ids from the caller that match no listed device stay
     * here, and save returns them, unless the toolbar action clears the list first.
     */
    private List<Long> selectedIds;
    private int selectMode = 0;// 0:未点击 1:已全选 2:未全选

    @BindView(R.id.rcv_device)
    RecyclerView rcvDevice;
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;

    public static void start(Activity activity, int requestCode, long[] ids) {
        Intent intent = new Intent(activity, ChannelTriggerDeviceActivity.class);
        // A null array is replaced by an empty one, so the extra is always present for onCreate to
        // read.
        intent.putExtra("extra_ids", ids == null ? new long[0] : ids);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_channel_trigger);
        ButterKnife.bind(this);
        // The activity is passed as a click listener to the toolbar, so toolbar taps given this
        // listener reach onClick below.
        phantomBar.setClickListeners(this, this, null);
        devices = Arrays.asList(Devices.getScenarioChannelDevice(this));
        long[] extraIds = getIntent().getLongArrayExtra("extra_ids");
        selectedIds = new ArrayList<>();
        if (extraIds != null) {
            for (int i = 0; i < extraIds.length; i++) {
                selectedIds.add(extraIds[i]);
            }
        }
        adapter = new DeviceAdapter();
        rcvDevice.setAdapter(adapter);
        rcvDevice.setHasFixedSize(true);
        rcvDevice.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        // Modes 0 and 2 both lead to selecting every device, so the first toolbar tap always
        // selects all and later taps alternate between clearing and selecting. Row taps do not
        // change selectMode. The title is switched to name what the next tap will do.
        if (selectMode == 0 || selectMode == 2) {
            selectMode = 1;
            selectedIds.clear();
            for (int i = 0; i < devices.size(); i++) {
                selectedIds.add(devices.get(i).id);
            }
            phantomBar.setSettingTitle(R.string.text_deselect_all);
        } else {
            selectMode = 2;
            selectedIds.clear();
            phantomBar.setSettingTitle(R.string.text_select_all);
        }
        // Redraws every row so each select icon matches the new selectedIds.
        adapter.notifyDataSetChanged();
    }
    /**
     * Copies the ids into a long array, the type start passes in, and returns it under the same
     * "extra_ids" key. An empty selection returns an empty array.
     */
    public void save(View view) {
        Intent intent = new Intent();
        long[] lids = new long[selectedIds.size()];
        for (int i = 0; i < selectedIds.size(); i++) {
            lids[i] = selectedIds.get(i);
        }
        intent.putExtra("extra_ids", lids);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class DeviceAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDeviceViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDevice((DeviceViewHolder) holder, position);
        }

        public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_select_device_for_channel, parent, false);
            return new DeviceViewHolder(view);
        }

        public void bindDevice(DeviceViewHolder holder, int position) {
            Device device = devices.get(position);
            if (device != null) {
                holder.selectIconView.setSelected(selectedIds.contains(device.id));
                holder.nameView.setText(device.name);
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(this);
            }
        }

        @Override
        public int getItemCount() {
            return devices == null ? 0 : devices.size();
        }

        @Override
        public void onClick(View v) {
            // The tag set in bindDevice gives the tapped row's position in devices.
            int index = (Integer) v.getTag();
            Device device = devices.get(index);
            if (device != null) {
                // Only the tapped row's icon is updated in place; the adapter is not notified, so
                // the other rows are not redrawn.
                ImageView selectView = (ImageView) v.findViewById(R.id.icon_select);
                if (selectedIds.contains(device.id)) {
                    selectedIds.remove(device.id);
                    selectView.setSelected(false);
                } else {
                    selectedIds.add(device.id);
                    selectView.setSelected(true);
                }
            }
        }
    }

    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView selectIconView;

        public DeviceViewHolder(View v) {
            super(v);
            this.nameView = (TextView) v.findViewById(R.id.name);
            this.selectIconView = (ImageView) v.findViewById(R.id.icon_select);
        }
    }
}
