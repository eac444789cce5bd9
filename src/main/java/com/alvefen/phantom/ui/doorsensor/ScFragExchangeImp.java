/*
 * Contract the hosting activity fulfils for the zone and scenario chooser fragments: navigation,
 * title, shared HTTP service and origin tag.
 */
package com.alvefen.phantom.ui.doorsensor;

import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.models.newmodels.Zone;

public interface ScFragExchangeImp {
    void selectScenarioFragment(Zone zone);

    void setTargetTitle(String title);

    ApiService getHttpService();

    int getFromTag();
}
