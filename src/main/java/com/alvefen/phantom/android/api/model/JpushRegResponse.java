package com.alvefen.phantom.android.api.model;

/**
 * The reply to a push registration (POST /api/mobile_registrations).
 */
public class JpushRegResponse {
    public boolean success;
}
