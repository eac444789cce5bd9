/*
 * Response wrapping one RadiantFloor, alongside the base status fields.
 */
package com.alvefen.mvp.data.remote.response;

import com.alvefen.mvp.data.device.RadiantFloor;

public class RadiantFloorResponse extends BaseResponse {
    public RadiantFloor radiant_floor;
}
