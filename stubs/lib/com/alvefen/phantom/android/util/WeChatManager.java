// Stand-in for the app's WeChat share helper (the WeChat SDK it wraps is not served). No share service is here:
// a share is not sent and answers false.
package com.alvefen.phantom.android.util;

import android.graphics.Bitmap;

public class WeChatManager {

    /** Where a share goes: a chat, the timeline, or the favourites. */
    public enum Scene {
        Session, TimeLine, Favorite
    }

    private static final WeChatManager INSTANCE = new WeChatManager();

    public static WeChatManager getInstance() {
        return INSTANCE;
    }

    /** Shares a web page with its title and thumbnail; false: WeChat is not available. */
    public boolean shareWebPage(String url, String title, Bitmap thumbnail, Scene scene) {
        return false;
    }
}
