/*
 * Loads the defense devices for the mode given in the launching intent, shows the door-sensor
 * group and the infrared-sensor group in two lists where tapping a row flips its selection, and on
 * the toolbar action saves the selected ids and returns their count to the caller. onCreate reads
 * the "mode" extra, creates the service and calls refreshData. A successful load stores the groups
 * in devices, and refreshUI then gives each matching list its own adapter. The adapters and click
 * listeners change the same Device objects held in devices, so save reads the current selections
 * straight from that list.
 */
package com.alvefen.phantom.ui.defense;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.DefenseService;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@SuppressWarnings("ConstantConditions")
public class DeviceSelectActivity extends BaseActivity {

    /**
     * Key under which save puts the number of selected ids into the result intent.
     */
    public static final String EXTRA_DEVICE_NUM = "extra_device_num";

    @BindView(R.id.rcv_door)
    RecyclerView rcvDoor;

    @BindView(R.id.rcv_ufo)
    RecyclerView rcvUfo;

    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;

    /**
     * Groups from the last successful load, null until one arrives; the adapters bind to these
     * same objects, so row toggles show up here.
     */
    private List<DefenseDevices> devices;

    private DefenseService service;

    /**
     * Taken from the "mode" intent extra and passed unchanged to both the load and the save calls.
     */
    private String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);
        ActivityHelper.init(this);
        ButterKnife.bind(this);
        // The toolbar's action runs save.
        phantomBar.setUp(this, v -> save(), null);

        mode = getIntent().getStringExtra("mode");

        service = new DefenseService(this);
        refreshData();
    }

    private void refreshData() {
        service.getDefenseDevices(mode, new Action1<DefenseResponse>() {
            @Override
            public void call(DefenseResponse response) {
                // A response with success false changes nothing: devices keeps its old value and
                // no message is shown.
                if (response.success) {
                    devices = response.devices;
                    refreshUI();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast.makeText(DeviceSelectActivity.this, "Failed to load devices", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void save() {
        // A save before the first load has finished does nothing.
        if (devices == null) {
            return;
        }
        // Ids are collected in group order, then row order; e.g. a door group with rows a and b
        // selected and an infrared group with c selected gives [a, b, c].
        List ids = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            DefenseDevices defenseDevices = devices.get(i);
            // Null groups and groups with null or empty lists add nothing.
            if (defenseDevices != null && defenseDevices.list != null && !defenseDevices.list.isEmpty()) {
                for (int k = 0; k < defenseDevices.list.size(); k++) {
                    DefenseDevices.Device device = defenseDevices.list.get(k);
                    if (device.selected) {
                        ids.add(device.id);
                    }
                }
            }
        }
        service.saveDefenseDevices(mode, ids, new Action1<DefenseResponse>() {
            @Override
            public void call(DefenseResponse response) {
                if (response.success) {
                    Intent intent = new Intent();
                    // The count equals the number of ids sent, so saving with nothing selected
                    // sends an empty list and returns 0.
                    intent.putExtra(EXTRA_DEVICE_NUM, ids.size());
                    // The result is set and the screen closed only on success; a response with
                    // success false leaves the screen open without a message.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast.makeText(DeviceSelectActivity.this, "Failed to save devices", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshUI() {
        // Groups are matched by exact type string and others are ignored; if two groups share a
        // type, the later group's adapter replaces the earlier one.
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).type.equals("door_sensor")) {
                rcvDoor.setAdapter(new DeviceAdapter(devices.get(i)));
                rcvDoor.setLayoutManager(new LinearLayoutManager(this));
                rcvDoor.setHasFixedSize(true);
            } else if (devices.get(i).type.equals("infrared_sensor")) {
                rcvUfo.setAdapter(new DeviceAdapter(devices.get(i)));
                rcvUfo.setLayoutManager(new LinearLayoutManager(this));
                rcvUfo.setHasFixedSize(true);
            }
        }
    }

    /**
     * Binds one group's device list, one row per entry.
     */
    private class DeviceAdapter extends RecyclerView.Adapter<ViewHolder> {
        private DefenseDevices deviceArray;

        public DeviceAdapter(DefenseDevices devices) {
            this.deviceArray = devices;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_defense_device, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DefenseDevices.Device device = deviceArray.list.get(position);
            if (device != null) {
                // The icon is drawn from the current flag, so a row that scrolls back into view
                // shows toggles made earlier.
                holder.icon.setImageResource(device.selected ? R.drawable.ic_defense_device_selected : R.drawable.ic_defense_device_unselected);
                holder.name.setText(device.name);
                holder.itemView.setTag(device);
                // A new listener on each bind ties the recycled row to the device it now shows.
                holder.itemView.setOnClickListener(new ItemClickListener(device, holder.icon));
                // Keeps the icon from taking the tap itself, so a tap anywhere on the row reaches
                // the row's listener.
                holder.icon.setClickable(false);
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows as zero rows.
            return deviceArray.list == null ? 0 : deviceArray.list.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Flips the bound device's flag and redraws only that row's icon, without notifying the
     * adapter.
     */
    private class ItemClickListener implements View.OnClickListener {
        private DefenseDevices.Device device;
        private ImageView icon;

        public ItemClickListener(DefenseDevices.Device device, ImageView icon) {
            this.device = device;
            this.icon = icon;
        }

        @Override
        public void onClick(View v) {
            // Changes the shared Device object, which save reads later.
            device.selected = !device.selected;
            icon.setImageResource(device.selected ? R.drawable.ic_defense_device_selected : R.drawable.ic_defense_device_unselected);
        }
    }
}
