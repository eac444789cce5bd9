/*
 * One channel of a wall switch in "wall_switch_channels", tied to its switch by both wallSwitchId
 * and wallSwitchIdentifier. The getters turn null fields into 0 and false.
 */
package com.alvefen.phantom.android.api.model;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

@Table("wall_switch_channels")
public class WallSwitchChannel {

    /** 所属开关的id */
    @Column("wall_switch_id") @ColumnDef("INTEGER NOT NULL")
    public Long wallSwitchId;

    @Column("wall_switch_channel_id") @ColumnDef("INTEGER NOT NULL") @Unique("REPLACE")
    public Long id;

    /** 通道名字 */
    @Column("wall_switch_channel_name") @ColumnDef("TEXT")
    public String name;

    /** 所属开关的device_identifier */
    @Column("wall_switch_identifier") @ColumnDef("TEXT NOT NULL")
    public String wallSwitchIdentifier;

    /** 通道号 */
    @Column("wall_switch_channel_channel") @ColumnDef("INTEGER")
    public Integer channel;

    /** 此通道的开关状态 */
    @Column("wall_switch_channel_turned_on") @ColumnDef("INTEGER")
    public Boolean turned_on;

    /** 可以被这个通道触发的情景id */
    @Column("scenario_id") @ColumnDef("INTEGER DEFAULT -2")
    public Long scenarioId;

    /**
     * A null channel returns 0, the same as channel 0.
     */
    public int getChannel() {
        return channel != null ? channel : 0;
    }

    /**
     * A null turned_on counts as off, which is what calculateAndSetTurnedOn in WallSwitch relies
     * on.
     */
    public boolean isTurnedOn() {
        return turned_on != null && turned_on;
    }

}
