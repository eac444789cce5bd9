/*
 * One row of the "zone_devices" table, linking a zone id to a device id; both columns are declared
 * NOT NULL.
 */
package com.alvefen.phantom.android.api.model;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;

@Table("zone_devices")
public class ZoneDevice {
    @Column("zone_device_zone_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long zone_id;

    @Column("zone_device_device_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long device_id;

    public ZoneDevice(Long zoneId, Long deviceId) {
        this.zone_id = zoneId;
        this.device_id = deviceId;
    }

    public ZoneDevice() {
    }
}
