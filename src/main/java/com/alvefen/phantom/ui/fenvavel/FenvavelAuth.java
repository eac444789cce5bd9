/*
 * Holds an authorization result: access and refresh tokens, a user id, an expiry value and a
 * scope.
 */
package com.alvefen.phantom.ui.fenvavel;

public class FenvavelAuth {
    public String access_token;
    public String uid;
    public String refresh_token;
    public long expires_in;
    public String scope;
}
