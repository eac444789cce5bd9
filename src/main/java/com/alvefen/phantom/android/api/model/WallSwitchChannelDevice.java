/*
 * A row of "wall_switch_channel_devices" linking a switch channel id to a device id; unlike
 * SwitchDevice, neither column is marked @Unique.
 */
package com.alvefen.phantom.android.api.model;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;

@Table("wall_switch_channel_devices")
public class WallSwitchChannelDevice {

    @Column("wall_switch_channel_id") @ColumnDef("INTEGER NOT NULL")
    public Long wallSwitchChannelId;

    @Column("wall_switch_channel_device_id") @ColumnDef("INTEGER NOT NULL")
    public Long deviceId;

    /**
     * Stores both ids without checks, while the no-argument constructor leaves them null.
     */
    public WallSwitchChannelDevice(Long wallSwitchChannelId, Long deviceId) {
        this.wallSwitchChannelId = wallSwitchChannelId;
        this.deviceId = deviceId;
    }

    public WallSwitchChannelDevice() {
    }
}
