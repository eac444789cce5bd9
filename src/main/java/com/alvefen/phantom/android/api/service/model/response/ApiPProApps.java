/*
 * Parsed reply holding only a list of PixelPro.App entries, with no success flag.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.models.newmodels.PixelPro;

import java.util.List;

public class ApiPProApps {
    public List<PixelPro.App> apps;
}
