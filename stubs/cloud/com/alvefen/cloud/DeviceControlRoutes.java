package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * The cloud stand-in's device controls of the current screens: curtains (16 steps and DuYa), radiant
 * floors, infrared remotes, AC controllers, generic modules, and the plain pages of the web panels. Tables (seed
 * curtains_climate_modules.json): mvp_curtains, mvp_radiant_floors, mvp_infrared_remotes, mvp_ac_controllers,
 * mvp_generic_modules. The devices are not run: a command is recorded and its new state kept.
 */
class DeviceControlRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/curtains/(\\d+)", true, call -> curtain(row(cloud, "mvp_curtains", call.id(1))));
        cloud.route("POST", "/api/curtains/(\\d+)/action", true, call -> {
            JsonObject row = row(cloud, "mvp_curtains", call.id(1));
            JsonObject body = call.body();
            if (body.has("percent")) {
                row.addProperty("percent", body.get("percent").getAsInt());
            }
            row.add("last_action", body);
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/api/curtains/(\\d+)/config", true, call -> {
            JsonObject row = row(cloud, "mvp_curtains", call.id(1));
            for (Map.Entry<String, JsonElement> field : call.body().entrySet()) {
                row.add(field.getKey(), field.getValue());
            }
            return curtain(row);
        });
        // The travel: su (begin top), up (top set), sd (begin bottom), down (bottom set: the travel is set)
        cloud.route("POST", "/api/curtains/(\\d+)/limit_set", true, call -> {
            JsonObject row = row(cloud, "mvp_curtains", call.id(1));
            String step = call.body().get("step").getAsString();
            row.addProperty("limit_step", step);
            if ("su".equals(step)) {
                row.addProperty("limit_set", false);
            } else if ("down".equals(step)) {
                row.addProperty("limit_set", true);
                row.addProperty("percent", 0);
            }
            return curtain(row);
        });

        cloud.route("GET", "/api/radiant_floors/(\\d+)", true,
                call -> radiantFloor(row(cloud, "mvp_radiant_floors", call.id(1))));
        cloud.route("PUT", "/api/radiant_floors/(\\d+)", true, call -> {
            JsonObject row = row(cloud, "mvp_radiant_floors", call.id(1));
            JsonObject body = call.body();
            JsonObject status = row.getAsJsonObject("status");
            status.addProperty("power", body.get("power").getAsBoolean());
            status.getAsJsonObject("temperature").addProperty("set", Math.round(body.get("temperature").getAsFloat()));
            return radiantFloor(row);
        });

        cloud.route("GET", "/api/infrared_remotes/(\\d+)", true,
                call -> infraredRemote(row(cloud, "mvp_infrared_remotes", call.id(1))));
        cloud.route("PUT", "/api/infrared_remotes/(\\d+)", true, call -> {
            JsonObject row = row(cloud, "mvp_infrared_remotes", call.id(1));
            JsonObject body = call.body();
            JsonObject status = row.getAsJsonObject("status");
            copy(body, "on_off", status, "power");
            copy(body, "mode", status, "mode");
            copy(body, "temp", status, "temperature");
            copy(body, "fan", status, "wind");
            return infraredRemote(row);
        });

        cloud.route("GET", "/api/ac_controllers/(\\d+)", true, call -> row(cloud, "mvp_ac_controllers", call.id(1)));
        cloud.route("PUT", "/api/ac_controllers/(\\d+)", true, call -> {
            JsonObject row = row(cloud, "mvp_ac_controllers", call.id(1));
            for (String key : new String[]{"name", "channel_name", "power", "temperature", "mode", "wind"}) {
                copy(call.body(), key, row, key);
            }
            return CloudStandIn.ok();
        });

        cloud.route("GET", "/api/generic_modules/(\\d+)", true, call -> row(cloud, "mvp_generic_modules", call.id(1)));
        cloud.route("PUT", "/api/generic_modules/(\\d+)/modes/(\\d+)\\.json", true, call -> {
            JsonObject basics = row(cloud, "mvp_generic_modules", call.id(1)).getAsJsonObject("basics");
            if (call.id(2) == 0) {
                basics.add("mode", call.body().get("mode"));
            }
            return CloudStandIn.ok();
        });
        cloud.route("PUT", "/api/generic_modules/(\\d+)/bools/(\\d+)\\.json", true, call -> {
            JsonArray bools = row(cloud, "mvp_generic_modules", call.id(1)).getAsJsonObject("basics").getAsJsonArray("bools");
            bools.set((int) call.id(2), new com.google.gson.JsonPrimitive(call.body().get("bool").getAsBoolean() ? 1 : 0));
            return CloudStandIn.ok();
        });

        // The web panels' pages (fresh air, water, sensors): a plain page
        cloud.route("GET", "/suite/\\w+", false, call -> new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body>" + call.request.getPath() + "</body></html>"));
    }

    private static JsonObject row(CloudStandIn cloud, String table, long id) {
        JsonObject row = cloud.find(table, "id", id);
        if (row == null) {
            throw new IllegalArgumentException("no " + table + " " + id);
        }
        return row;
    }

    private static JsonObject curtain(JsonObject row) {
        JsonObject result = CloudStandIn.ok();
        result.add("curtain", row);
        return result;
    }

    private static JsonObject radiantFloor(JsonObject row) {
        JsonObject result = CloudStandIn.ok();
        result.add("radiant_floor", row);
        return result;
    }

    private static JsonObject infraredRemote(JsonObject row) {
        JsonObject result = CloudStandIn.ok();
        result.add("infrared_remote", row);
        return result;
    }

    private static void copy(JsonObject from, String key, JsonObject to, String toKey) {
        if (from.has(key) && !from.get(key).isJsonNull()) {
            to.add(toKey, from.get(key));
        }
    }
}
