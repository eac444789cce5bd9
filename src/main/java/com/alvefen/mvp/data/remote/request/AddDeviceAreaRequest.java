/*
 * Request body holding only the list of device identifiers to add to an area.
 */
package com.alvefen.mvp.data.remote.request;

import java.util.List;

public class AddDeviceAreaRequest {

    // 设备的唯一标志
    public List<String> device_identifiers;

    public AddDeviceAreaRequest(List<String> device_identifiers) {
        this.device_identifiers = device_identifiers;
    }
}
