/*
 * Holds one bulb's record in nullable wrapper fields, so any value can be absent. ChannelBulbDao
 * reads and writes it only through the getters, the setters and the five-argument constructor.
 */
package com.alvefen.mvp.data.db.model;

/**
 * Entity stored by ChannelBulbDao: a bulb wired to one channel of a switch, as the switch
 * reports it.
 */
public class ChannelBulb {

    public Long id;
    public String bulb_identifier;
    public String name;
    public Integer channel;
    public Boolean turned_on;

    public ChannelBulb() {
    }

    /**
     * The argument order is id, bulb_identifier, name, channel, turned_on, which is the order
     * ChannelBulbDao.readEntity passes the columns in.
     */
    public ChannelBulb(Long id, String bulb_identifier, String name, Integer channel, Boolean turned_on) {
        this.id = id;
        this.bulb_identifier = bulb_identifier;
        this.name = name;
        this.channel = channel;
        this.turned_on = turned_on;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBulb_identifier() {
        return bulb_identifier;
    }

    public void setBulb_identifier(String bulb_identifier) {
        this.bulb_identifier = bulb_identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Boolean getTurned_on() {
        return turned_on;
    }

    public void setTurned_on(Boolean turned_on) {
        this.turned_on = turned_on;
    }
}
