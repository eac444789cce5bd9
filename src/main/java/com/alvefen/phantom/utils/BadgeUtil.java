package com.alvefen.phantom.utils;

import android.widget.FrameLayout;

/**
 * The badge corner of a device tile (DeviceGridFragment).
 */
public class BadgeUtil {

    /** Removes whatever badge the tile shows. */
    public static void clearBadge(FrameLayout badgeLayout) {
        badgeLayout.removeAllViews();
    }
}
