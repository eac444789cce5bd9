/*
 * Request body for creating an area, carrying aId, the area name and the identifiers of the
 * devices to put in it.
 */
package com.alvefen.mvp.data.remote.request;

import java.util.List;

public class AddAreaRequest {

    public Long aId;
    // 区域名称
    public String name;
    // 设备的唯一标志符
    public List<String> device_identifiers;

    public AddAreaRequest(Long aId, String name, List<String> device_identifiers) {
        this.aId = aId;
        this.name = name;
        this.device_identifiers = device_identifiers;
    }
}
