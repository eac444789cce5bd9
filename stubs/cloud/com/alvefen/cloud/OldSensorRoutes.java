package com.alvefen.cloud;

import com.google.gson.JsonObject;

/**
 * The cloud stand-in's calls of the older door sensor, UFO and defence screens (com.alvefen.phantom.ui
 * .doorsensor, .ufo, .defense). They read and write the current screens' sensors (SensorSwitchRoutes' tables).
 */
class OldSensorRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("PUT", "/api/door_sensors/(\\d+)/notify_mode\\.json", true, call -> {
            JsonObject sensor = cloud.find("mvp_door_sensors", "id", call.id(1));
            if (sensor == null) return CloudStandIn.json(404, CloudStandIn.error("no door sensor"));
            sensor.add("notify_mode", call.body().get("notify_mode"));
            return sensor;
        });
    }
}
