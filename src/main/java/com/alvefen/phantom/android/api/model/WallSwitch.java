/*
 * Models a multi-channel wall switch in "wall_switches", with its channels held in channel_bulbs.
 * calculateAndSetTurnedOn derives the turned_on bit field from those channels, one bit per array
 * position, and stores it before returning it. The list and array fields at the end carry no
 * @Column.
 */
package com.alvefen.phantom.android.api.model;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

import java.util.ArrayList;

@Table("wall_switches")
public class WallSwitch {

    @Column("user_id") @ColumnDef("INTEGER NOT NULL")
    public Long userId;

    @Column("wall_switch_id") @ColumnDef("INTEGER NOT NULL")
    public Long id;

    /** 开关名字 */
    @Column("wall_switch_name") @ColumnDef("TEXT")
    public String name;

    /** device_identifier */
    @Column("wall_switch_identifier") @ColumnDef("TEXT NOT NULL") @Unique("REPLACE")
    public String device_identifier;

    /** 开关链接状态 */
    @Column("wall_switch_connectivity") @ColumnDef("TEXT")
    public String connectivity;

    /** 开关几路 */
    @Column("wall_switch_channels_count") @ColumnDef("INTEGER")
    public Integer channels_count;

    /** 此开关的开关状态，每一路占一位，由 calculateAndSetTurnedOn 计算 */
    @Column("wall_switch_turned_on") @ColumnDef("INTEGER DEFAULT 0")
    public Integer turned_on;

    @Column("wall_switch_position") @ColumnDef("INTEGER")
    public Integer position;

    /** 可以被这个开关触发的灯泡ids */
    public ArrayList<Long[]> triggable_bulb_ids;

    /** 可以被这个开关触发的情景ids */
    public Long[] triggable_scenario_ids;

    public WallSwitchChannel[] channel_bulbs;

    /**
     * Returns -1 as the marker for an unknown channel count.
     */
    public int getChannelCount() {
        return channels_count != null ? channels_count : -1;
    }

    /**
     * Returns 0, all channels off, when turned_on is null.
     */
    public int getTurnedOn() {
        return turned_on != null ? turned_on : 0;
    }

    /**
     * Bit i is set when channel_bulbs[i] is non-null and on, so with three channels of which 0 and
     * 2 are on, the result is 1 | 4 = 5. The array position decides the bit, not each channel's
     * own channel number, and a null or empty array gives 0.
     */
    public int calculateAndSetTurnedOn() {
        if (!ApiUtils.isArrayEmpty(channel_bulbs)) {
            int tmpTurnedOn = 0;
            for (int i = 0; i < channel_bulbs.length; ++i) {
                WallSwitchChannel channelBulb = channel_bulbs[i];
                if (channelBulb != null && channelBulb.isTurnedOn()) {
                    tmpTurnedOn |= 1 << i;
                }
            }
            turned_on = tmpTurnedOn;
        } else {
            turned_on = 0;
        }
        return turned_on;
    }
}
