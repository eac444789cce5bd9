/*
 * Plain field holder for access and refresh tokens, expiry, type, timestamp and user agent.
 */
package com.alvefen.phantom.android.api.model;

public class Token {

    public String access_token;
    public String refresh_token;
    public int expires_in;
    public String token_type;

    public long timestamp;

    public String user_agent;
}
