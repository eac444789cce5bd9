/*
 * Reads and clears the stored user access token through PhantomUtil with the held Context.
 * getToken returns it, and invalidateTokenCache overwrites it.
 */
package com.alvefen.phantom.android.api.service;

import android.content.Context;

import com.alvefen.phantom.utils.PhantomUtil;

public class TokenManager {

    private final Context context;

    public TokenManager(Context context) {
        this.context = context;
    }

    public String getToken(long userId) {
        return PhantomUtil.getUserAccessToken(context);
    }

    public void invalidateTokenCache(String invalidToken) {
        PhantomUtil.setUserAccessToken(context, "");
    }
}
