/*
 * Request body carrying float brightness and hue values, passed through without range checks.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiTuneBulb {
    public float brightness;
    public float hue;

    public ApiTuneBulb(float brightness, float hue) {
        this.brightness = brightness;
        this.hue = hue;
    }
}
