/*
 * Curtain fields added to BasicDevice: an integer percent and three boolean settings.
 */
package com.alvefen.mvp.data.device;

public class DuyaCurtain extends BasicDevice {
    public int percent;
    public boolean limit_set;
    public boolean reverse;
    public boolean pull_and_launch;
}
