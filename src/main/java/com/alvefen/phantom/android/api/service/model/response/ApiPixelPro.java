/*
 * Parsed reply holding one PixelPro object and no success or error fields.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.models.newmodels.PixelPro;

public class ApiPixelPro {
  public PixelPro pixel_pro;
}
