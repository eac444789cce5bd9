/*
 * Device record with an online flag and per-channel configs, each holding enabled state, mode and
 * bound devices and scenarios.
 */
package com.alvefen.mvp.data.device;

import android.text.TextUtils;

import java.util.List;

public class SnpInside extends BasicDevice {
    public boolean online;
    public int channel_count;
    public List<Channel> configs;

    /**
     * Appends each id followed by a comma, then drops the last comma, so ids 3 and 7 give "3,7". A
     * null id appears as the text "null".
     */
    public String getIdstr(List<IdAndName> data) {
        if (data == null || data.isEmpty()) return "";
        String str = "";
        for (IdAndName item : data) {
            str += item.id + ",";
        }
        if (TextUtils.isEmpty(str)) return "";
        return str.substring(0, str.length() - 1);
    }

    public static class Channel {

        public int channel;
        public boolean enabled;
        public List<IdAndName> devices;
        public List<IdAndName> scenarios;
        public int mode;

    }
}
