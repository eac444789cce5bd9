/*
 * Carries the app id, app secret and refresh token, with constructor arguments stored in
 * snake_case fields.
 */
package com.alvefen.phantom.android.api.service.model.request;

public class RefreshTokenRequest {

    public String app_id;
    public String app_secret;
    public String refresh_token;

    public RefreshTokenRequest(String appId, String appSecret, String refreshToken) {
        this.app_id = appId;
        this.app_secret = appSecret;
        this.refresh_token = refreshToken;
    }
}
