package com.alvefen.mvp.data.db.model;

/**
 * One air conditioner behind an AC controller channel. mode is one of "auto", "cold", "hot",
 * "dehumidify" and "supply"; wind is one of "auto", "low", "middle" and "high".
 */
public class AcController {

    public Long id;
    public String name;
    public String channel_name;
    public boolean power;
    public int temperature;
    public String mode;
    public String wind;
}
