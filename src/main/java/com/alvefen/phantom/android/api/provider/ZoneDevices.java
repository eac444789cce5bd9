/*
 * URI helpers for the zone_devices table, whose rows link a zone id to a device id.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentUris;
import android.net.Uri;

public class ZoneDevices extends PhantomContracts {

    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("zone_devices").build();

    public interface Columns {
        public static final String ZONE_ID = "zone_device_zone_id";
        public static final String DEVICE_ID = "zone_device_device_id";
    }

    public static Uri buildGetZoneDevicesByZoneId(long zoneId) {
        // Appends the zone id as the last segment, e.g. zone 5 gives .../zone_devices/5.
        return ContentUris.withAppendedId(CONTENT_URI, zoneId);
    }
}
