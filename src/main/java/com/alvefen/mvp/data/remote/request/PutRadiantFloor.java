/*
 * Plain settings record for a radiant floor: power, temperature, time and week.
 */
package com.alvefen.mvp.data.remote.request;

public class PutRadiantFloor {
    public int hour;
    public int min;
    public boolean power;
    public Long id;
    public float temperature;
    public int week;
}
