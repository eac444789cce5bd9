/*
 * Holds an OAuth client id, its redirect URI and its scope string.
 */
package com.alvefen.phantom.android.api.model;

public class OAuthInfo {

    public String id;
    public String redirect_uri;
    public String scopes;

}
