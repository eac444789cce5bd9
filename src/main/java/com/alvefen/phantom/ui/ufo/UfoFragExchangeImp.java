/*
 * Implemented by UfoActivity to hand out its ApiService and to take scenario updates into its
 * pager adapter.
 */
package com.alvefen.phantom.ui.ufo;

import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.models.newmodels.ScenarioType;

public interface UfoFragExchangeImp {
    ApiService getHttpService();

    void updateScenarioType(ScenarioType scenarioType);
}
