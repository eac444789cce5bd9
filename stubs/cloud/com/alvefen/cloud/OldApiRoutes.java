package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's paths for the old data layer (RestfulApi, sent by ApiService): bulbs, zones and their
 * bulbs, scenarios, device order. Rows carry the owner's "user_id"; replies are in the shape the old models parse.
 */
class OldApiRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/bulbs\\.json", true, call -> mine(cloud, "bulbs", call.user));
        cloud.route("GET", "/api/zones\\.json", true, call -> {
            JsonArray zones = new JsonArray();
            for (JsonElement row : mine(cloud, "zones", call.user)) {
                zones.add(withBulbs(cloud, row.getAsJsonObject()));
            }
            return zones;
        });
        cloud.route("POST", "/api/zones\\.json", true, call -> {
            JsonObject body = call.body();
            JsonObject zone = new JsonObject();
            zone.addProperty("id", cloud.nextId("zones"));
            zone.add("user_id", call.user.get("id"));
            writeZone(zone, body);
            cloud.table("zones").add(zone);
            return withBulbs(cloud, zone);
        });
        cloud.route("PUT", "/api/zones/(\\d+)\\.json", true, call -> {
            JsonObject zone = own(cloud.find("zones", "id", call.id(1)), call.user);
            if (zone == null) {
                return CloudStandIn.json(404, CloudStandIn.error("not found"));
            }
            writeZone(zone, call.body());
            return CloudStandIn.ok();
        });
        cloud.route("DELETE", "/api/zones/(\\d+)\\.json", true, call -> {
            JsonObject zone = own(cloud.find("zones", "id", call.id(1)), call.user);
            cloud.table("zones").remove(zone);
            return CloudStandIn.ok();
        });
        cloud.route("GET", "/api/scenarios\\.json", true, call -> {
            JsonArray scenarios = new JsonArray();
            for (JsonElement row : mine(cloud, "scenarios", call.user)) {
                String zoneId = call.query("zone_id");
                if (zoneId == null || zoneId.equals(row.getAsJsonObject().get("zone_id").getAsString())) {
                    scenarios.add(row);
                }
            }
            return scenarios;
        });
        cloud.route("POST", "/api/scenarios\\.json", true, call -> {
            JsonObject body = call.body();
            JsonObject scenario = new JsonObject();
            scenario.addProperty("id", cloud.nextId("scenarios"));
            scenario.add("user_id", call.user.get("id"));
            scenario.add("name", body.get("name"));
            scenario.add("zone_id", body.get("zone_id"));
            scenario.add("scenario_content_items", body.get("scenario_content_items_attributes"));
            cloud.table("scenarios").add(scenario);
            JsonObject result = CloudStandIn.ok();
            result.add("scenario", scenario);
            return result;
        });
        cloud.route("POST", "/api/scenarios/(\\d+)/apply\\.json", true, call -> {
            cloud.table("applied_scenarios").add(call.id(1));
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/api/devices/position\\.json", true, call -> {
            JsonArray positions = call.body().getAsJsonArray("positions");
            for (JsonElement element : positions) {
                JsonObject position = element.getAsJsonObject();
                JsonObject row = cloud.find("device_positions", "did", position.get("did").getAsString());
                if (row == null) {
                    row = new JsonObject();
                    row.add("user_id", call.user.get("id"));
                    row.add("did", position.get("did"));
                    cloud.table("device_positions").add(row);
                }
                row.add("position", position.get("position"));
            }
            return CloudStandIn.ok();
        });
    }

    private static void writeZone(JsonObject zone, JsonObject body) {
        zone.add("name", body.get("name"));
        zone.add("signature", body.get("signature"));
        JsonArray ids = new JsonArray();
        if (body.has("bulb_ids") && !body.get("bulb_ids").isJsonNull()) {
            for (String id : body.get("bulb_ids").getAsString().split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
        }
        zone.add("bulb_ids", ids);
    }

    /** The zone as the app reads it: its bulbs in full. */
    private static JsonObject withBulbs(CloudStandIn cloud, JsonObject zone) {
        JsonObject copy = zone.deepCopy();
        JsonArray bulbs = new JsonArray();
        for (JsonElement id : zone.getAsJsonArray("bulb_ids")) {
            JsonObject bulb = cloud.find("bulbs", "id", id.getAsLong());
            if (bulb != null) {
                bulbs.add(bulb);
            }
        }
        copy.remove("bulb_ids");
        copy.add("bulbs", bulbs);
        return copy;
    }

    static JsonArray mine(CloudStandIn cloud, String table, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : cloud.table(table)) {
            if (own(row.getAsJsonObject(), user) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject own(JsonObject row, JsonObject user) {
        return row != null && row.has("user_id") && row.get("user_id").getAsLong() == user.get("id").getAsLong()
                ? row : null;
    }
}
