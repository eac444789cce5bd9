/*
 * One entry linked to a scenario by scenario_id, carrying a device type and name, an on/off flag,
 * brightness, hue, target temperature, mode and several optional ids. The fields are public and
 * can also be reached through getters and setters, which read and write the same fields without
 * checks. Values put in through either path are read back unchanged by the other.
 */
package com.alvefen.mvp.data.db.model;

public class ScenarioContentItem {
    public Long id;
    public Long scenario_id;
    public String type;
    public String device_type;
    public String device_name;
    /**
     * The primitive fields here cannot hold null. After the no-argument constructor they are false
     * or 0, while the Long ids stay null until set.
     */
    public boolean turned_on;
    public Long bulb_id;
    public float brightness;
    public float hue;
    public Long eco_tower_id;
    public float target_temperature;
    public int mode;
    public Long generic_module_id;
    public String info;
    public String stash;
    public Long door_access_id;
    public boolean virtual;

    /**
     * Arguments are positional in field order. brightness, hue and target_temperature are all
     * floats and the ids are all Long, so a misplaced argument still compiles.
     */
    public ScenarioContentItem(Long id, Long scenario_id, String type, String device_type, String device_name, boolean turned_on, Long bulb_id, float brightness, float hue, Long eco_tower_id, float target_temperature, int mode, Long generic_module_id, String info, String stash, Long door_access_id, boolean virtual) {
        this.id = id;
        this.scenario_id = scenario_id;
        this.type = type;
        this.device_type = device_type;
        this.device_name = device_name;
        this.turned_on = turned_on;
        this.bulb_id = bulb_id;
        this.brightness = brightness;
        this.hue = hue;
        this.eco_tower_id = eco_tower_id;
        this.target_temperature = target_temperature;
        this.mode = mode;
        this.generic_module_id = generic_module_id;
        this.info = info;
        this.stash = stash;
        this.door_access_id = door_access_id;
        this.virtual = virtual;
    }

    /**
     * Leaves ids and strings null and every primitive at false or 0.
     */
    public ScenarioContentItem() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getScenario_id() {
        return scenario_id;
    }

    public void setScenario_id(Long scenario_id) {
        this.scenario_id = scenario_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    /**
     * Named with get rather than is, matching the field name; it returns the public field as it
     * stands.
     */
    public boolean getTurned_on() {
        return turned_on;
    }

    public void setTurned_on(boolean turned_on) {
        this.turned_on = turned_on;
    }

    public Long getBulb_id() {
        return bulb_id;
    }

    public void setBulb_id(Long bulb_id) {
        this.bulb_id = bulb_id;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public Long getEco_tower_id() {
        return eco_tower_id;
    }

    public void setEco_tower_id(Long eco_tower_id) {
        this.eco_tower_id = eco_tower_id;
    }

    public float getTarget_temperature() {
        return target_temperature;
    }

    public void setTarget_temperature(float target_temperature) {
        this.target_temperature = target_temperature;
    }

    /**
     * A plain int with no range check applied here.
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Long getGeneric_module_id() {
        return generic_module_id;
    }

    public void setGeneric_module_id(Long generic_module_id) {
        this.generic_module_id = generic_module_id;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getStash() {
        return stash;
    }

    public void setStash(String stash) {
        this.stash = stash;
    }

    public Long getDoor_access_id() {
        return door_access_id;
    }

    public void setDoor_access_id(Long door_access_id) {
        this.door_access_id = door_access_id;
    }

    public boolean getVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }
}
