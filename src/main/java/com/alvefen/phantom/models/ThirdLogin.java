/*
 * Holds one third-party sign-in: the platform it came from, its tokens and expiry, and the
 * account's profile fields.
 */
package com.alvefen.phantom.models;

public class ThirdLogin {
    /**
     * These three constants are the platform values defined here.
     */
    public static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_WECHAT = "wechat";
    public static final String PLATFORM_WEIBO = "weibo";
    public String platform;
    public String access_token;
    public String expiration;
    public String refresh_token;
    public String gender;
    public String nickname;
    public String uid;
    public String open_id;
    public String icon_url;
}
