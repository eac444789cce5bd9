/*
 * Parsed reply adding a list of PixelPro.App entries to BadResponse's YES/NO success and message
 * fields.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.models.newmodels.PixelPro;

import java.util.List;

public class ApiPProAppsById extends BadResponse {

  public List<PixelPro.App> pixel_apps;
}
