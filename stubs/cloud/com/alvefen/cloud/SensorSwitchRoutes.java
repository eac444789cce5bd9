package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * The cloud stand-in's door sensors, door locks, UFO sensors, SNP switches and SNP-inside modules (seed
 * stubs/cloud/seed/sensors_locks_switches.json). Devices are not rebuilt: the stand-in records each command and keeps
 * the new state. The devices and scenes they name are those of the areas model (AreaSceneRoutes, GET /api/areas).
 */
class SensorSwitchRoutes {

    private static final Random RANDOM = new Random();

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/door_sensors/(\\d+)\\.json", true, call ->
                reply(cloud, "door_sensor", "mvp_door_sensors", call.id(1)));
        cloud.route("PUT", "/api/door_sensors/scenario/(\\w+)\\.json", true, call -> {
            JsonObject body = call.body();
            JsonObject sensor = cloud.find("mvp_door_sensors", "id", body.get("id").getAsLong());
            if (sensor == null) return CloudStandIn.json(404, CloudStandIn.error("no door sensor"));
            setScenario(cloud, sensor, call.path.group(1), body.get("scenario_id").getAsLong());
            JsonObject result = CloudStandIn.ok();
            result.add("door_sensor", sensor);
            return result;
        });

        cloud.route("GET", "/api/door_locks/(\\d+)\\.json", true, call ->
                reply(cloud, "door_lock", "mvp_door_locks", call.id(1)));
        cloud.route("POST", "/api/door_locks/(\\d+)/otp\\.json", true, call -> {
            JsonObject result = reply(cloud, "door_lock", "mvp_door_locks", call.id(1));
            if (result.get("success").getAsBoolean()) {
                String otp = String.format("%06d", RANDOM.nextInt(1000000));
                result.getAsJsonObject("door_lock").addProperty("otp", otp);
                result.addProperty("otp", otp);
            }
            return result;
        });

        cloud.route("GET", "/api/infrared_sensors/(\\d+)\\.json", true, call ->
                reply(cloud, "infrared_sendor", "mvp_infrared_sensors", call.id(1)));
        cloud.route("PUT", "/api/infrared_sensors/(\\d+)/scenario/(\\w+)\\.json", true, call -> {
            JsonObject ufo = cloud.find("mvp_infrared_sensors", "id", call.id(1));
            if (ufo == null) return CloudStandIn.json(404, CloudStandIn.error("no sensor"));
            setScenario(cloud, ufo, call.path.group(2), call.body().get("scenario_id").getAsLong());
            return CloudStandIn.ok();
        });
        cloud.route("PUT", "/api/infrared_sensors/(\\d+)/advanced_setting\\.json", true, call -> {
            JsonObject ufo = cloud.find("mvp_infrared_sensors", "id", call.id(1));
            if (ufo == null) return CloudStandIn.json(404, CloudStandIn.error("no sensor"));
            ufo.add("sensitivity", call.body().get("sensitivity"));
            ufo.add("delayed_time", call.body().get("delay"));
            return CloudStandIn.ok();
        });
        cloud.route("GET", "/api/infrared_sensors/(\\d+)/logs\\.json", true, call -> {
            JsonObject ufo = cloud.find("mvp_infrared_sensors", "id", call.id(1));
            if (ufo == null) return CloudStandIn.json(404, CloudStandIn.error("no sensor"));
            long before = Long.parseLong(call.query("timestamp")) / 1000;
            int count = Integer.parseInt(call.query("count"));
            JsonArray logs = new JsonArray();
            for (JsonElement log : ufo.getAsJsonArray("logs")) {
                if (log.getAsJsonObject().get("timestamp").getAsLong() < before && logs.size() < count) logs.add(log);
            }
            JsonObject result = CloudStandIn.ok();
            result.add("logs", logs);
            return result;
        });

        cloud.route("GET", "/api/switches/(\\d+)\\.json", true, call -> {
            JsonObject snp = cloud.find("mvp_switches", "id", call.id(1));
            return snp != null ? snp : CloudStandIn.json(404, CloudStandIn.error("no switch"));
        });
        cloud.route("PUT", "/api/switches/(\\d+)/devices\\.json", true, call -> {
            JsonObject snp = cloud.find("mvp_switches", "id", call.id(1));
            if (snp == null) return CloudStandIn.json(404, CloudStandIn.error("no switch"));
            snp.add("bulbs", devices(cloud, text(call.body(), "bulbs_id")));
            snp.add("curtains", devices(cloud, text(call.body(), "curtains_id")));
            return CloudStandIn.ok();
        });
        cloud.route("PUT", "/api/switches/(\\d+)/scenarios\\.json", true, call -> {
            JsonObject snp = cloud.find("mvp_switches", "id", call.id(1));
            if (snp == null) return CloudStandIn.json(404, CloudStandIn.error("no switch"));
            snp.add("scenarios", scenes(cloud, text(call.body(), "scenarios_id")));
            return CloudStandIn.ok();
        });

        cloud.route("GET", "/api/snp_insides/(\\d+)\\.json", true, call ->
                reply(cloud, "snp_inside", "mvp_snp_insides", call.id(1)));
        cloud.route("PUT", "/api/snp_insides/(\\d+)/config\\.json", true, call -> {
            JsonObject module = cloud.find("mvp_snp_insides", "id", call.id(1));
            if (module == null) return CloudStandIn.json(404, CloudStandIn.error("no module"));
            JsonObject body = call.body();
            int mode = body.get("mode").getAsInt();
            for (JsonElement element : module.getAsJsonArray("configs")) {
                JsonObject config = element.getAsJsonObject();
                if (config.get("channel").getAsInt() != body.get("channel").getAsInt()) continue;
                config.addProperty("mode", mode);
                if (mode == 0) {
                    config.add("devices", new JsonArray());
                    config.add("scenarios", new JsonArray());
                } else if (mode == 1) {
                    config.add("devices", devices(cloud, text(body, "device_ids")));
                } else if (mode == 2) {
                    config.add("scenarios", scenes(cloud, text(body, "scenario_ids")));
                } else {
                    config.addProperty("enabled", mode == 4);
                }
            }
            return reply(cloud, "snp_inside", "mvp_snp_insides", call.id(1));
        });
    }

    private static JsonObject reply(CloudStandIn cloud, String key, String table, long id) {
        JsonObject row = cloud.find(table, "id", id);
        if (row == null) return CloudStandIn.error("no such device");
        JsonObject result = CloudStandIn.ok();
        result.add(key, row);
        return result;
    }

    /** Sets the scene of the given type on the device's scenarios list; -2 or 0 clears it. */
    private static void setScenario(CloudStandIn cloud, JsonObject device, String type, long sceneId) {
        for (JsonElement element : device.getAsJsonArray("scenarios")) {
            JsonObject scenario = element.getAsJsonObject();
            if (type.equals(scenario.get("type").getAsString())) {
                JsonObject scene = findIn(cloud, "scenes", sceneId);
                scenario.addProperty("scenario_id", scene != null ? sceneId : -2);
                scenario.addProperty("scenario_name", scene != null ? scene.get("name").getAsString() : null);
            }
        }
    }

    /** The devices (of any area) with the given comma-separated ids, in that order. */
    private static JsonArray devices(CloudStandIn cloud, String ids) {
        return pick(cloud, "devices", ids);
    }

    private static JsonArray scenes(CloudStandIn cloud, String ids) {
        return pick(cloud, "scenes", ids);
    }

    private static JsonArray pick(CloudStandIn cloud, String list, String ids) {
        JsonArray picked = new JsonArray();
        if (ids == null || ids.isEmpty()) return picked;
        for (String id : ids.split(",")) {
            JsonObject item = findIn(cloud, list, Long.parseLong(id.trim()));
            if (item != null) picked.add(item);
        }
        return picked;
    }

    private static JsonObject findIn(CloudStandIn cloud, String list, long id) {
        return cloud.find(list, "id", id);
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }
}
