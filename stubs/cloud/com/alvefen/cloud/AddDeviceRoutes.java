package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's add-device calls (issue 7): a device QR code adds its devices to the user's
 * devices (POST /api/devices.json), and the old rooms ("zones", the areas table other than home) are
 * listed and given bulbs. Table (seed/add_device.json): qr_codes {qr_code, devices[]}: each device row
 * goes to bulbs (identifier B...) and to devices.
 */
class AddDeviceRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("POST", "/api/devices\\.json", true, call -> {
            JsonObject code = cloud.find("qr_codes", "qr_code", call.body().get("qr_code").getAsString());
            if (code == null) {
                JsonObject error = CloudStandIn.error("unknown qr code");
                error.addProperty("error", "unknown qr code");
                return CloudStandIn.json(422, error);
            }
            JsonArray added = new JsonArray();
            for (JsonElement element : code.getAsJsonArray("devices")) {
                JsonObject device = element.getAsJsonObject().deepCopy();
                String identifier = device.get("device_identifier").getAsString();
                if (cloud.find("devices", "device_identifier", identifier) == null) {
                    cloud.table("devices").add(device);
                    if (identifier.startsWith("B") || identifier.startsWith("N")) {
                        cloud.table("bulbs").add(device.deepCopy());
                    }
                }
                JsonObject info = new JsonObject();
                info.addProperty("device_identifier", identifier);
                info.add("name", device.get("name"));
                added.add(info);
            }
            return added;
        });
        cloud.route("GET", "/api/zones\\.json", true, call -> {
            JsonArray zones = new JsonArray();
            for (JsonElement row : cloud.table("areas")) {
                JsonObject area = row.getAsJsonObject();
                if (!area.get("is_home").getAsBoolean() || "true".equals(call.query("include_zero"))) {
                    zones.add(zone(cloud, area));
                }
            }
            return zones;
        });
        cloud.route("PUT", "/api/zones/(\\d+)\\.json", true, call -> {
            JsonObject area = cloud.find("areas", "id", call.id(1));
            if (area == null) {
                return CloudStandIn.json(404, CloudStandIn.error("no such zone"));
            }
            JsonObject body = call.body();
            JsonArray identifiers = new JsonArray();
            for (JsonElement named : area.getAsJsonArray("device_identifiers")) {
                if (!named.getAsString().startsWith("B")) {
                    identifiers.add(named);
                }
            }
            for (String id : body.get("bulb_ids").getAsString().split(",")) {
                JsonObject bulb = cloud.find("bulbs", "id", id.trim());
                identifiers.add(bulb != null ? bulb.get("device_identifier").getAsString()
                        : String.format("B%05d", Long.parseLong(id.trim())));
            }
            area.add("device_identifiers", identifiers);
            if (body.has("name")) {
                area.add("name", body.get("name"));
            }
            return CloudStandIn.ok();
        });
    }

    /** An area as the old Zone reads it: id, name, signature and its bulbs. */
    private static JsonObject zone(CloudStandIn cloud, JsonObject area) {
        JsonObject zone = new JsonObject();
        zone.add("id", area.get("id"));
        zone.add("name", area.get("name"));
        zone.addProperty("signature", 0);
        JsonArray bulbs = new JsonArray();
        for (JsonElement named : area.getAsJsonArray("device_identifiers")) {
            JsonObject bulb = cloud.find("bulbs", "device_identifier", named.getAsString());
            if (bulb != null) {
                bulbs.add(bulb);
            }
        }
        zone.add("bulbs", bulbs);
        return zone;
    }
}
