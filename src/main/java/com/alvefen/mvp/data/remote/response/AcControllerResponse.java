/*
 * Response wrapping one AcController, alongside the success flag and message inherited from
 * BaseResponse.
 */
package com.alvefen.mvp.data.remote.response;

import com.alvefen.mvp.data.db.model.AcController;

public class AcControllerResponse extends BaseResponse {

    public AcController acController;
}
