/*
 * Host contract for the pixel-pro fragments: a shared ApiService, plus scenario-update and
 * app-edit hooks.
 */
package com.alvefen.phantom.ui.pixelpro;

import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.models.newmodels.PixelPro;

import java.util.List;

public interface PProFragExchangeImp {

    ApiService getHttpService();

    void updateScenario(int type, long pixelProId, long bindId);

    void startActivityForAppEdit(List<PixelPro.App> apps);
}
