/*
 * Request body that keeps its own copy of the scenario ids list.
 */
package com.alvefen.phantom.android.api.service.model;

import java.util.ArrayList;
import java.util.List;

public class ApiSetWallSwitchScenarioId {
    public List<Long> scenario_ids;

    public ApiSetWallSwitchScenarioId(List<Long> scenarioIds) {
        // Copying means later changes to the caller's list do not reach this request. A null list
        // throws here.
        scenario_ids = new ArrayList<>(scenarioIds.size());
        scenario_ids.addAll(scenarioIds);
    }
}
