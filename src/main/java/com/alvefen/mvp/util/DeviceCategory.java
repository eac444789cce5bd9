package com.alvefen.mvp.util;

public class DeviceCategory {

    /**
     * Each constant keeps its category string in a private field with no getter, so only this enum
     * reads it. Bulb holds "nova2", not its own name.
     */
    public enum Category {
        //灯
        Bulb("nova2"),
        //墙壁开关
        WallSwitch("wall_switch"),
        //排插
        Switch("switch"),
        //门窗传感器
        DoorSensor("door_sensor"),
        //路由器
        Router("router"),
        //红外传感器
        InfraredSensor("infrared_sensor"),
        //像素面板
        PixelPro("pixel_pro"),
        //遥控器
        InfraredRemote("infrared_remote"),
        //模组
        SnpInside("snp_inside"),
        //智能门锁
        DoorLock("door_lock"),
        //电表
        MeterSwitch("meter_switch_module"),
        //空调
        AcController("ac_controller"),
        //新风机
        FreshAirMachine("fresh_air_machine"),
        //窗帘
        Curtain("curtain"),
        //环境传感器
        EnvironmentSensor("environment_sensor"),
        //净水器
        WaterPurifier("water_purifier");


        private String categoryIdentifier;

        Category(String s) {
            this.categoryIdentifier = s;
        }

        /** The device type of the category with this string (the type of the same name), or Unknown. */
        public static DeviceUtil.Type typeOf(String categoryIdentifier) {
            for (Category category : values()) {
                for (DeviceUtil.Type type : DeviceUtil.Type.values()) {
                    if (category.categoryIdentifier.equals(categoryIdentifier) && type.name().equals(category.name())) {
                        return type;
                    }
                }
            }
            return DeviceUtil.Type.Unknown;
        }
    }
}
