package com.alvefen.phantom.utils;

import com.alvefen.phantom.R;

/**
 * Resource ids picked by model values.
 */
public class ResUtil {

    /**
     * A zone's image by its signature, as android.util.ZoneSignatureFactory draws it; 0 (no
     * image) for any other value.
     */
    public static int getZoneImageRes(int signature) {
        switch (signature) {
            case -1:
                return R.drawable.ic_zone_scenario;
            case -2:
                return R.drawable.ic_zone_add;
            case 0:
                return R.drawable.ic_zone_dinning_room;
            case 1:
                return R.drawable.ic_zone_toilet;
            case 2:
                return R.drawable.ic_zone_vestibule;
            case 3:
                return R.drawable.ic_zone_bedtime;
            case 4:
                return R.drawable.ic_zone_parlor;
            case 5:
                return R.drawable.ic_zone_kitchen;
            case 6:
                return R.drawable.ic_zone_study;
            default:
                return 0;
        }
    }
}
