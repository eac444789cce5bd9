/*
 * Request body that wraps the new name in a wall_switch object, giving the nested shape
 * wall_switch.name instead of a bare name field.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiRenameWallSwitch {

    public WallSwitchWrapper wall_switch;

    public ApiRenameWallSwitch(String name) {
        wall_switch = new WallSwitchWrapper(name);
    }

    public static class WallSwitchWrapper {
        public String name;

        public WallSwitchWrapper(String name) {
            this.name = name;
        }
    }
}
