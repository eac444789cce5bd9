/*
 * Response wrapping one Device in infrared_remote, alongside the base status fields.
 */
package com.alvefen.mvp.data.remote.response;

import com.alvefen.mvp.data.db.model.Device;

public class InfraredRemoteResponse extends BaseResponse {
    public Device infrared_remote;
}
