package com.alvefen.mvp.data.device;

import com.alvefen.mvp.data.db.model.Device;

/**
 * What every device model shares: its id, name, identifier and generic-module vid/pid. The
 * models are read from the server by Gson, so the field names are the JSON names.
 */
public class BasicDevice {

    public Long id;
    public String name;
    public String device_identifier;
    public Integer vid;
    public Integer pid;

    public BasicDevice() {
    }

    /**
     * Takes the shared fields of a device from the device list.
     */
    public BasicDevice(Device device) {
        this.id = device.getId();
        this.name = device.getName();
        this.device_identifier = device.getDevice_identifier();
        this.vid = device.getVid();
        this.pid = device.getPid();
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDevice_identifier() {
        return device_identifier;
    }
}
