package com.alvefen.mvp.data.db.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Entity stored by AreaDao. The lists of scenes and devices are not columns: whoever loads an area
 * (from the server or from the other DAOs) fills them.
 */
public class Area {

    public Long id;
    public String name;
    /**
     * The home area holds every device not placed in another area and cannot be edited.
     */
    @SerializedName("is_home")
    public boolean isHome;

    public List<Scene> scenes;
    public List<Device> devices;

    public Area() {
    }

    public Area(Long id, String name, boolean isHome) {
        this.id = id;
        this.name = name;
        this.isHome = isHome;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsHome() {
        return isHome;
    }

    public void setIsHome(boolean isHome) {
        this.isHome = isHome;
    }
}
