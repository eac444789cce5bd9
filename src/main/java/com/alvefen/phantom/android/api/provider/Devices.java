package com.alvefen.phantom.android.api.provider;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.util.DeviceUtils;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Builds query URIs and reads the signed-in user's devices; this class has no insert or update helpers.
 */
public class Devices extends PhantomContracts {

    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("devices").build();

    public interface Columns {
        public static final String ID = "id";
        public static final String IDENTIFIER = "identifier";
        public static final String NAME = "name";
        public static final String VID = "vid";
        public static final String PID = "pid";
        public static final String TURNED_ON = "turned_on";
        public static final String BULB_GROUP = "bulb_group";
        public static final String CONNECTIVITY = "connectivity";
        public static final String ALERT_STATUS = "alert_status";

        /**
         * Wall switch columns use camelCase names, unlike the others.
         */
        public static final String WALL_SWITCH_CHANNEL_NO = "channelNo";
        public static final String WALL_SWITCH_CHANNELS = "channels";
    }

    public static Uri buildGetDevicesUri(long userId) {
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("user"), userId).build();
    }

    public static Uri buildGetAllDevicesUri(long userId) {
        // For example, userId 7 gives .../devices/all/user/7. This path is distinct from
        // buildGetDevicesUri's .../devices/user/7.
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("all").appendPath("user"), userId).build();
    }

    public static Uri buildGetDevicesForScenarioUri(long userId) {
        // The id follows "scenario" directly, with no "user" segment, for example
        // .../devices/scenario/7.
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("scenario"), userId).build();
    }

    /** The user's devices, as the provider holds them; null when the query fails. */
    public static Device[] getAllDevice(Context context) {
        return query(context, buildGetAllDevicesUri(PrefUtils.loadUserId(context)), null);
    }

    /** The devices that can trigger a scene: door and presence sensors, wall switches, switches. */
    public static Device[] getEventDevice(Context context) {
        return query(context, buildGetDevicesForScenarioUri(PrefUtils.loadUserId(context)), EnumSet.of(
                Device.Type.DoorSensor, Device.Type.InfraredSensor, Device.Type.WallSwitch, Device.Type.Switch));
    }

    /** The devices a scene can drive: bulbs and generic modules (curtains, shutters). */
    public static Device[] getActionDevice(Context context) {
        return query(context, buildGetDevicesForScenarioUri(PrefUtils.loadUserId(context)), EnumSet.of(
                Device.Type.Bulb, Device.Type.Nova, Device.Type.GenericModule));
    }

    private static Device[] query(Context context, Uri uri, EnumSet<Device.Type> types) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            List<Device> devices = new ArrayList<>();
            for (Device device : ModelUtils.cursorToPhantomModels(cursor, Device.class)) {
                if (types == null || types.contains(DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier))) {
                    devices.add(device);
                }
            }
            return devices.toArray(new Device[devices.size()]);
        } finally {
            cursor.close();
        }
    }

    /**
     * The signed-in user's devices a wall-switch channel can trigger: of the scenario devices, the
     * bulbs and wall-switch channels (the rows without a module vid).
     */
    public static Device[] getScenarioChannelDevice(Context context) {
        List<Device> devices = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                buildGetDevicesForScenarioUri(PrefUtils.loadUserId(context)), null, null, null, null)) {
            for (Device device : ModelUtils.cursorToPhantomModels(cursor, Device.class)) {
                if (device.vid == null) {
                    devices.add(device);
                }
            }
        }
        return devices.toArray(new Device[devices.size()]);
    }
}
