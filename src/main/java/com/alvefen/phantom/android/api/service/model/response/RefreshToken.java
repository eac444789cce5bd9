/*
 * Parsed token reply holding the access and refresh token strings, the token type, and the numeric
 * expires_in and timestamp values.
 */
package com.alvefen.phantom.android.api.service.model.response;

/**
 * {"access_token":"ACCESS_TOKEN_PLACEHOLDER","expires_in":3600,"token_type":"bearer","refresh_token":"REFRESH_TOKEN_PLACEHOLDER","timestamp":1435739531}
 */
public class RefreshToken {

    public String access_token;
    public long expires_in;
    public String token_type;
    public String refresh_token;
    public long timestamp;
}
