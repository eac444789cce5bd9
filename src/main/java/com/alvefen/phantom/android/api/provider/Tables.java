/*
 * Collects the table names used by the provider. Several of them match the path segments of this
 * package's content URIs, such as scenarios, suggestions, switches, switch_devices, logs and
 * user_secure.
 */
package com.alvefen.phantom.android.api.provider;

public interface Tables {
    String SCENARIOS = "scenarios";
    String SCENARIO_CONTENTS = "scenario_contents";
    String ZONES = "zones";
    String ZONE_DEVICES = "zone_devices";
    String BULBS = "bulbs";
    String ECO_TOWERS = "eco_towers";
    String INFRARED_SENSORS = "infrared_sensors";
    String DOOR_SENSORS = "door_sensors";
    String SWITCHES = "switches";
    String SUGGESTIONS = "suggestions";
    String SUGGESTION_CONTENTS = "suggestion_contents";
    /**
     * Has the same value as the path segment of SwitchDevices.CONTENT_URI.
     */
    String SWITCH_DEVICE = "switch_devices";
    String WALL_SWITCHES = "wall_switches";
    String WALL_SWITCH_CHANNELS = "wall_switch_channels";
    String WALL_SWITCH_CHANNEL_DEVICES = "wall_switch_channel_devices";
    String GENERIC_MODULE = "generic_module";
    String GENERIC_MODULE_MODE = "generic_module_mode";
    String GENERIC_MODULE_DATA = "generic_module_data";
    String ALARMS = "alarms";
    String USERS = "users";
    String USER_SECURE = "user_secure";
    String SCENARIO_IN_WIDGET = "scenario_in_widget";
    String ROUTERS = "routers";

    String VANKE_ECO_TOWER = "vanke_eco_towers";
    String FENVAVEL_CAMERA = "fenvavel_camera";

    /**
     * The value is "logs", the same segment used by UserLogs.CONTENT_URI.
     */
    String USER_LOG = "logs";
    /** The React Native apps the user installed (DBReactApp, through CommonProvider). */
    String REACT_APP = "react_app";
}
