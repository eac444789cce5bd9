/*
 * Helpers for the table linking wall switch channels to the devices they trigger, keyed by channel
 * id; writes go through insertDb from PhantomContracts or a plain delete.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

import com.alvefen.phantom.android.api.model.WallSwitchChannelDevice;

public class WallSwitchChannelDevices extends PhantomContracts {

    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
            .appendPath("wall_switch_channel_devices").build();

    public static Uri buildGetWallSwitchChannelDevicesUri(long channelId) {
        // Builds CONTENT_URI/wall_switch_channels/{channelId}, e.g. channel 9 gives
        // .../wall_switch_channel_devices/wall_switch_channels/9.
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("wall_switch_channels"), channelId).build();
    }

    public static Uri insertWallSwitchChannelDevices(ContentResolver cr, long channelId, WallSwitchChannelDevice[] devices) {
        boolean ret = insertDb(cr, CONTENT_URI, devices, CONTENT_URI,
                Columns.CHANNEL_ID + "=" + channelId, null);
        return ret ? CONTENT_URI : null;
    }

    public static int deleteWallSwitchChannelDevices(ContentResolver cr, long channelId) {
        // Returns the number of rows deleted and sends no change notification.
        return cr.delete(CONTENT_URI, Columns.CHANNEL_ID + "=" + channelId, null);
    }

    public interface Columns {
        /**
         * Same name as WallSwitchChannels.Columns.ID, which ties each row to its channel.
         */
        String CHANNEL_ID = "wall_switch_channel_id";
        String DEVICE_ID = "wall_switch_channel_device_id";
    }

}
