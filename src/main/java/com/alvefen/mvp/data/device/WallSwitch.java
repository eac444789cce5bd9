/*
 * Wall switch record: channel count, an array of bulb channels tagged with wallSwitchId, and
 * triggerable bulb and scenario ids.
 */
package com.alvefen.mvp.data.device;

import java.util.ArrayList;

public class WallSwitch extends BasicDevice {

    public int channels_count;
    public Channel[] channel_bulbs;
    public ArrayList<Long[]> triggable_bulb_ids;
    public Long[] triggable_scenario_ids;

    public static class Channel extends BulbChannel {
        public Long wallSwitchId;
    }
}
