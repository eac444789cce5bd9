package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's routes for the older phantom.ui screens: favourite recipes (run one, table
 * recipe_runs; activate or deactivate one),
 * cookbooks, recipe forms, SNP switches, zones, shutter travel setup,
 * rooms (from the areas table), linkage/execute scenes, recipes by device type, simple mode.
 * Seed: stubs/cloud/seed/phantom_ui.json and phantom_ui_more.json.
 */
class PhantomUiRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/discover/favorites", true, call -> cloud.table("favorite_recipes"));
        cloud.route("POST", "/api/discover/favorites/cancel", true, call -> {
            JsonObject recipe = cloud.find("favorite_recipes", "id", call.body().get("id").getAsString());
            if (recipe == null) {
                return CloudStandIn.error("not a favourite");
            }
            cloud.table("favorite_recipes").remove(recipe);
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/api/recipes/(bang|activate|deactivate)", true, call -> {
            JsonObject recipe = cloud.find("favorite_recipes", "id", call.body().get("id").getAsString());
            if (recipe == null) {
                return CloudStandIn.json(404, CloudStandIn.error("no such recipe"));
            }
            if (call.path.group(1).equals("bang")) {
                cloud.table("recipe_runs").add(recipe.get("id"));
            } else {
                recipe.addProperty("is_activated", call.path.group(1).equals("activate"));
            }
            JsonObject reply = CloudStandIn.ok();
            reply.add("recipe", recipe);
            return reply;
        });
        cloud.route("GET", "/api/discover/cookbooks/(\\d+)", true, call ->
                cloud.find("cookbooks", "id", call.id(1)));
        cloud.route("GET", "/api/recipes/(\\d+)/ui.json", true, call ->
                cloud.find("recipe_uis", "id", call.id(1)));
        cloud.route("POST", "/api/recipes/(\\d+)/submit", true, call -> {
            JsonObject submitted = new JsonObject();
            submitted.addProperty("id", call.id(1));
            submitted.addProperty("data", call.body().get("data").getAsString());
            cloud.table("recipe_submits").add(submitted);
            JsonObject finish = cloud.find("recipe_finish_uis", "id", call.id(1)); // the form's finish screen
            JsonObject recipe = cloud.find("recipe_uis", "id", call.id(1));
            if (finish == null && recipe != null) { // else one that closes the form
                finish = new JsonObject();
                finish.add("title", recipe.get("title"));
                finish.add("back", recipe.get("back"));
                JsonObject spice = new JsonObject();
                spice.addProperty("type", "Spices::Finish");
                JsonArray ui = new JsonArray();
                ui.add(spice);
                finish.add("ui", ui);
            }
            return finish == null ? CloudStandIn.json(404, CloudStandIn.error("no such recipe")) : finish;
        });
        cloud.route("GET", "/api/v4/switches/(\\d+)", true, call -> cloud.find("snps", "id", call.id(1)));
        cloud.route("PUT", "/api/v4/switches/(\\d+)/scenario_mode", true, call -> {
            JsonObject snp = cloud.find("snps", "id", call.id(1));
            JsonArray scenarios = new JsonArray();
            for (String id : call.body().get("scenarios_id").getAsString().split(",")) {
                scenarios.add(scenario(cloud, id));
            }
            snp.addProperty("mode", 3);
            snp.add("scenarios", scenarios);
            return snp;
        });
        cloud.route("PUT", "/api/v4/switches/(\\d+)/simple_mode", true, call -> {
            JsonObject snp = cloud.find("snps", "id", call.id(1));
            JsonArray bulbs = new JsonArray();
            for (String id : call.body().get("bulbs_id").getAsString().split(",")) {
                for (JsonElement bulb : snp.getAsJsonArray("simple_mode_items")) {
                    if (bulb.getAsJsonObject().get("id").getAsString().equals(id)) {
                        bulbs.add(bulb);
                    }
                }
            }
            snp.addProperty("mode", 1);
            snp.add("bulbs", bulbs);
            return snp;
        });
        cloud.route("GET", "/api/v4/zones", true, call -> cloud.table("zones_v4"));
        // Rooms are the areas other than the whole home (AreaSceneRoutes keeps them).
        cloud.route("GET", "/api/rooms", true, call -> {
            JsonArray rooms = new JsonArray();
            for (JsonElement area : cloud.table("areas")) {
                JsonObject row = area.getAsJsonObject();
                if (!row.has("is_home") || !row.get("is_home").getAsBoolean()) {
                    JsonObject room = new JsonObject();
                    room.add("id", row.get("id"));
                    room.add("name", row.get("name"));
                    room.add("device_identifiers", row.get("device_identifiers"));
                    rooms.add(room);
                }
            }
            JsonObject reply = CloudStandIn.ok();
            reply.add("rooms", rooms);
            return reply;
        });
        // Linkage and execute scenes of the older scene screens (table kind_scenes, by "kind").
        cloud.route("GET", "/api/scenes", true, call -> {
            JsonObject reply = CloudStandIn.ok();
            reply.add("linkage_list", new JsonArray());
            reply.add("execute_list", new JsonArray());
            for (JsonElement scene : cloud.table("kind_scenes")) {
                reply.getAsJsonArray(scene.getAsJsonObject().get("kind").getAsString() + "_list").add(scene);
            }
            return reply;
        });
        // The recipes of a device type; the switch's own recipe is marked when it is in recipe mode (5).
        cloud.route("POST", "/api/recipes/get_recipes_by_device_type", true, call -> {
            JsonArray recipes = new JsonArray();
            for (JsonElement recipe : cloud.table("device_recipes")) {
                if (recipe.getAsJsonObject().get("device_type").getAsString().equals(call.body().get("device_type").getAsString())) {
                    recipes.add(recipe);
                }
            }
            JsonObject snp = cloud.find("snps", "device_identifier", call.body().get("device_identifier").getAsString());
            JsonObject reply = new JsonObject();
            reply.add("recipes", recipes);
            reply.addProperty("marked_recipe", snp != null && snp.get("mode").getAsInt() == 5 && snp.has("recipe")
                    ? snp.getAsJsonObject("recipe").get("id").getAsInt() : -1);
            return reply;
        });
        // Shutter travel setup: whether a module's travel limits are set (configure 1) or not (0).
        cloud.route("GET", "/api/generic_module_conf/(\\d+)", false, call -> moduleConf(cloud, call.id(1)));
        cloud.route("POST", "/api/generic_module_conf/(\\d+)/update", false, call -> {
            moduleConf(cloud, call.id(1)).addProperty("configure", call.body().get("configure").getAsInt());
            return CloudStandIn.ok();
        });
    }

    private static JsonObject moduleConf(CloudStandIn cloud, long moduleId) {
        JsonObject conf = cloud.find("generic_module_confs", "id", moduleId);
        if (conf == null) {
            conf = new JsonObject();
            conf.addProperty("id", moduleId);
            conf.addProperty("configure", 0);
            cloud.table("generic_module_confs").add(conf);
        }
        return conf;
    }

    private static JsonObject scenario(CloudStandIn cloud, String id) {
        for (JsonElement zone : cloud.table("zones_v4")) {
            for (JsonElement scenario : zone.getAsJsonObject().getAsJsonArray("scenarios")) {
                if (scenario.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return scenario.getAsJsonObject();
                }
            }
        }
        throw new IllegalArgumentException("no scenario " + id);
    }
}
