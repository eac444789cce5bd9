/*
 * Maps a zone signature number to its icon: -1 and -2 give the scenario and add icons, 0 to 6 give
 * the room icons, and any other value returns null, which callers must handle.
 */
package com.alvefen.phantom.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alvefen.phantom.R;

public class ZoneSignatureFactory {
    public static Drawable getSignatureDrawable(Context context, int signature) {
        Drawable drawable = null;
        // Each case loads a new drawable from resources; there is no default branch, so an unknown
        // signature keeps the null initial value.
        switch (signature) {
            case -1:
                drawable = context.getResources().getDrawable(R.drawable.ic_zone_scenario);
                break;
            case -2:
                drawable = context.getResources().getDrawable(R.drawable.ic_zone_add);
                break;
            case 0:
                drawable = context.getResources().getDrawable(R.drawable.ic_zone_dinning_room);
                break;
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.ic_zone_toilet);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.ic_zone_vestibule);
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.drawable.ic_zone_bedtime);
                break;
            case 4:
                drawable = context.getResources().getDrawable(R.drawable.ic_zone_parlor);
                break;
            case 5:
                drawable = context.getResources().getDrawable(R.drawable.ic_zone_kitchen);
                break;
            case 6:
                drawable = context.getResources().getDrawable(R.drawable.ic_zone_study);
                break;
        }
        return drawable;
    }
}
