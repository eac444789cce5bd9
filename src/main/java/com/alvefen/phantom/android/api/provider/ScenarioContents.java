/*
 * Names the provider path and column names for scenario content rows, and builds the URI for the
 * contents of one scenario, for example CONTENT_URI/scenario/12 for scenarioId 12.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentUris;
import android.net.Uri;

public class ScenarioContents extends PhantomContracts {

    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("scenario_contents").build();

    public static Uri buildGetScenarioContentsUri(long scenarioId) {
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("scenario"), scenarioId).build();
    }

    public interface Columns {
        String ID = "scenario_content_id";
        /**
         * The delete_scenario trigger matches this column against old.scenario_id, so a scenario's
         * contents are removed with it.
         */
        String SCENARIO_ID = "scenario_id";
        String TYPE = "scenario_content_type";
        String INFO = "scenario_content_info";
        String TURNED_ON = "scenario_content_turned_on";
        String BULB_ID = "scenario_content_bulb_id";
        String BULB_BRIGHTNESS = "scenario_content_bulb_brightness";
        String BULB_HUE = "scenario_content_bulb_hue";
        String ECO_TOWER_ID = "scenario_content_eco_id";
        String ECO_TOWER_TEMPERATURE = "scenario_content_eco_temperature";
        String STASH = "scenario_content_stash";
        String DESTROY = "scenario_content_destroy";
        String GENERIC_MODULE_ID = "scenario_content_generic_module_id";
        String GENERIC_MODULE_MODE = "scenario_content_generic_module_mode";
    }

}
