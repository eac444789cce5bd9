package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The cloud stand-in's device screens: bulbs, meter switches, wall switches, PixelPro
 * panels and device rename (any device the cloud holds, in each table that lists it). Tables
 * (seed/bulbs_switches_pixelpros.json): bulbs, meter_switches, wall_switches, pixel_pros; wall-switch and
 * PixelPro channels are bulbs inside their device's channel_bulbs. Commands only record the new state.
 */
class DeviceScreenRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/bulbs/(\\d+)(\\.json)?", true, call -> row(cloud, "bulbs", call.id(1)));
        cloud.route("POST", "/api/bulbs/(\\d+)/tune(\\.json)?", true, call -> {
            JsonObject bulb = row(cloud, "bulbs", call.id(1));
            JsonObject body = call.body();
            bulb.add("brightness", body.get("brightness"));
            bulb.add("hue", body.get("hue"));
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/api/bulbs/(\\d+)/(switch_on|switch_off)(\\.json)?", true, call -> {
            JsonObject bulb = cloud.find("bulbs", "id", call.id(1));
            if (bulb == null) {
                bulb = channel(cloud, "id", String.valueOf(call.id(1)));
            }
            bulb.addProperty("turned_on", call.path.group(2).equals("switch_on"));
            JsonObject listed = cloud.find("devices", "id", call.id(1));
            if (listed != null) {
                listed.add("turned_on", bulb.get("turned_on"));
            }
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/bulbs/(\\d+)/turn_off_delayed\\.json", true, call -> {
            row(cloud, "bulbs", call.id(1)).add("delay_minutes", call.body().get("minutes"));
            return CloudStandIn.ok();
        });
        cloud.route("GET", "/bulbs/(\\d+)/query_delayed_bulb\\.json", true, call -> {
            JsonObject result = CloudStandIn.ok();
            result.add("minutes", row(cloud, "bulbs", call.id(1)).get("delay_minutes"));
            return result;
        });
        cloud.route("PUT", "/api/devices/([^/]+)\\.json", true, call -> {
            String identifier = call.path.group(1);
            JsonObject device = null;
            for (java.util.Map.Entry<String, JsonElement> table : cloud.db.entrySet()) { // every row of the device
                for (JsonElement row : table.getValue().isJsonArray() ? table.getValue().getAsJsonArray() : new JsonArray()) {
                    if (row.isJsonObject() && new JsonPrimitive(identifier).equals(row.getAsJsonObject().get("device_identifier"))) {
                        row.getAsJsonObject().add("name", call.body().get("name"));
                        device = device == null || !table.getKey().equals("devices") ? row.getAsJsonObject() : device;
                    }
                }
            }
            if (device == null) {
                device = channel(cloud, "bulb_identifier", identifier);
                device.add("name", call.body().get("name"));
            }
            JsonObject reply = OldUiRoutes.device(device); // the old Device model reads turned_on as 1 or 0
            reply.addProperty("success", true);
            return reply;
        });
        cloud.route("GET", "/api/meter_switch(es|_modules)/(\\d+)", true, call -> meterSwitch(cloud, call));
        cloud.route("POST", "/api/meter_switch(es|_modules)/(\\d+)/(switch_on|switch_off)", true, call -> {
            row(cloud, "meter_switches", call.id(2)).addProperty("turned_on", call.path.group(3).equals("switch_on"));
            return meterSwitch(cloud, call);
        });
        cloud.route("GET", "/api/wall_switches/(\\d+)(\\.json)?", true, call -> row(cloud, "wall_switches", call.id(1)));
        cloud.route("POST", "/api/wall_switches/(\\d+)/(\\d+)/triggable_bulb_ids(\\.json)?", true, call -> {
            JsonArray ids = row(cloud, "wall_switches", call.id(1)).getAsJsonArray("triggable_bulb_ids");
            ids.set(Integer.parseInt(call.path.group(2)), call.body().get("bulb_ids"));
            return CloudStandIn.ok();
        });
        cloud.route("PUT", "/api/wall_switches/(\\d+)\\.json", true, call -> { // a scene per channel, null for none
            row(cloud, "wall_switches", call.id(1)).add("triggable_scenario_ids", call.body().get("scenario_ids"));
            return CloudStandIn.ok();
        });
        cloud.route("GET", "/api/pixel_pros/(\\d+)", true, call -> pixelPro(cloud, call.id(1)));
        cloud.route("POST", "/api/pixel_pros/(\\d+)/gesture", true, call -> {
            JsonObject scene = cloud.find("scenes", "id", call.body().get("scenario_id").getAsLong());
            for (JsonElement slot : row(cloud, "pixel_pros", call.id(1)).getAsJsonArray("triggable_scenario_desc")) {
                if (slot.getAsJsonObject().get("gesture_id").equals(call.body().get("gesture_id"))) {
                    slot.getAsJsonObject().add("scenario_id", call.body().get("scenario_id"));
                    slot.getAsJsonObject().add("scenario_name", scene == null ? null : scene.get("name"));
                    JsonObject area = scene == null ? null : cloud.find("areas", "id", scene.get("area_id").getAsLong());
                    slot.getAsJsonObject().add("areaName", area == null ? null : area.get("name"));
                    slot.getAsJsonObject().add("zone_name", area == null ? null : area.get("name"));
                }
            }
            return pixelPro(cloud, call.id(1));
        });
    }

    private static JsonObject row(CloudStandIn cloud, String table, long id) {
        JsonObject row = cloud.find(table, "id", id);
        if (row == null) {
            throw new IllegalArgumentException("no " + table + " " + id);
        }
        return row;
    }

    private static JsonObject pixelPro(CloudStandIn cloud, long id) {
        JsonObject result = new JsonObject();
        result.add("pixel_pro", row(cloud, "pixel_pros", id));
        result.addProperty("success", "YES");
        return result;
    }

    private static JsonObject meterSwitch(CloudStandIn cloud, CloudStandIn.Call call) {
        JsonObject result = CloudStandIn.ok();
        result.add(call.path.group(1).equals("es") ? "meter_switch" : "meter_switch_module",
                row(cloud, "meter_switches", call.id(2)));
        return result;
    }

    /** A wall-switch or PixelPro channel whose key equals value. */
    static JsonObject channel(CloudStandIn cloud, String key, String value) {
        for (String table : new String[]{"wall_switches", "pixel_pros"}) {
            for (JsonElement device : cloud.table(table)) {
                for (JsonElement channel : device.getAsJsonObject().getAsJsonArray("channel_bulbs")) {
                    if (value.equals(channel.getAsJsonObject().get(key).getAsString())) {
                        return channel.getAsJsonObject();
                    }
                }
            }
        }
        throw new IllegalArgumentException("no device " + value);
    }
}
