/*
 * Holds the content URI and column names of the switch_devices table, which links a switch to the
 * device ids assigned to it.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentUris;
import android.net.Uri;

@SuppressWarnings("unused")
public class SwitchDevices extends PhantomContracts {

    public static final Uri CONTENT_URI = PhantomContracts.BASE_CONTENT_URI.buildUpon()
            .appendPath("switch_devices").build();

    public interface Columns {
        String SWITCH_ID = "switch_id";
        String DEVICE_ID = "switch_device_device_id";
    }
    
    /**
     * The switch id becomes the last path segment, so switch 12 gives .../switch_devices/12.
     */
    public static Uri buildGetSwitchDevicesBySwitchId(long switchId) {
        return ContentUris.withAppendedId(CONTENT_URI, switchId);
    }
    
}
