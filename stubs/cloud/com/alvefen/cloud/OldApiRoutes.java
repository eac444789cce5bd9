package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's paths for the old data layer (RestfulApi, sent by ApiService): bulbs, zones and their
 * bulbs, scenarios, device order. Rows carry the owner's "user_id"; replies are in the shape the old models parse.
 * Zones are the rooms AreaSceneRoutes keeps (table areas; the home area, which holds the devices in no room, is
 * no zone): a zone's id is its area's id, its bulbs are the bulbs its area names (by identifier). Scenarios are
 * its scenes (table scenes), a scenario's zone_id being its scene's area_id.
 */
class OldApiRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/bulbs\\.json", true, call -> mine(cloud, "bulbs", call.user));
        cloud.route("GET", "/api/zones\\.json", true, call -> {
            JsonArray zones = new JsonArray();
            for (JsonElement row : zones(cloud)) {
                zones.add(withBulbs(cloud, row.getAsJsonObject()));
            }
            return zones;
        });
        cloud.route("POST", "/api/zones\\.json", true, call -> {
            JsonObject area = new JsonObject();
            area.addProperty("id", cloud.nextId("areas"));
            area.addProperty("is_home", false);
            area.add("device_identifiers", new JsonArray());
            writeZone(cloud, area, call.body());
            cloud.table("areas").add(area);
            return withBulbs(cloud, zone(cloud, area));
        });
        cloud.route("PUT", "/api/zones/(\\d+)\\.json", true, call -> {
            JsonObject area = room(cloud, call.id(1));
            if (area == null) {
                return CloudStandIn.json(404, CloudStandIn.error("not found"));
            }
            writeZone(cloud, area, call.body());
            return CloudStandIn.ok();
        });
        cloud.route("DELETE", "/api/zones/(\\d+)\\.json", true, call -> {
            cloud.table("areas").remove(room(cloud, call.id(1)));
            return CloudStandIn.ok();
        });
        cloud.route("GET", "/api/scenarios\\.json", true, call -> {
            JsonArray scenarios = new JsonArray();
            for (JsonElement row : cloud.table("scenes")) {
                String zoneId = call.query("zone_id");
                if (zoneId == null || zoneId.equals(row.getAsJsonObject().get("area_id").getAsString())) {
                    scenarios.add(scenario(row.getAsJsonObject()));
                }
            }
            return scenarios;
        });
        cloud.route("POST", "/api/scenarios\\.json", true, call -> {
            JsonObject body = call.body();
            JsonObject scene = new JsonObject();
            scene.addProperty("id", cloud.nextId("scenes"));
            scene.addProperty("icon", 0);
            scene.add("area_id", body.get("zone_id"));
            scene.addProperty("position", cloud.nextId("scenes"));
            cloud.table("scenes").add(scene);
            writeScenario(cloud, scene, body);
            JsonObject result = CloudStandIn.ok();
            result.add("scenario", scenario(scene));
            return result;
        });
        cloud.route("PUT", "/api/scenarios/(\\d+)\\.json", true, call -> {
            JsonObject scene = cloud.find("scenes", "id", call.id(1));
            if (scene == null) {
                return CloudStandIn.json(404, CloudStandIn.error("not found"));
            }
            writeScenario(cloud, scene, call.body());
            JsonObject result = CloudStandIn.ok();
            result.add("scenario", scenario(scene));
            return result;
        });
        cloud.route("GET", "/api/scenarios/(\\d+)\\.json", true, call -> {
            JsonObject scene = cloud.find("scenes", "id", call.id(1));
            return scene == null ? CloudStandIn.json(404, CloudStandIn.error("not found")) : scenario(scene);
        });
        cloud.route("DELETE", "/api/scenarios/(\\d+)\\.json", true, call -> {
            cloud.table("scenes").remove(cloud.find("scenes", "id", call.id(1)));
            return CloudStandIn.ok();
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

    /**
     * An old scenario's name and items onto its scene; the scene's icon, area and position stay. A new item gets
     * its id (unique over all scenes' items, as the app keys them) and its scenario's id.
     */
    private static void writeScenario(CloudStandIn cloud, JsonObject scene, JsonObject body) {
        scene.add("name", body.get("name"));
        JsonElement items = body.get("scenario_content_items_attributes");
        scene.add("scenario_content_items", items == null || items.isJsonNull() ? new JsonArray() : items);
        for (JsonElement item : scene.getAsJsonArray("scenario_content_items")) {
            if (!item.getAsJsonObject().has("id")) {
                long id = 0;
                for (JsonElement other : cloud.table("scenes")) {
                    for (JsonElement used : other.getAsJsonObject().getAsJsonArray("scenario_content_items")) {
                        id = Math.max(id, used.getAsJsonObject().has("id") ? used.getAsJsonObject().get("id").getAsLong() : 0);
                    }
                }
                item.getAsJsonObject().addProperty("id", id + 1);
            }
            item.getAsJsonObject().add("scenario_id", scene.get("id"));
        }
    }

    /** A scene as the old API's scenario: {id, name, zone_id (its area's id), scenario_content_items}. */
    private static JsonObject scenario(JsonObject scene) {
        JsonObject scenario = new JsonObject();
        scenario.add("id", scene.get("id"));
        scenario.add("name", scene.get("name"));
        scenario.add("zone_id", scene.get("area_id"));
        scenario.add("scenario_content_items", scene.get("scenario_content_items"));
        return scenario;
    }

    /** The zone's name, signature and bulbs (bulb_ids) onto its area; the area's devices that are no bulbs stay. */
    private static void writeZone(CloudStandIn cloud, JsonObject area, JsonObject body) {
        area.add("name", body.get("name"));
        area.add("signature", body.get("signature"));
        JsonArray identifiers = new JsonArray();
        for (JsonElement identifier : area.getAsJsonArray("device_identifiers")) {
            if (cloud.find("bulbs", "device_identifier", identifier.getAsString()) == null) {
                identifiers.add(identifier);
            }
        }
        if (body.has("bulb_ids") && !body.get("bulb_ids").isJsonNull()) {
            for (String id : body.get("bulb_ids").getAsString().split(",")) {
                JsonObject bulb = id.trim().isEmpty() ? null : cloud.find("bulbs", "id", Long.parseLong(id.trim()));
                if (bulb != null && !identifiers.contains(bulb.get("device_identifier"))) {
                    identifiers.add(bulb.get("device_identifier"));
                }
            }
        }
        area.add("device_identifiers", identifiers);
        AreaSceneRoutes.takeDevices(cloud, area);
    }

    /** The area with this id if it is a room (not the home area), or null. */
    private static JsonObject room(CloudStandIn cloud, long id) {
        JsonObject area = cloud.find("areas", "id", id);
        return area == null || area.get("is_home").getAsBoolean() ? null : area;
    }

    /** The rooms as zones: {id, name, signature, bulb_ids}. */
    static JsonArray zones(CloudStandIn cloud) {
        JsonArray zones = new JsonArray();
        for (JsonElement row : cloud.table("areas")) {
            if (!row.getAsJsonObject().get("is_home").getAsBoolean()) {
                zones.add(zone(cloud, row.getAsJsonObject()));
            }
        }
        return zones;
    }

    private static JsonObject zone(CloudStandIn cloud, JsonObject area) {
        JsonObject zone = new JsonObject();
        zone.add("id", area.get("id"));
        zone.add("name", area.get("name"));
        zone.add("signature", area.has("signature") ? area.get("signature") : new com.google.gson.JsonPrimitive(0));
        JsonArray ids = new JsonArray();
        for (JsonElement identifier : area.getAsJsonArray("device_identifiers")) {
            JsonObject bulb = cloud.find("bulbs", "device_identifier", identifier.getAsString());
            if (bulb != null) {
                ids.add(bulb.get("id"));
            }
        }
        zone.add("bulb_ids", ids);
        return zone;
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
