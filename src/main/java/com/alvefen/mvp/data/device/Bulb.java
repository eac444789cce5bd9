package com.alvefen.mvp.data.device;

/**
 * brightness and hue are fractions from 0 to 1.
 */
public class Bulb extends BasicDevice {

    public boolean turned_on;
    public float brightness;
    public float hue;
}
