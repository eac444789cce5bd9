/*
 * Shows one row per device and reports icon taps and row taps to a CallBack. setDevices copies the
 * given list into the adapter's own list and redraws every row. Each bind sets the icon and its
 * status level, the connectivity text and the name. It shows the detail image only when
 * DeviceUtil.hasTypeActivity is true. The adapter is also each row's touch listener: it copies the
 * pressed state onto the detail image without consuming the touch.
 */
package com.alvefen.mvp.ui.device.tab;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.util.DeviceUtil;
import com.alvefen.phantom.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter implements View.OnTouchListener{
    /**
     * Tapping the icon calls onClickDeviceIcon; tapping anywhere else on the row calls
     * onClickDeviceDetail.
     */
    public interface CallBack {

        void onClickDeviceIcon(Device device);

        void onClickDeviceDetail(Device device);
    }

    CallBack callBack;

    private List<Device> devices = new ArrayList<>();

    public DeviceAdapter(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDeviceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createDeviceViewHolder, so this cast holds; viewType is ignored
        // and all rows use one layout.
        bindViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false));
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        Device device = devices.get(position);
        // A null entry returns early and leaves the holder's views as they were last bound.
        if (device == null) {
            return;
        }
        holder.icon.setImageResource(DeviceUtil.iconResIdFor(device));
        DeviceUtil.setStatusImageLevel(holder.icon, device);

        holder.connectivity.setText(device.getConnectivity());
        holder.detailView.setVisibility(DeviceUtil.hasTypeActivity(device) ? View.VISIBLE : View.GONE);
        holder.name.setText(device.getName());

        // Listeners are set again on every bind, so they capture this position's device and a
        // recycled holder never reports the device it showed before.
        holder.icon.setOnClickListener(v -> callBack.onClickDeviceIcon(device));
        holder.itemView.setOnClickListener(v -> callBack.onClickDeviceDetail(device));
        // One listener instance is shared by all rows; onTouch finds the detail image inside
        // whichever row was touched.
        holder.itemView.setOnTouchListener(this);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View img = v.findViewById(R.id.img_device_detail);
        // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change the pressed state; other actions
        // leave it as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                img.setPressed(false);
                break;
            case MotionEvent.ACTION_DOWN:
                img.setPressed(true);
                break;
        }
        // Returning false leaves the event unconsumed, so the row's click listener still fires
        // after the pressed state changes.
        return false;
    }

    public void setDevices(List<Device> devices) {
        // A null list is ignored and the current rows stay on screen.
        if (devices == null) {
            return;
        }
        // Because the elements are copied into the adapter's own list, later changes to the
        // caller's list show only after setDevices is called again.
        this.devices.clear();
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView connectivity;
        private View detailView;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_device_icon);
            name = (TextView) itemView.findViewById(R.id.text_device_name);
            connectivity = (TextView) itemView.findViewById(R.id.tv_device_connectivity);
            detailView = itemView.findViewById(R.id.img_device_detail);
        }

    }
}
