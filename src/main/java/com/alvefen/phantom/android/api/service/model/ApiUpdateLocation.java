/*
 * Request body for a home location and the scenarios tied to it.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUpdateLocation {
    public double home_gaode_long;
    public double home_gaode_lat;
    public Long home_coming_scenario_id;
    public Long home_leaving_scenario_id;

    /**
     * The constructor takes longitude before latitude. enterScenarioId fills
     * home_coming_scenario_id and exitScenarioId fills home_leaving_scenario_id, and either may be
     * null.
     */
    public ApiUpdateLocation(double lon, double lat, Long enterScenarioId, Long exitScenarioId) {
        this.home_gaode_long = lon;
        this.home_gaode_lat = lat;
        this.home_coming_scenario_id = enterScenarioId;
        this.home_leaving_scenario_id = exitScenarioId;
    }
}
