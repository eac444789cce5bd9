/*
 * Response wrapping one SnpInside, alongside the base status fields.
 */
package com.alvefen.mvp.data.remote.response;

import com.alvefen.mvp.data.device.SnpInside;

public class SnpInsideResponse extends BaseResponse {

    public SnpInside snp_inside;
}
