/*
 * Turns device identifier strings into a numeric id and a Device.Type, builds a device's web
 * error-page link, and resolves its list icon. An identifier is read as a leading letter followed
 * by digits; the type depends only on the first character.
 */
package com.alvefen.phantom.android.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alvefen.phantom.android.api.model.Device;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {

    /**
     * Group 1 is exactly one ASCII letter and group 2 the digits, and the whole string must match.
     */
    private static final Pattern IDENTIFIER = Pattern.compile("([A-Za-z])([\\d]+)");

    @Nullable
    public static String generateOfflineLink(Device.Type type, long deviceId) {
        // Stays null when the type has no offline link identifier. Otherwise the link's path holds
        // that identifier and the device id, and it ends with the errors page and a highlight
        // colour parameter.
        String link = null;
        String offlineLinkIdentifier = type.getOfflineLinkIdentifier();
        if (!TextUtils.isEmpty(offlineLinkIdentifier)) {
            StringBuilder builder = new StringBuilder("https://smarthome.example");
            builder.append("/webview");
            builder.append("/").append(offlineLinkIdentifier);
            builder.append("/").append(deviceId);
            builder.append("/errors?color=highlight");
            link = builder.toString();
        }
        return link;
    }

    public static long getDeviceIdByIdentifier(String identifier) {
        // Stays -1 for an empty identifier or one that does not match, for example "!12" or
        // "S12a". "S123" gives 123. A digit run too long for a long makes parseLong throw
        // NumberFormatException.
        long deviceId = -1;
        if (!TextUtils.isEmpty(identifier)) {
            Matcher matcher = IDENTIFIER.matcher(identifier);
            if (matcher.matches()) {
                deviceId = Long.parseLong(matcher.group(2));
            }
        }
        return deviceId;
    }

    @NonNull
    public static Device.Type getDeviceTypeByIdentifier(String identifier) {
        Device.Type type;
        if (TextUtils.isEmpty(identifier)) {
            type = Device.Type.Unknown;
        } else {
            // Only the first character is examined, so "S" alone is a Switch even though
            // getDeviceIdByIdentifier would return -1 for it.
            char deviceType = identifier.charAt(0);
            switch (deviceType) {
                case '!':
                    type = Device.Type.AddDevice;
                    break;
                case 'R':
                    type = Device.Type.Router;
                    break;
                case 'G':
                    type = Device.Type.GenericModule;
                    break;
                case 'I':
                    type = Device.Type.InfraredSensor;
                    break;
                case 'S':
                    type = Device.Type.Switch;
                    break;
                case 'B':
                    type = Device.Type.Bulb;
                    break;
                case 'D':
                    type = Device.Type.DoorSensor;
                    break;
                case 'W':
                // W, Z, Y and X are accepted in either case, and the count passed to
                // setWallSwitchChannelCount is 3, 2 or 1 depending on the letter. Every other
                // letter is case-sensitive, so 'r' or 'b' gives Unknown.
                case 'Z':
                case 'z':
                case 'w':
                    type = Device.Type.WallSwitch.setWallSwitchChannelCount(3);
                    break;
                case 'Y':
                case 'y':
                    type = Device.Type.WallSwitch.setWallSwitchChannelCount(2);
                    break;
                case 'X':
                case 'x':
                    type = Device.Type.WallSwitch.setWallSwitchChannelCount(1);
                    break;
                case 'E':
                    type = Device.Type.EcoTower;
                    break;
                case 'N':
                    type = Device.Type.Nova;
                    break;
                case 'V':
                    type = Device.Type.VankeEcoTower;
                    break;
                default:
                    type = Device.Type.Unknown;
                    break;
            }
        }
        return type;
    }

    /** The device's list icon, by its identifier and module ids (the current screens' table). */
    public static int getDeviceIcon(Device device) {
        // vid and pid are boxed and may be null; null is passed on as null instead of being
        // unboxed.
        return com.alvefen.mvp.util.DeviceUtil.resolveIconResId(device.device_identifier,
                device.vid == null ? null : device.vid.intValue(), device.pid == null ? null : device.pid.intValue());
    }
}
