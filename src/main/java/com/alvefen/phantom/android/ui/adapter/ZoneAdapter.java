/*
 * Backs a RecyclerView that shows one row per zone, with an icon chosen from the zone's signature
 * and the zone's name. Each ZoneDevice also carries its devices, and callers update their state in
 * place by id or identifier: door sensor alerts, power, names and connectivity. Switches can also
 * be looked up by id and returned as a separate Device model. Only updateData refreshes the rows;
 * the update methods change Device objects without notifying the RecyclerView.
 */
package com.alvefen.phantom.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.util.DeviceUtils;
import com.alvefen.phantom.models.newmodels.ZoneDevice;
import com.alvefen.phantom.utils.ResUtil;

import java.util.List;

public class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.ZoneViewHolder> {
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself, so changes made here or through getData are shared with
     * whoever passed it in. It may be null, which the other methods treat as having no zones.
     */
    private List<ZoneDevice> zoneDevices = null;

    public ZoneAdapter(Context context, List<ZoneDevice> zoneDevices) {
        inflater = LayoutInflater.from(context);
        this.zoneDevices = zoneDevices;
    }

    @Override
    public ZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ZoneViewHolder(inflater.inflate(R.layout.item_recycler_zone, parent, false));
    }

    @Override
    public void onBindViewHolder(ZoneViewHolder holder, int position) {
        holder.bindData(zoneDevices.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the RecyclerView never calls onBindViewHolder against
        // it.
        return zoneDevices == null ? 0 : zoneDevices.size();
    }

    public ZoneDevice getItem(int position) {
        // A null list returns null, but a position outside the list still throws from List.get.
        return zoneDevices == null ? null : zoneDevices.get(position);
    }

    public void updateData(List<ZoneDevice> zoneDevices) {
        // A null argument is ignored and the previous list stays bound.
        if (zoneDevices != null) {
            this.zoneDevices = zoneDevices;
            notifyDataSetChanged();
        }
    }

    public List<ZoneDevice> getData() {
        return zoneDevices;
    }

    /**
     * Only devices whose identifier resolves to DoorSensor are compared, so a device of another
     * type with the same id is left alone.
     */
    public void changeDoorSensorStatus(long door_sensor_id, int alert_status) {
        if (zoneDevices != null) {
            for (ZoneDevice zoneDevice: zoneDevices) {
                for (Device device: zoneDevice.devices) {
                    Device.Type type = DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier);
                    if (type == Device.Type.DoorSensor) {
                        if (device.id == door_sensor_id) {
                            device.alertStatus = alert_status;
                            // The break leaves only the inner loop, so scanning continues in the
                            // remaining zones and a matching sensor in a later zone is updated
                            // too.
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * Has no break, so every device with this identifier in every zone gets the new value.
     */
    public void changeTurnOn(String device_identifier, int turnOn) {
        if (zoneDevices != null) {
            for (ZoneDevice zoneDevice: zoneDevices) {
                for (Device device: zoneDevice.devices) {
                    if (device.device_identifier.equals(device_identifier)) {
                        device.turned_on = turnOn;
                    }
                }
            }
        }
    }

    public void renameDevice(long device_id, String device_name, Device.Type device_type) {
        if (zoneDevices != null) {
            for (ZoneDevice zoneDevice: zoneDevices) {
                for (Device device: zoneDevice.devices) {
                    Device.Type type = DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier);
                    // Bulb and Nova are renamed as one group. For example, renaming id 7 as a Nova
                    // also renames a Bulb with id 7, while any other type must match exactly.
                    if (device_type == Device.Type.Bulb || device_type == Device.Type.Nova) {
                        if (type == Device.Type.Bulb || type == Device.Type.Nova) {
                            if (device.id == device_id) {
                                device.name = device_name;
                            }
                        }
                    } else {
                        if (type == device_type) {
                            if (device.id == device_id) {
                                device.name = device_name;
                            }
                        }
                    }
                }
            }
        }
    }

    public void changeDeviceConnectivity(String identifier, String connectivity) {
        if (zoneDevices != null) {
            for (ZoneDevice zoneDevice : zoneDevices) {
                for (Device device : zoneDevice.devices) {
                    // TextUtils.equals treats two nulls as equal and one null as unequal, so a
                    // null identifier or connectivity is compared without throwing.
                    if (TextUtils.equals(device.device_identifier, identifier)){
                        if (!TextUtils.equals(device.connectivity, connectivity))
                            device.connectivity = connectivity;
                    }
                }
            }
        }
    }

    /**
     * Returns the first Switch with this id, copied into the other Device model with turned_on
     * taken from isTurnedOn(). Returns null when the list is null or no switch matches.
     */
    public com.alvefen.phantom.models.Device findSnpById(long id) {
        if (zoneDevices == null) {
            return null;
        }
        for (ZoneDevice zoneDevice: zoneDevices) {
            for (Device device: zoneDevice.devices) {
                if (DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier) == Device.Type.Switch) {
                    if (device.id == id) {
                        com.alvefen.phantom.models.Device dev = new com.alvefen.phantom.models.Device();
                        dev.device_identifier = device.device_identifier;
                        dev.turned_on = device.isTurnedOn();
                        dev.name = device.name;
                        dev.connectivity = device.connectivity;
                        return dev;
                    }
                }
            }
        }
        return null;
    }

    class ZoneViewHolder extends RecyclerView.ViewHolder {
        public ImageView mZoneImg;
        public TextView mZoneName;

        public ZoneViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused each time the row is rebound.
            mZoneImg = (ImageView) itemView.findViewById(R.id.img_zone_icon);
            mZoneName = (TextView) itemView.findViewById(R.id.tv_zone_name);
        }

        public void bindData(ZoneDevice zoneDevice) {
            // Only zone-level data is shown here, so device updates made elsewhere in this class
            // never change what a row displays.
            mZoneImg.setImageResource(ResUtil.getZoneImageRes(zoneDevice.signature));
            mZoneName.setText(zoneDevice.name);
        }
    }
}
