/*
 * Parsed reply adding one PixelPro.Gesture, in field mode_image, to BadResponse's success and
 * message fields.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.models.newmodels.PixelPro;

public class ApiCreatePProIcon extends BadResponse {

    public PixelPro.Gesture mode_image;
}
