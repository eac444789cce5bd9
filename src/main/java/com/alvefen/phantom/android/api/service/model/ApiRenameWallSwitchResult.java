/*
 * Response for a wall switch rename: the updated WallSwitch, a success flag and a reason.
 */
package com.alvefen.phantom.android.api.service.model;

import com.alvefen.phantom.android.api.model.WallSwitch;

public class ApiRenameWallSwitchResult {
    public WallSwitch wall_switch;

    public boolean success;
    public String reason;
}
