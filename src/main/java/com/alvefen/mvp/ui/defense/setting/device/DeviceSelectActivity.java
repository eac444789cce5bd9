/*
 * Lets the user pick door and infrared sensors from device groups handed in by a fragment, and
 * returns the ids of the picked devices as an activity result. start() puts the groups in the
 * Intent, and onCreate reads them back and gives each known group its own adapter on one of two
 * lists. Tapping a row flips the selected flag on the shared DefenseDevices objects in place.
 * save() then walks the same objects, collects every flagged id into the result, and
 * getSelectedIds reads that result back.
 */
package com.alvefen.mvp.ui.defense.setting.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.remote.response.DefenseDevices;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;

public class DeviceSelectActivity extends BaseActivity {
    @BindView(R.id.rcv_door)
    RecyclerView rcvDoor;
    @BindView(R.id.rcv_ufo)
    RecyclerView rcvUfo;
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;
    /**
     * Shared by the adapters and save(), so toggles made in a row are exactly what save() later
     * collects.
     */
    ArrayList<DefenseDevices> devices;

    /**
     * The groups travel under "selected_device", the same key onCreate reads; the caller gets the
     * ids back in onActivityResult under requestCode.
     */
    public static void start(Fragment fragment, int requestCode, ArrayList<DefenseDevices> devices) {
        Intent intent = new Intent(fragment.getActivity(), DeviceSelectActivity.class);
        intent.putExtra("selected_device", devices);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);
        ActivityHelper.init(this);
        ButterKnife.bind(this);
        // toolbar action saves the selection
        phantomBar.setClickListeners(this, v -> save(), null);
        // The loop below assumes this extra is present, as start() always puts it.
        devices = getIntent().getParcelableArrayListExtra("selected_device");
        // Groups of any other type are not shown. If two groups share a type, the later one
        // replaces the adapter on that list.
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).type.equals("door_sensor")) {
                rcvDoor.setAdapter(new DeviceAdapter(devices.get(i)));
                rcvDoor.setLayoutManager(new LinearLayoutManager(this));
                rcvDoor.setHasFixedSize(true);
            } else if(devices.get(i).type.equals("infrared_sensor")) {
                rcvUfo.setAdapter(new DeviceAdapter(devices.get(i)));
                rcvUfo.setLayoutManager(new LinearLayoutManager(this));
                rcvUfo.setHasFixedSize(true);
            }
        }

    }

    /**
     * One adapter per group; its rows are the group's list entries, in order.
     */
    private class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
        private DefenseDevices devices;

        public DeviceAdapter(DefenseDevices devices) {
            this.devices = devices;
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_defense_device, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            DefenseDevices.Device device = devices.list.get(position);
            // A null entry gets no binding, so a recycled row keeps whatever it showed before.
            if (device != null) {
                holder.icon.setImageResource(device.selected ? R.drawable.ic_defense_device_selected : R.drawable.ic_defense_device_unselected);
                holder.name.setText(device.name);
                holder.itemView.setTag(device);
                // A fresh listener per bind captures the device now shown, so a recycled row never
                // toggles a device it displayed earlier.
                holder.itemView.setOnClickListener(new DeviceItemClickListener(device, holder.icon));
                // A non-clickable icon does not take the tap, which then reaches the row's
                // listener.
                holder.icon.setClickable(false);
            }
        }

        @Override
        public int getItemCount() {
            // A group with no list shows zero rows.
            return devices.list == null ? 0 : devices.list.size();
        }
    }

    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            // The icon id comes from a separate resources class, not the app's own R.
            icon = (ImageView) itemView.findViewById(co.dift.ui.R.id.icon);
        }
    }

    /**
     * Redraws only the tapped icon and does not notify the adapter.
     */
    private class DeviceItemClickListener implements View.OnClickListener {
        private DefenseDevices.Device device;
        private ImageView icon;

        public DeviceItemClickListener(DefenseDevices.Device device, ImageView icon) {
            this.device = device;
            this.icon = icon;
        }

        @Override
        public void onClick(View v) {
            // For example, an unselected device becomes selected and its icon switches to the
            // selected drawable.
            device.selected = !device.selected;
            icon.setImageResource(device.selected ? R.drawable.ic_defense_device_selected : R.drawable.ic_defense_device_unselected);
        }
    }

    /**
     * Ids come out in group order, then list order. For example, a door group [a selected, b not]
     * and an infrared group [c selected] give [a, c]. Null groups and empty lists are skipped. The
     * activity closes with RESULT_OK.
     */
    public void save() {
        ArrayList<String> selectedIds = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            DefenseDevices defenseDevices = devices.get(i);
            if (defenseDevices != null && defenseDevices.list != null && !defenseDevices.list.isEmpty()) {
                for (int j = 0; j < defenseDevices.list.size(); j++) {
                    DefenseDevices.Device device = defenseDevices.list.get(j);
                    if (device.selected) {
                        selectedIds.add(device.id);
                    }
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("selected_ids", selectedIds);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns null when the Intent has no "selected_ids" extra.
     */
    public static ArrayList<String> getSelectedIds(Intent intent) {
        return intent.getStringArrayListExtra("selected_ids");
    }
}
