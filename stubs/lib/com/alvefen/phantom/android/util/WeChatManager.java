// Stand-in for the app's WeChat share wrapper (the WeChat SDK it wraps is not served). No WeChat app is
// here: the API reports it not installed and not supported, and each share or send answers false (nothing sent).
package com.alvefen.phantom.android.util;

import android.content.Context;
import android.graphics.Bitmap;

public class WeChatManager {

    /** Where a share goes: a chat, the timeline, or the favourites. */
    public enum Scene {
        Session, TimeLine, Favorite
    }

    /** What callers ask of the WeChat API object. */
    public static class Api {
        public boolean isWXAppInstalled() {
            return false;
        }

        public boolean isWXAppSupportAPI() {
            return false;
        }
    }

    private static WeChatManager instance;

    private final Api api = new Api();

    public static synchronized void init(Context context) {
        getInstance();
    }

    public static synchronized WeChatManager getInstance() {
        if (instance == null) {
            instance = new WeChatManager();
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }

    public boolean sendText(String text, Scene scene) {
        return false;
    }

    public boolean sendImage(Bitmap bitmap, Scene scene) {
        return false;
    }

    public boolean sendWebPage(String url, String title, String description, Bitmap thumb, Scene scene) {
        return false;
    }

    /** Shares a web page with its title and thumbnail; false: WeChat is not available. */
    public boolean shareWebPage(String url, String title, Bitmap thumbnail, Scene scene) {
        return false;
    }
}
