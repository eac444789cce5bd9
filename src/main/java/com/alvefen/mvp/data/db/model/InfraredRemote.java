/*
 * Flattens a Device's status into the power, mode, temperature and fan fields of a remote, next to
 * the mode and wind strings and the temperature bounds.
 */
package com.alvefen.mvp.data.db.model;

public class InfraredRemote {
    /**
     * The constructor does not apply these bounds, so temp can fall outside 16 to 32.
     */
    public static final int MAX_TEMP=32;
    public static final int MIN_TEMP=16;
    public static final String MODE_HOT="hot";
    public static final String MODE_SUPPLY="supply";
    public static final String MODE_COLD="cold";
    public static final String MODE_AUTO="auto";
    public static final String MODE_HUMIDITY="humidity";
    public static final String WIND_AUTO="auto";
    public static final String WIND_HIGH="high";
    public static final String WIND_MEDIUM="middle";
    public static final String WIND_LOW="low";
    public Long id;
    public boolean on_off;
    public String mode;
    public int temp;
    public String fan;

    public InfraredRemote(Device dev){
        // A null device leaves id, mode and fan null, on_off false and temp 0. A non-null device
        // needs a status whose power is not null, since power is unboxed into on_off.
        if(dev!=null){
            this.id=dev.getId();
            this.on_off=dev.getStatus().power;
            this.mode=dev.getStatus().mode;
            this.temp=dev.getStatus().getTemperature();
            this.fan=dev.getStatus().wind;
        }
    }
}
