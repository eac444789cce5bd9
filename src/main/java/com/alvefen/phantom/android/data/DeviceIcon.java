/*
 * Maps each kind of entry in the device list to a drawable resource id fixed when the constant is
 * built, so a row can get its icon from getIconResId. Several kinds share one drawable: Bulb and
 * Nova, Curtain and KaiGaoCurtain, both purifier versions, Shutter and KecoShutter, and
 * VankeEcoTower with AcController. AddDevice is not a device; it gives the icon for the list's add
 * entry.
 */
package com.alvefen.phantom.android.data;

import android.support.annotation.DrawableRes;

import com.alvefen.phantom.R;

public enum DeviceIcon {

    Bulb(R.drawable.device_list_bulb),
    /**
     * Nova has no drawable of its own and shows the same bulb icon as Bulb.
     */
    Nova(R.drawable.device_list_bulb),
    BulbGroup(R.drawable.device_list_bulb_group),
    Switch(R.drawable.device_list_switch),
    Router(R.drawable.device_list_router),
    DoorSensor(R.drawable.device_list_door_sensor),
    WallSwitchSingle(R.drawable.device_list_wall_switch_single),
    WallSwitchDouble(R.drawable.device_list_wall_switch_double),
    WallSwitchTriple(R.drawable.device_list_wall_switch_triple),
    BaiLeFuAirPurifier(R.drawable.device_list_purifier),
    BaiLeFuAirPurifierV2(R.drawable.device_list_purifier),
    KaiGaoCurtain(R.drawable.device_list_curtain),
    BaiLeFuKettle(R.drawable.device_list_kettle),

    BaiLeFuHeater(R.drawable.device_list_heater),
    BaiLeFuDryer(R.drawable.device_list_dryer),
    BaiLeFuWaterHeater(R.drawable.device_list_water_heater),

    BaiLeFuFan(R.drawable.device_list_fan),
    UnknownGenericModule(R.drawable.device_list_unknown_generic),
    InfraredSensor(R.drawable.device_list_infradred_sensor),
    /**
     * VankeEcoTower reuses the air conditioner controller drawable, so it looks the same as
     * AcController in the list.
     */
    VankeEcoTower(R.drawable.device_list_ac_controller),
    TaTaDoor(R.drawable.device_list_tata_door),
    KecoShutter(R.drawable.device_list_shutter),
    // kinds the current device list (mvp DeviceUtil) names
    Curtain(R.drawable.device_list_curtain),
    Shutter(R.drawable.device_list_shutter),
    YiLinRadiantFloor(R.drawable.device_list_radiant_floor),
    AirQuality_EnvironmentSensor(R.drawable.device_list_environment_sensor),
    ZKSR_WaterPurifier(R.drawable.device_list_water_purifier),
    ZKSR_FreshAirMachine(R.drawable.device_list_fresh_air),
    MeterSwitch(R.drawable.device_list_meter_switch),
    AcController(R.drawable.device_list_ac_controller),
    PixelProSingle(R.drawable.device_list_pixel_pro_single),
    PixelProDouble(R.drawable.device_list_pixel_pro_double),
    PixelProTriple(R.drawable.device_list_pixel_pro_triple),
    FenvavelCamera(R.drawable.device_list_camera),
    DoorLock(R.drawable.device_list_door_lock),
    InfraredRemote(R.drawable.device_list_infrared_remote),
    SNP_INSIDE(R.drawable.device_list_snp_inside),


    // Special UI item
    AddDevice(R.drawable.device_list_add_device);

    /**
     * The annotation lets Android lint flag any constant whose value is not a drawable resource.
     */
    @DrawableRes
    private final int iconResId;

    DeviceIcon(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * Returns the raw resource id; the caller must still resolve it through Android resources to
     * get a Drawable.
     */
    public int getIconResId() {
        return iconResId;
    }

}
