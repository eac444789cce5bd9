/*
 * Request body bundling app_id, app_secret and refresh_token, each copied directly from one of the
 * constructor's three string arguments.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiRefreshToken {
    public String app_id;
    public String app_secret;
    public String refresh_token;

    public ApiRefreshToken(String appId, String appSecret, String refreshToken) {
        this.app_id = appId;
        this.app_secret = appSecret;
        this.refresh_token = refreshToken;
    }
}
