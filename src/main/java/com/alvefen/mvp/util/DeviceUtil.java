/*
 * Helpers that classify devices by the first character of their identifier and derive display data
 * from that type: icon resources, image levels, sensor checks and whether a type has a detail
 * screen. typeFromIdentifier is used by the icon, image-level, sensor and detail-screen checks.
 * For wall switches and pixel panels it also stores a channel count on the shared enum constant,
 * which resolveIconResId reads straight afterwards. Generic modules are further told apart by vid
 * and pid, and a few numeric helpers parse an index and scale fractions.
 */
package com.alvefen.mvp.util;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.device.BasicDevice;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.data.DeviceIcon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtil {
    /**
     * Created on first use by getTypeActivityMap and kept across calls; only its keys are ever
     * consulted.
     */
    private static Map<Type, Class<? extends Activity>> typeActivityMap;

    /**
     * Device kinds, each with a string for offline links; Bulb and Nova share the same string, and
     * Unknown has none.
     */
    public static enum Type {
        Bulb("bulbs"),
        Nova("bulbs"),
        WallSwitch("wall_switches"),
        EcoTower("eco_tower"),
        Switch("switches"),
        DoorSensor("door_sensors"),
        Router("routers"),
        GenericModule("generic_modules"),
        InfraredSensor("infrared_sensors"),
        VankeEcoTower("vanke_eco_towers"),
        PixelPro("pixel_pro"),
        AddDevice("add_device"),
        FenvavelCamera("fenvavel_camera"),
        InfraredRemote("infrared_remote"),
        SnpInside("snp_inside"),
        DoorLock("door_lock"),
        MeterSwitch("meter_switch_module"),
        Unknown(null);

        private String offlineLinkIdentifier;
        /**
         * Mutable state on a shared constant: it holds whatever the last setWallSwitchChannelCount
         * call stored, or 0 before any call, so a reader sees the count from the most recent
         * typeFromIdentifier result of that kind.
         */
        private int wallSwitchChannelCount;

        Type(String offlineLinkIdentifier) {
            this.offlineLinkIdentifier = offlineLinkIdentifier;
        }

        public String getOfflineLinkIdentifier() {
            return offlineLinkIdentifier;
        }

        /**
         * Returns this so that typeFromIdentifier can set the count and return the constant in one
         * expression.
         */
        public Type setWallSwitchChannelCount(int count) {
            wallSwitchChannelCount = count;
            return this;
        }

        public int getWallSwitchChannelCount() {
            // Comparing ordinals works the same as comparing the constants. Only the two kinds
            // that carry a channel count pass this check, and every other kind throws.
            if (this.ordinal() == WallSwitch.ordinal() || this.ordinal() == PixelPro.ordinal()) {
                return wallSwitchChannelCount;
            }

            throw new RuntimeException("This type is not a WallSwitch");
        }
    }

    /**
     * Copies each device's status percent onto the device. Devices with no status keep their
     * current percent, and an empty list does nothing.
     */
    public static void applyStatusPercent(List<Device> devices) {
        for (final Device device : devices) {
            if (null != device.getStatus()) {
                device.setPercent(device.getStatus().percent);
            }
        }
    }

    public static Device findByIdentifier(List<Device> devices, String identifier) {
        for (final Device device : devices) {
            // The first match wins, and null is returned if none matches; every device needs a
            // non-null identifier, because equals is called on it.
            if (device.getDevice_identifier().equals(identifier)) {
                return device;
            }
        }

        return null;
    }

    @NonNull
    public static DeviceUtil.Type typeFromIdentifier(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return DeviceUtil.Type.Unknown;
        }

        // Only the first character matters, and for some letters case counts: 'I', 'R' and 'S'
        // give InfraredSensor, Router and Switch, while 'i', 'r' and 's' give FenvavelCamera,
        // InfraredRemote and SnpInside, yet X to Z and U to W accept both cases. Example: "y42"
        // returns WallSwitch with a channel count of 2.
        switch (identifier.charAt(0)) {
            case '!':
                return Type.AddDevice;
            case 'B':
                return Type.Bulb;
            case 'N':
                return Type.Nova;
            case 'X':
            case 'x':
                return Type.WallSwitch.setWallSwitchChannelCount(1);
            case 'Y':
            case 'y':
                return Type.WallSwitch.setWallSwitchChannelCount(2);
            case 'Z':
            case 'z':
                return Type.WallSwitch.setWallSwitchChannelCount(3);
            case 'S':
                return Type.Switch;
            case 'D':
                return Type.DoorSensor;
            case 'R':
                return Type.Router;
            case 'G':
                return Type.GenericModule;
            case 'I':
                return Type.InfraredSensor;
            case 'U':
            case 'u':
                return Type.PixelPro.setWallSwitchChannelCount(1);
            case 'V':
            case 'v':
                return Type.PixelPro.setWallSwitchChannelCount(2);
            case 'W':
            case 'w':
                return Type.PixelPro.setWallSwitchChannelCount(3);
            case 'E':
                return Type.EcoTower;
            case 'i':
                return Type.FenvavelCamera;
            case 'r':
                return Type.InfraredRemote;
            case 's':
                return Type.SnpInside;
            case 'L':
                return Type.DoorLock;
            case 'M':
                return Type.MeterSwitch;
            default:
                return Type.Unknown;
        }
    }

    /**
     * Maps an identifier to a drawable resource id, and uses vid and pid only for generic modules
     * or for wall switches with an unexpected channel count.
     */
    public static int resolveIconResId(String deviceIdentifier, Integer vid, Integer pid) {
        // For WallSwitch and PixelPro, the channel count read below is the one this call has just
        // stored.
        DeviceUtil.Type type = typeFromIdentifier(deviceIdentifier);
        switch (type) {
            case Bulb:
                return DeviceIcon.Bulb.getIconResId();
            case Nova:
                return DeviceIcon.Nova.getIconResId();
            case Switch:
                return DeviceIcon.Switch.getIconResId();
            case DoorSensor:
                return DeviceIcon.DoorSensor.getIconResId();
            case InfraredSensor:
                return DeviceIcon.InfraredSensor.getIconResId();
            case Router:
                return DeviceIcon.Router.getIconResId();
            case WallSwitch:
                if (type.getWallSwitchChannelCount() == 1) {
                    return DeviceIcon.WallSwitchSingle.getIconResId();
                } else if (type.getWallSwitchChannelCount() == 2) {
                    return DeviceIcon.WallSwitchDouble.getIconResId();
                } else if (type.getWallSwitchChannelCount() == 3) {
                    return DeviceIcon.WallSwitchTriple.getIconResId();
                }
                // Any other channel count is resolved like a generic module
            case GenericModule:
                // Without both vid and pid the module cannot be matched, so it gets the
                // generic-module icon.
                if (null == vid || null == pid) {
                    return DeviceIcon.UnknownGenericModule.getIconResId();
                }
                // The checks run in order, and the first matching entry decides the icon; anything
                // unmatched drops to the generic-module icon at the end.
                if (GenericModule.SupportedGenericModule.KaiGaoCurtain.match(vid, pid) ||
                        GenericModule.SupportedGenericModule.DuYa.match(vid, pid)) {
                    return DeviceIcon.Curtain.getIconResId();
                } else if (GenericModule.SupportedGenericModule.KaiGaoShutter.match(vid, pid) ||
                        GenericModule.SupportedGenericModule.DuYa_SHUTTER.match(vid, pid)) {
                    return DeviceIcon.Shutter.getIconResId();
                } else if (GenericModule.SupportedGenericModule.BaiLeFuAirPurifier.match(vid, pid)) {
                    return DeviceIcon.BaiLeFuAirPurifier.getIconResId();
                } else if (GenericModule.SupportedGenericModule.BaiLeFuAirPurifierV2.match(vid, pid)) {
                    return DeviceIcon.BaiLeFuAirPurifierV2.getIconResId();
                } else if (GenericModule.SupportedGenericModule.BaiLeFuKettle.match(vid, pid)) {
                    return DeviceIcon.BaiLeFuKettle.getIconResId();
                } else if (GenericModule.SupportedGenericModule.BaiLeFuHeater.match(vid, pid)) {
                    return DeviceIcon.BaiLeFuHeater.getIconResId();
                } else if (GenericModule.SupportedGenericModule.BaiLeFuDryer.match(vid, pid)) {
                    return DeviceIcon.BaiLeFuDryer.getIconResId();
                } else if (GenericModule.SupportedGenericModule.BaiLeFuWaterHeater.match(vid, pid)) {
                    return DeviceIcon.BaiLeFuWaterHeater.getIconResId();
                } else if (GenericModule.SupportedGenericModule.BaiLeFuFan.match(vid, pid)) {
                    return DeviceIcon.BaiLeFuFan.getIconResId();
                } else if (GenericModule.SupportedGenericModule.YiLin_RadiantFloor.match(vid, pid)) {
                    return DeviceIcon.YiLinRadiantFloor.getIconResId();
                } else if (GenericModule.SupportedGenericModule.AirQuality_EnvironmentSensor.match(vid, pid) ||
                        GenericModule.SupportedGenericModule.QDJH_EnvironmentSensor.match(vid, pid) ||
                        GenericModule.SupportedGenericModule.YUNTONG_EnvironmentSensor.match(vid, pid) ||
                        GenericModule.SupportedGenericModule.YUNTONG_EnvironmentSensor_2.match(vid, pid)) {
                    return DeviceIcon.AirQuality_EnvironmentSensor.getIconResId();
                } else if (GenericModule.SupportedGenericModule.ZKSR_WaterPurifier.match(vid, pid)) {
                    return DeviceIcon.ZKSR_WaterPurifier.getIconResId();
                } else if (GenericModule.SupportedGenericModule.ZKSR_WaterPurifier.match(vid, pid)) {
                    return DeviceIcon.ZKSR_WaterPurifier.getIconResId();
                } else if (GenericModule.SupportedGenericModule.MeterSwitch.match(vid, pid)) {
                    return DeviceIcon.MeterSwitch.getIconResId();
                } else if (GenericModule.SupportedGenericModule.CarrierConditioner.match(vid, pid) ||
                        GenericModule.SupportedGenericModule.MEDIA_AC.match(vid, pid) ||
                        GenericModule.SupportedGenericModule.YiLin.match(vid, pid) ||
                        GenericModule.SupportedGenericModule.YiLin_THERMOSTAT_NEW.match(vid, pid) ||
                        GenericModule.SupportedGenericModule.HAIER_AC.match(vid, pid)) {
                    return DeviceIcon.AcController.getIconResId();
                } else if (GenericModule.SupportedGenericModule.ZKSR_FreshAirMachine.match(vid, pid) ||
                        GenericModule.SupportedGenericModule.WELL_FreshAirMachine.match(vid, pid) ||
                        GenericModule.SupportedGenericModule.CTDZ_FreshAirMachine.match(vid, pid)) {
                    return DeviceIcon.ZKSR_FreshAirMachine.getIconResId();
                }
                return DeviceIcon.UnknownGenericModule.getIconResId();
            case EcoTower:
                // EcoTower identifiers use the VankeEcoTower icon.
                return DeviceIcon.VankeEcoTower.getIconResId();
            case PixelPro:
                if (type.getWallSwitchChannelCount() == 1) {
                    return DeviceIcon.PixelProSingle.getIconResId();
                } else if (type.getWallSwitchChannelCount() == 2) {
                    return DeviceIcon.PixelProDouble.getIconResId();
                } else if (type.getWallSwitchChannelCount() == 3) {
                    return DeviceIcon.PixelProTriple.getIconResId();
                }
                // Any other channel count falls through to the camera icon
            case FenvavelCamera:
                return DeviceIcon.FenvavelCamera.getIconResId();
            case DoorLock:
                return DeviceIcon.DoorLock.getIconResId();
            case InfraredRemote:
                return DeviceIcon.InfraredRemote.getIconResId();
            case SnpInside:
                return DeviceIcon.SNP_INSIDE.getIconResId();
            case MeterSwitch:
                return DeviceIcon.MeterSwitch.getIconResId();
        }
        // Reached by AddDevice, VankeEcoTower and Unknown, which have no case above.
        return R.drawable.ic_launcher;
    }

    public static int iconResIdFor(Device device) {
        return resolveIconResId(device.getDevice_identifier(), device.getVid(), device.getPid());
    }

    public static int iconResIdFor(BasicDevice device) {
        return resolveIconResId(device.getDevice_identifier(), device.vid, device.pid);
    }

    public static int iconResIdForIdentifier(String identifier) {
        // 0 and 0 are not null, so a generic module here skips the null check and goes through the
        // matching chain with those values.
        return resolveIconResId(identifier, 0, 0);
    }

    public static void setStatusImageLevel(ImageView imageView, Device device) {
        DeviceUtil.Type type = typeFromIdentifier(device.getDevice_identifier());
        switch (type) {
            case Bulb:
            case Nova: {
                Boolean isOn = device.getTurned_on();
                // Level 1 means on and 0 means off. The turned-on flag must be set, as a null
                // Boolean would fail to unbox, and other kinds keep their current level.
                imageView.setImageLevel(isOn ? 0x1 : 0x0);
                break;
            }
            case DoorSensor: {
                Boolean isOpen = device.getIs_open();
                // Level 1 when the door is open and 0 when it is closed; the open flag must
                // likewise be non-null.
                imageView.setImageLevel(isOpen ? 0x1 : 0x0);
                break;
            }
        }
    }

    private static Map<Type, Class<? extends Activity>>
    getTypeActivityMap() {
        // The map is created once, but every call puts the same thirteen keys again, each with a
        // null value.
        if (null == DeviceUtil.typeActivityMap) {
            DeviceUtil.typeActivityMap = new HashMap<>();
        }

        typeActivityMap.put(Type.Bulb, null);
        typeActivityMap.put(Type.Nova, null);
        typeActivityMap.put(Type.InfraredSensor, null);
        typeActivityMap.put(Type.DoorSensor, null);
        typeActivityMap.put(Type.WallSwitch, null);
        typeActivityMap.put(Type.Switch, null);
        typeActivityMap.put(Type.GenericModule, null);
        typeActivityMap.put(Type.PixelPro, null);
        typeActivityMap.put(Type.DoorLock, null);
        typeActivityMap.put(Type.FenvavelCamera, null);
        typeActivityMap.put(Type.InfraredRemote, null);
        typeActivityMap.put(Type.SnpInside, null);
        typeActivityMap.put(Type.MeterSwitch, null);

        return typeActivityMap;
    }

    public static boolean hasTypeActivity(Device device) {
        // True for the thirteen kinds put in the map. For example, "R1" is a Router, which is not
        // among them, so it gives false.
        return getTypeActivityMap().keySet().contains(typeFromIdentifier(device.getDevice_identifier()));
    }

    public static boolean isLinked(Device device) {
        // A device counts as linked when SceneIcons finds a scene for it.
        return SceneIcons.findLinkedScene(device) != null;
    }

    public static boolean isBulbApi(Device device) {
        // An exact, case-sensitive match; the api path must not be null.
        return device.getApi_path().equals("bulb");
    }

    public static boolean isSensorType(Device device) {
        DeviceUtil.Type type = typeFromIdentifier(device.getDevice_identifier());
        // Only the upper-case 'D' and 'I' prefixes count, so a lower-case 'i' camera is not a
        // sensor.
        return type.equals(Type.DoorSensor) || type.equals(Type.InfraredSensor);
    }

    public static Long parseDeviceIndex(String input) {
        // Matches one or more ASCII letters followed by one or more digits and nothing else: "X12"
        // gives 12, while "12", "X1a" or an empty string give 0. A digit run too long for a long
        // makes Long.valueOf throw NumberFormatException.
        final Matcher matcher = Pattern.compile("^[A-Za-z]+(\\d+)$").matcher(input);
        if (matcher.matches()) {
            return Long.valueOf(matcher.group(1));
        }
        return 0L;
    }

    static public int colorTempFromRatio(float ratio) {
        // 0x1770 is 6000 and 0xaf0 is 2800, so a ratio of 0 gives 6000, 1 gives 3200 and 0.5 gives
        // 4600. The product is truncated toward zero before the subtraction, so 0.3 gives 6000 -
        // 840 = 5160.
        return 0x1770 - (int) (ratio * 0xaf0);
    }

    static public int percentFromFraction(float fraction) {
        // Truncates toward zero: 0.999 gives 99, 0.5 gives 50 and -0.019 gives -1.
        return (int) (fraction * 100);
    }
}
