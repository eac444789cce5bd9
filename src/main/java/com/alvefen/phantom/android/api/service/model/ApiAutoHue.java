/*
 * Request body with one auto_hue flag, copied from the constructor argument.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiAutoHue {
    public boolean auto_hue;

    public ApiAutoHue(boolean auto) {
        auto_hue = auto;
    }
}
