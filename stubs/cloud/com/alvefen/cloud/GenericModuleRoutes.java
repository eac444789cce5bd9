package com.alvefen.cloud;

import com.google.gson.JsonObject;

/**
 * The cloud stand-in's paths for the old generic-module screens: the module list and one module
 * (RestfulApi, v2 shape with "data_hash"), the PUTs of one bool, mode or datum, and the Vanke eco tower's
 * control POST, and the eco towers (GET /api/eco_towers.json). Rows carry the owner's "user_id"; the stand-in
 * keeps what is written.
 */
class GenericModuleRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/generic_modules\\.json", true, call -> OldApiRoutes.mine(cloud, "generic_modules", call.user));
        cloud.route("GET", "/api/eco_towers\\.json", true, call -> OldApiRoutes.mine(cloud, "eco_towers", call.user));
        cloud.route("GET", "/api/generic_modules/(\\d+)\\.json", true, call -> {
            JsonObject module = cloud.find("generic_modules", "id", call.id(1));
            return module != null ? module : CloudStandIn.json(404, CloudStandIn.error("not found"));
        });
        cloud.route("PUT", "/api/generic_modules/(\\d+)/(bools|modes|data)/(\\d+)\\.json", true, call -> {
            JsonObject module = cloud.find("generic_modules", "id", call.id(1));
            if (module == null) {
                // the same path serves the current screens' modules (mvp_generic_modules, DeviceControlRoutes)
                return cloud.find("mvp_generic_modules", "id", call.id(1)) != null
                        ? CloudStandIn.PASS : CloudStandIn.json(404, CloudStandIn.error("not found"));
            }
            JsonObject hash = module.getAsJsonObject("data_hash");
            String kind = call.path.group(2);
            int n = (int) call.id(3);
            JsonObject body = call.body();
            if (kind.equals("bools")) {
                int bools = hash.has("bools_content") ? hash.get("bools_content").getAsInt() : 0;
                bools = body.get("bool").getAsBoolean() ? bools | (1 << n) : bools & ~(1 << n);
                hash.addProperty("bools_content", bools);
            } else {
                if (!hash.has(kind)) {
                    hash.add(kind, new JsonObject());
                }
                hash.getAsJsonObject(kind).add(String.valueOf(n), body.get(kind.equals("modes") ? "mode" : "datum"));
            }
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/api/vanke_eco_towers/(\\d+)/old\\.json", true, call -> {
            JsonObject tower = cloud.find("vanke_eco_towers", "id", call.id(1));
            if (tower == null) {
                return CloudStandIn.json(404, CloudStandIn.error("not found"));
            }
            JsonObject body = call.body();
            // the screen sends target fields as text; the tower row is in the model's shape
            if (body.has("switch_on")) {
                tower.addProperty("turned_on", Boolean.parseBoolean(body.get("switch_on").getAsString()));
            }
            String[][] fields = {{"target_mode", "mode"}, {"target_fan_speed", "fan_speed"},
                    {"target_temperature", "temperature"}};
            for (String[] field : fields) {
                if (body.has(field[0])) {
                    tower.addProperty(field[1], Integer.parseInt(body.get(field[0]).getAsString()));
                }
            }
            JsonObject reply = CloudStandIn.ok();
            reply.add("eco_tower", tower);
            return reply;
        });
    }
}
