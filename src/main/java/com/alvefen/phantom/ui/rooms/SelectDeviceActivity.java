/*
 * Lets the user choose which devices belong to the room passed in as "extra_room", either by
 * tapping single rows or by toggling all of them from the toolbar. sure returns the edited room.
 * The device list is read once from Devices.getAllDevice. The room's device_identifiers list holds
 * all selection state: row clicks and the toolbar change it, and onBindViewHolder reads it to draw
 * each row's check mark.
 */
package com.alvefen.phantom.ui.rooms;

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
import com.alvefen.phantom.android.util.DeviceUtils;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 添加设备
 */
public class SelectDeviceActivity extends AppCompatActivity {
    @BindView(R.id.recycler_device)
    RecyclerView recyclerDevice;
    @BindView(R.id.phantom_toolbar)
    PhantomBar toolbar;
    private List<Device> devices;
    private SelectDeviceAdapter adapter;
    private Room room;
    /**
     * Toolbar toggle state: 0 before any tap, 1 after selecting all, 2 after clearing all. Both 0
     * and 2 lead to select-all on the next tap.
     */
    private int selectMode = 0; //0-initial， 1-select all， 2-unselect all

    /**
     * The room travels as a parcel, so the edits happen on a copy and reach the caller only
     * through the result.
     */
    public static void start (Activity activity, Room room, int request) {
        Intent intent = new Intent(activity, SelectDeviceActivity.class);
        intent.putExtra("extra_room", room);
        activity.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_select_device);
        ButterKnife.bind(this);

        Device[] devicesArray = Devices.getAllDevice(this);
        if (devicesArray == null)
            devices = new ArrayList<Device>();
        else
            devices  = Arrays.asList(devicesArray);

        room = getIntent().getParcelableExtra("extra_room");

        adapter = new SelectDeviceAdapter();
        recyclerDevice.setAdapter(adapter);
        recyclerDevice.setLayoutManager(new LinearLayoutManager(this));
        recyclerDevice.setHasFixedSize(true);

        // Select-all clears the identifiers first so earlier picks are not doubled. For example,
        // with three devices the first tap gives mode 1 and three identifiers, and the second tap
        // gives mode 2 and none. The whole list is then redrawn.
        toolbar.setClickListeners(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//全选或者全不选
                if (selectMode == 0 || selectMode == 2) {
                    selectMode = 1;
                    room.device_identifiers.clear();
                    for (int i = 0; i < devices.size(); i++) {
                        room.device_identifiers.add(devices.get(i).device_identifier);
                    }
                } else {
                    selectMode = 2;
                    room.device_identifiers.clear();
                }
                adapter.notifyDataSetChanged();
            }
        }, null);
    }

    /**
     * Toggles one device by removing its identifier if present and adding it otherwise. Only the
     * clicked row's check icon is flipped, with no rebind, and selectMode is left as it is.
     */
    private View.OnClickListener onDeviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            Device device = devices.get(position);
            if (device == null || room == null || room.device_identifiers == null) {
                return;
            }
            ImageView selectView = (ImageView) v.findViewById(R.id.icon_select);
            if (room.device_identifiers.contains(device.device_identifier)) {//取消待选
                room.device_identifiers.remove(device.device_identifier);
                selectView.setSelected(false);
            } else { //待选
                room.device_identifiers.add(device.device_identifier);
                selectView.setSelected(true);
            }
        }
    };

    /**
     * 确定按钮点击
     */
    public void sure (View view) {
        Intent intent = new Intent();
        intent.putExtra("extra_room", room);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class SelectDeviceAdapter extends RecyclerView.Adapter<SelectDeviceViewHolder> {

        @Override
        public SelectDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectDeviceViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_device_in_room, parent, false));
        }

        @Override
        public void onBindViewHolder(SelectDeviceViewHolder holder, int position) {
            Device device = devices.get(position);
            if (device == null || room == null)
                return;

            // The selection is recomputed from the room on every bind, so a recycled row never
            // keeps an old check mark.
            if (room.device_identifiers.contains(device.device_identifier))//已选
                holder.selectView.setSelected(true);
            else
                holder.selectView.setSelected(false);

            holder.nameView.setText(device.name);
            holder.iconView.setImageResource(DeviceUtils.getDeviceIcon(device));
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(onDeviceClickListener);
        }

        @Override
        public int getItemCount() {
            return devices == null ? 0 : devices.size();
        }
    }

    private class SelectDeviceViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView, selectView;
        TextView nameView;

        public SelectDeviceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.name);
            iconView = (ImageView)itemView.findViewById(R.id.icon);
            selectView = (ImageView)itemView.findViewById(R.id.icon_select);
        }
    }
}
