package com.alvefen.mvp.util;

import com.alvefen.mvp.data.db.model.ScenarioContentItem;

/**
 * The editor row of a scene item by its type: 0 a dimmable bulb (brightness, colour temperature), 1 an on/off
 * channel (wall switch or panel channel), 2 an eco tower, 3 a curtain (position 0..15), -1 any other module.
 */
public class ScenarioItemTypes {

    public static final String BULB = "ScenarioContentItems::Bulb";
    public static final String ECO_TOWER = "ScenarioContentItems::EcoTower";
    public static final String CURTAIN = "ScenarioContentItems::Curtain";
    public static final String GENERIC_MODULE = "ScenarioContentItems::GenericModule";

    public static int getItemType(ScenarioContentItem item) {
        if (BULB.equals(item.type)) {
            return "wall_switch".equals(item.device_type) || "pixel_pro".equals(item.device_type) ? 1 : 0;
        } else if (ECO_TOWER.equals(item.type)) {
            return 2;
        } else if (CURTAIN.equals(item.type)) {
            return 3;
        }
        return -1;
    }
}
