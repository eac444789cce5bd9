/*
 * Response wrapping a device list.
 */
package com.alvefen.mvp.data.remote.response;

import com.alvefen.mvp.data.db.model.Device;

import java.util.List;

public class DeviceResponse extends BaseResponse {

    private List<Device> devices;

    /**
     * A null list marks the response failed with DEFAULT_ERROR as its message, while a non-null
     * list is only stored.
     */
    public DeviceResponse(List<Device> devices) {
        this.devices = devices;
        if (devices == null) {
            success = false;
            msg = DEFAULT_ERROR;
        }
    }
}
