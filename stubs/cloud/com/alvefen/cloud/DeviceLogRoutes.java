package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud stand-in's device log for the old data layer (RestfulApi, sent by ApiService): the user's door sensors
 * (those of SensorSwitchRoutes' door sensor table that are on the device list) and their events, newest first, a
 * page at a time (seed stubs/cloud/seed/door_sensor_log.json). A page's next_cursor is the time of its oldest event;
 * the next page holds the older ones.
 */
class DeviceLogRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/door_sensors\\.json", true, call -> {
            JsonArray sensors = new JsonArray();
            for (JsonElement row : cloud.table("mvp_door_sensors")) {
                if (cloud.find("devices", "id", row.getAsJsonObject().get("id").getAsLong()) != null) {
                    sensors.add(row);
                }
            }
            return sensors;
        });
        cloud.route("GET", "/api/device_log\\.json", true, call -> {
            String cursor = call.query("next_cursor");
            long before = cursor == null ? Long.MAX_VALUE : Long.parseLong(cursor);
            int count = Integer.parseInt(call.query("count"));
            List<JsonObject> events = new ArrayList<>();
            for (JsonElement row : cloud.table("door_sensor_logs")) {
                JsonObject event = row.getAsJsonObject();
                if (event.get("device_type").getAsString().equals(call.query("device_type"))
                        && event.get("device_id").getAsString().equals(call.query("device_id"))
                        && event.get("timestamp").getAsLong() < before) {
                    events.add(event);
                }
            }
            events.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
            JsonArray data = new JsonArray();
            for (JsonObject event : events.subList(0, Math.min(count, events.size()))) {
                JsonObject log = new JsonObject();
                log.add("icon", event.get("icon"));
                log.add("message", event.get("message"));
                log.add("timestamp", event.get("timestamp"));
                data.add(log);
            }
            JsonObject page = new JsonObject();
            page.add("data", data);
            if (data.size() > 0) {
                page.addProperty("next_cursor", data.get(data.size() - 1).getAsJsonObject().get("timestamp").getAsString());
            }
            return page;
        });
    }
}
