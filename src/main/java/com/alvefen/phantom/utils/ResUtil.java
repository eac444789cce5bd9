package com.alvefen.phantom.utils;

import com.alvefen.phantom.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Zone icons by signature: a zone's signature is its icon's position in the list (0 to 6, the
 * room icons of ZoneSignatureFactory).
 */
public class ResUtil {

    private static final int[] ZONE_ICONS = {
            R.drawable.ic_zone_dinning_room, R.drawable.ic_zone_toilet, R.drawable.ic_zone_vestibule,
            R.drawable.ic_zone_bedtime, R.drawable.ic_zone_parlor, R.drawable.ic_zone_kitchen,
            R.drawable.ic_zone_study
    };

    /** One map per icon, its drawable under "zoneIcon", in signature order. */
    public static ArrayList<HashMap<String, Integer>> initZoneIconMap() {
        ArrayList<HashMap<String, Integer>> list = new ArrayList<>();
        for (int icon : ZONE_ICONS) {
            HashMap<String, Integer> map = new HashMap<>();
            map.put("zoneIcon", icon);
            list.add(map);
        }
        return list;
    }

    public static int getZoneImageRes(int signature) {
        return signature >= 0 && signature < ZONE_ICONS.length ? ZONE_ICONS[signature] : R.drawable.ic_zone_scenario;
    }
}
