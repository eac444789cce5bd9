package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's paths of the old screens (RestfulApi, sent by ApiService): the wall-switch list,
 * renaming a switch and renaming a bulb or a switch channel; a new bulb group (table bulb_groups); the rooms
 * with their bulbs and the bulbs in no room (OldApiRoutes.zones, table bulbs); the device
 * count by type (identifier letter) behind a QR code (table qr_codes, seed/add_device.json); the old
 * SNP switches and their bulbs or scenes (table old_switches), an old infrared sensor's
 * two scenes (table old_infrared_sensors; both seed/old_switches_sensors.json); the user's log (newest first, older
 * than from_timestamp, count at most); suggestions (a click on one counts in its "clicks"). Rows are the
 * wall_switches, bulbs, user_logs and suggestions tables
 * (seed/bulbs_switches_pixelpros.json, seed/old_api.json, seed/old_ui.json); the seeded wall switches belong to the one
 * seeded household, logs carry their owner's "user_id".
 */
class OldUiRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/wall_switches\\.json", true, call -> cloud.table("wall_switches"));
        cloud.route("GET", "/api/user_log\\.json", true, call -> {
            long from = Long.parseLong(call.query("from_timestamp"));
            int count = Integer.parseInt(call.query("count"));
            java.util.List<JsonObject> logs = new java.util.ArrayList<>();
            for (JsonElement log : OldApiRoutes.mine(cloud, "user_logs", call.user)) {
                if (log.getAsJsonObject().get("timestamp").getAsLong() < from) {
                    logs.add(log.getAsJsonObject());
                }
            }
            logs.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
            JsonArray page = new JsonArray();
            for (JsonObject row : logs.subList(0, Math.min(count, logs.size()))) {
                page.add(row);
            }
            return page;
        });
        cloud.route("GET", "/api/suggestions\\.json", true, call -> OldApiRoutes.mine(cloud, "suggestions", call.user));
        cloud.route("POST", "/api/suggestions/(\\d+)/click_on\\.json", true, call -> {
            JsonObject suggestion = cloud.find("suggestions", "id", call.id(1));
            suggestion.addProperty("clicks", suggestion.get("clicks").getAsInt() + 1);
            return CloudStandIn.ok();
        });
        cloud.route("PUT", "/wall_switches/(\\d+)", true, call -> {
            JsonObject wallSwitch = cloud.find("wall_switches", "id", call.id(1));
            if (wallSwitch == null) {
                return CloudStandIn.json(404, CloudStandIn.error("not found"));
            }
            wallSwitch.add("name", call.body().getAsJsonObject("wall_switch").get("name"));
            JsonObject reply = CloudStandIn.ok();
            reply.add("wall_switch", wallSwitch);
            return reply;
        });
        cloud.route("PUT", "/bulb/(\\d+)\\.json", true, call -> {
            JsonObject bulb = cloud.find("bulbs", "id", call.id(1));
            Long wallSwitchId = null;
            if (bulb == null) {
                // a wall-switch channel: the reply names its switch, as for a virtual bulb
                bulb = DeviceScreenRoutes.channel(cloud, "id", String.valueOf(call.id(1)));
                for (JsonElement wallSwitch : cloud.table("wall_switches")) {
                    if (wallSwitch.getAsJsonObject().getAsJsonArray("channel_bulbs").contains(bulb)) {
                        wallSwitchId = wallSwitch.getAsJsonObject().get("id").getAsLong();
                    }
                }
            }
            bulb.add("name", call.body().getAsJsonObject("bulb").get("name"));
            JsonObject reply = CloudStandIn.ok();
            reply.add("bulb", bulb.deepCopy());
            reply.getAsJsonObject("bulb").addProperty("wall_switch_id", wallSwitchId);
            return reply;
        });
        cloud.route("GET", "/api/switches\\.json", true, call -> OldApiRoutes.mine(cloud, "old_switches", call.user));
        cloud.route("PUT", "/v3/switch/(\\d+)", true, call -> {
            JsonObject snp = cloud.find("old_switches", "id", call.id(1));
            JsonObject body = call.body().getAsJsonObject("switch");
            snp.add("mode", body.get("mode"));
            snp.add("bulb_ids", body.get("bulbs_id"));
            for (int i = 1; i <= 4; i++) {
                snp.add("scenario" + i + "_id", body.get("scenario" + i + "_id"));
            }
            return CloudStandIn.ok();
        });
        cloud.route("PUT", "/api/infrared_sensors/(\\d+)\\.json", true, call -> {
            JsonArray scenarios = new JsonArray();
            scenarios.add(call.body().get("scenario_id1"));
            scenarios.add(call.body().get("scenario_id2"));
            cloud.find("old_infrared_sensors", "id", call.id(1)).add("scenario_ids", scenarios);
            return CloudStandIn.ok();
        });
        cloud.route("GET", "/api/devices/qr_code\\.json", true, call -> {
            JsonObject code = cloud.find("qr_codes", "qr_code", call.query("qr_code"));
            JsonObject counts = new JsonObject();
            for (JsonElement device : code.getAsJsonArray("devices")) {
                String type = device.getAsJsonObject().get("device_identifier").getAsString().substring(0, 1);
                counts.addProperty(type, (counts.has(type) ? counts.get(type).getAsInt() : 0) + 1);
            }
            return counts;
        });
        cloud.route("GET", "/api/zones/devices\\.json", true, call -> {
            JsonArray zones = new JsonArray();
            JsonArray zoned = new JsonArray();
            for (JsonElement row : OldApiRoutes.zones(cloud)) {
                JsonObject zone = row.getAsJsonObject().deepCopy();
                JsonArray devices = new JsonArray();
                for (JsonElement id : zone.getAsJsonArray("bulb_ids")) {
                    devices.add(device(cloud.find("bulbs", "id", id.getAsLong())));
                    zoned.add(id);
                }
                zone.add("bulbs", devices); // each room's devices, as the app's ZoneDevice reads them
                zones.add(zone);
            }
            if ("true".equals(call.query("include_zero"))) {
                JsonObject zero = new JsonObject();
                zero.addProperty("id", 0);
                zero.add("bulbs", new JsonArray());
                zones.add(zero);
            }
            return zones;
        });
        cloud.route("GET", "/api/zones/devices_not_in_zone\\.json", true, call -> {
            JsonArray devices = new JsonArray();
            JsonArray zoned = new JsonArray();
            for (JsonElement zone : OldApiRoutes.zones(cloud)) {
                zoned.addAll(zone.getAsJsonObject().getAsJsonArray("bulb_ids"));
            }
            for (JsonElement bulb : OldApiRoutes.mine(cloud, "bulbs", call.user)) {
                if (!zoned.contains(bulb.getAsJsonObject().get("id"))) {
                    devices.add(device(bulb.getAsJsonObject()));
                }
            }
            return devices;
        });
        cloud.route("POST", "/api/bulb_groups\\.json", true, call -> {
            JsonObject group = new JsonObject();
            group.addProperty("id", cloud.nextId("bulb_groups"));
            group.add("user_id", call.user.get("id"));
            group.add("bulb_ids", call.body().get("bulb_ids"));
            cloud.table("bulb_groups").add(group);
            return CloudStandIn.ok();
        });
    }
    /** A copy of a device row in the old device form, which counts "turned_on" as 1 or 0. */
    static JsonObject device(JsonObject bulb) {
        JsonObject device = bulb.deepCopy();
        if (device.has("turned_on") && device.get("turned_on").getAsJsonPrimitive().isBoolean()) {
            device.addProperty("turned_on", device.get("turned_on").getAsBoolean() ? 1 : 0);
        }
        return device;
    }
}
