/*
 * Response wrapping a DuyaCurtain, alongside the base status fields.
 */
package com.alvefen.mvp.data.remote.response;

import com.alvefen.mvp.data.device.DuyaCurtain;

public class CurtainResponse extends BaseResponse {

    public DuyaCurtain curtain;
}
