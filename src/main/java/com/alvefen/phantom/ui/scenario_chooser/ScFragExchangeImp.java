/*
 * Callbacks that the chooser fragments call on their host activity to open a zone's scenarios,
 * deliver a chosen zone-scenario pairing, or change the title.
 */
package com.alvefen.phantom.ui.scenario_chooser;

import com.alvefen.phantom.models.newmodels.Zone;
import com.alvefen.phantom.models.newmodels.ZoneScenario;

public interface ScFragExchangeImp {
    void selectScenarioFragment(Zone zone);

    void update(ZoneScenario zoneScenario);

    void setTargetTitle(String title);
}
