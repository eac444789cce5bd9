/*
 * One row of the "switch_devices" table, pairing a switch id with a device id; both columns are
 * NOT NULL and each carries @Unique("REPLACE").
 */
package com.alvefen.phantom.android.api.model;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

@Table("switch_devices")
public class SwitchDevice {

    @Column("switch_id") @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long switch_id;

    @Column("switch_device_device_id") @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long device_id;

    public SwitchDevice() {}

    /**
     * Stores both ids as given; nulls are accepted here and are left to the NOT NULL columns.
     */
    public SwitchDevice(Long switch_id, Long device_id) {
        this.switch_id = switch_id;
        this.device_id = device_id;
    }
}
