/*
 * Area membership is worked out on every read rather than stored per device: a device goes to the
 * first non-home area whose device_identifiers names it, and to the home area when none does.
 * Saving an area also strips its identifiers from every other area's list, so each device is
 * normally listed by at most one area. Scenes are sorted by position when read. A new scene takes
 * its id and its position from the same nextId value. The order route renumbers positions from 0
 * in the order the body gives, and ids it cannot find are skipped without using up a number. The
 * scene routes return PASS for old-API requests, which are marked by the Accept header or by a
 * body with no icon. CloudStandIn registers these routes before OldApiRoutes, so that route can
 * answer them instead. Scene items are numbered from 1 on each save. Their type comes from whether
 * the item has a generic_module_id. An alarm update copies every body field except id.
 */
package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud stand-in's areas (rooms) and scenes: areas with their devices and scenes, area add/rename/delete with
 * its devices, scene add/read/update/order/delete, and timer scenes (alarms). Tables (seed/areas_scenes.json):
 * devices (the user's devices as the app's Device reads them), areas {id, name, is_home, device_identifiers[]; an
 * old zone's signature}, scenes {id, name, icon, area_id, position, scenario_content_items[]}, alarms {id, name,
 * time, repeat, enabled, scenario_id}. The home area holds every device no other area names; the old zones are the
 * other areas and its scenes the old scenarios (OldApiRoutes).
 */
class AreaSceneRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/areas(\\.json)?", true, call -> {
            JsonObject reply = CloudStandIn.ok();
            JsonArray areas = new JsonArray();
            for (JsonElement row : cloud.table("areas")) {
                areas.add(area(cloud, row.getAsJsonObject()));
            }
            reply.add("areas", areas);
            return reply;
        });
        cloud.route("POST", "/api/areas(\\.json)?", true, call -> {
            JsonObject body = call.body();
            JsonObject row = new JsonObject();
            row.addProperty("id", cloud.nextId("areas"));
            row.add("name", body.get("name"));
            row.addProperty("is_home", false);
            row.add("device_identifiers", identifiers(body));
            takeDevices(cloud, row);
            cloud.table("areas").add(row);
            return areaReply(cloud, row);
        });
        cloud.route("PUT", "/api/areas/(\\d+)(\\.json)?", true, call -> {
            JsonObject row = cloud.find("areas", "id", call.id(1));
            if (row == null) {
                return CloudStandIn.json(404, CloudStandIn.error("no such area"));
            }
            JsonObject body = call.body();
            row.add("name", body.get("name"));
            row.add("device_identifiers", identifiers(body));
            takeDevices(cloud, row);
            return areaReply(cloud, row);
        });
        cloud.route("DELETE", "/api/areas/(\\d+)(\\.json)?", true, call -> {
            JsonObject row = cloud.find("areas", "id", call.id(1));
            if (row == null || row.get("is_home").getAsBoolean()) {
                return CloudStandIn.error("cannot delete this area");
            }
            cloud.table("areas").remove(row);
            return CloudStandIn.ok();
        });

        cloud.route("GET", "/api/scenarios/(\\d+)\\.json", true, call -> {
            if ("application/vnd.acmehome-v1+json".equals(call.request.getHeader("Accept"))) {
                return CloudStandIn.PASS; // the old API's client: OldApiRoutes
            }
            JsonObject row = cloud.find("scenes", "id", call.id(1));
            return row == null ? CloudStandIn.json(404, CloudStandIn.error("no such scene")) : sceneReply(row);
        });
        cloud.route("POST", "/api/scenarios\\.json", true, call -> {
            if (!call.body().has("icon")) {
                return CloudStandIn.PASS; // the old API's form (no icon): OldApiRoutes
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", cloud.nextId("scenes"));
            row.addProperty("position", cloud.nextId("scenes"));
            fillScene(cloud, call.body(), row);
            cloud.table("scenes").add(row);
            return sceneReply(row);
        });
        cloud.route("PUT", "/api/scenarios/(\\d+)\\.json", true, call -> {
            if (!call.body().has("icon")) {
                return CloudStandIn.PASS;
            }
            JsonObject row = cloud.find("scenes", "id", call.id(1));
            if (row == null) {
                return CloudStandIn.json(404, CloudStandIn.error("no such scene"));
            }
            fillScene(cloud, call.body(), row);
            return sceneReply(row);
        });
        cloud.route("PUT", "/api/scenarios/order\\.json", true, call -> {
            int position = 0;
            for (JsonElement id : call.body().getAsJsonArray("positions")) {
                JsonObject row = cloud.find("scenes", "id", id.getAsLong());
                if (row != null) {
                    row.addProperty("position", position++);
                }
            }
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/api/scenarios/delete\\.json", true, call -> {
            for (JsonElement id : call.body().getAsJsonArray("scenario_ids")) {
                JsonObject row = cloud.find("scenes", "id", id.getAsLong());
                if (row != null) {
                    cloud.table("scenes").remove(row);
                }
            }
            return CloudStandIn.ok();
        });

        cloud.route("GET", "/api/alarms\\.json", true, call -> {
            JsonObject reply = CloudStandIn.ok();
            reply.add("alarms", cloud.table("alarms"));
            return reply;
        });
        cloud.route("POST", "/api/alarms\\.json", true, call -> {
            JsonObject row = call.body();
            row.addProperty("id", cloud.nextId("alarms"));
            cloud.table("alarms").add(row);
            return alarmReply(row);
        });
        cloud.route("PUT", "/api/alarms/(\\d+)\\.json", true, call -> {
            JsonObject row = cloud.find("alarms", "id", call.id(1));
            if (row == null) {
                return CloudStandIn.json(404, CloudStandIn.error("no such timer"));
            }
            for (java.util.Map.Entry<String, JsonElement> field : call.body().entrySet()) {
                if (!field.getKey().equals("id")) {
                    row.add(field.getKey(), field.getValue());
                }
            }
            return alarmReply(row);
        });
        cloud.route("DELETE", "/api/alarms/(\\d+)\\.json", true, call -> {
            JsonObject row = cloud.find("alarms", "id", call.id(1));
            if (row != null) {
                cloud.table("alarms").remove(row);
            }
            return CloudStandIn.ok();
        });
    }

    /** An area row as the app reads it: with its devices and its scenes in their order. */
    static JsonObject area(CloudStandIn cloud, JsonObject row) {
        JsonObject area = new JsonObject();
        area.add("id", row.get("id"));
        area.add("name", row.get("name"));
        area.add("is_home", row.get("is_home"));
        JsonArray devices = new JsonArray();
        for (JsonElement device : cloud.table("devices")) {
            String identifier = device.getAsJsonObject().get("device_identifier").getAsString();
            JsonObject owner = owner(cloud, identifier);
            if (owner == row || owner == null && row.get("is_home").getAsBoolean()) {
                devices.add(device);
            }
        }
        area.add("devices", devices);
        List<JsonObject> scenes = new ArrayList<>();
        for (JsonElement scene : cloud.table("scenes")) {
            if (scene.getAsJsonObject().get("area_id").getAsLong() == row.get("id").getAsLong()) {
                scenes.add(scene.getAsJsonObject());
            }
        }
        scenes.sort((a, b) -> Long.compare(a.get("position").getAsLong(), b.get("position").getAsLong()));
        JsonArray sceneArray = new JsonArray();
        scenes.forEach(sceneArray::add);
        area.add("scenes", sceneArray);
        return area;
    }

    /** The area other than home that names this device, or null. */
    private static JsonObject owner(CloudStandIn cloud, String identifier) {
        for (JsonElement row : cloud.table("areas")) {
            JsonObject area = row.getAsJsonObject();
            if (!area.get("is_home").getAsBoolean() && area.has("device_identifiers")) {
                for (JsonElement named : area.getAsJsonArray("device_identifiers")) {
                    if (named.getAsString().equals(identifier)) {
                        return area;
                    }
                }
            }
        }
        return null;
    }

    /** A device is in one area: the area that takes it drops it from the others. */
    static void takeDevices(CloudStandIn cloud, JsonObject taker) {
        for (JsonElement row : cloud.table("areas")) {
            JsonObject area = row.getAsJsonObject();
            if (area == taker || !area.has("device_identifiers")) {
                continue;
            }
            JsonArray kept = new JsonArray();
            for (JsonElement named : area.getAsJsonArray("device_identifiers")) {
                if (!taker.getAsJsonArray("device_identifiers").contains(named)) {
                    kept.add(named);
                }
            }
            area.add("device_identifiers", kept);
        }
    }

    private static JsonArray identifiers(JsonObject body) {
        return body.has("device_identifiers") && body.get("device_identifiers").isJsonArray()
                ? body.getAsJsonArray("device_identifiers") : new JsonArray();
    }

    private static JsonObject areaReply(CloudStandIn cloud, JsonObject row) {
        JsonObject reply = CloudStandIn.ok();
        reply.add("area", area(cloud, row));
        return reply;
    }

    private static void fillScene(CloudStandIn cloud, JsonObject body, JsonObject row) {
        row.add("name", body.get("name"));
        row.add("icon", body.get("icon"));
        row.add("area_id", body.get("area_id"));
        JsonArray items = new JsonArray();
        if (body.has("scenario_content_items_attributes")) {
            long id = 1;
            for (JsonElement element : body.getAsJsonArray("scenario_content_items_attributes")) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                item.addProperty("id", id++);
                item.add("scenario_id", row.get("id"));
                item.addProperty("type", item.has("generic_module_id") && !item.get("generic_module_id").isJsonNull()
                        ? "ScenarioContentItems::GenericModule" : "ScenarioContentItems::Bulb");
                JsonObject device = cloud.find("devices", "id", item.get("bulb_id"));
                if (device != null) { // the edit screen's rows name their devices
                    item.add("device_name", device.get("name"));
                    item.add("device_type", device.get("device_type"));
                }
                items.add(item);
            }
        }
        row.add("scenario_content_items", items);
    }

    private static JsonObject sceneReply(JsonObject row) {
        JsonObject reply = CloudStandIn.ok();
        reply.add("scenario", row);
        return reply;
    }

    private static JsonObject alarmReply(JsonObject row) {
        JsonObject reply = CloudStandIn.ok();
        reply.add("alarm", row);
        return reply;
    }
}
