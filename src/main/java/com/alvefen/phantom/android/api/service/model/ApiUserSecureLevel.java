/*
 * Request body carrying one integer secure_level_mask, set at construction.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUserSecureLevel {

    public int secure_level_mask;

    public ApiUserSecureLevel(int secureLevelMask) {
        secure_level_mask = secureLevelMask;
    }
}
