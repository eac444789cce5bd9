package com.alvefen.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's routes for the older scene tab and editor, over the linkage and execute
 * scenes of the kind_scenes table (PhantomUiRoutes lists them): one scene, create, update, delete, order,
 * enable, run (each run counts in "runs").
 */
class SceneEditRoutes {

    static void register(CloudStandIn cloud) {
        String kind = "/api/scenes/(linkage|execute)";
        cloud.route("GET", kind + "/(\\d+)", true, call -> reply(cloud.find("kind_scenes", "id", call.id(2))));
        cloud.route("POST", kind, true, call -> {
            JsonObject scene = call.body();
            scene.addProperty("id", cloud.nextId("kind_scenes"));
            scene.addProperty("kind", call.path.group(1));
            cloud.table("kind_scenes").add(scene);
            return reply(scene);
        });
        cloud.route("PUT", kind + "/(\\d+)", true, call -> {
            JsonObject scene = cloud.find("kind_scenes", "id", call.id(2));
            if (scene == null) {
                return CloudStandIn.error("no such scene");
            }
            for (java.util.Map.Entry<String, JsonElement> field : call.body().entrySet()) {
                if (!field.getKey().equals("id")) {
                    scene.add(field.getKey(), field.getValue());
                }
            }
            return reply(scene);
        });
        cloud.route("DELETE", kind + "/(\\d+)", true, call -> {
            JsonObject scene = cloud.find("kind_scenes", "id", call.id(2));
            return scene != null && cloud.table("kind_scenes").remove(scene) ? CloudStandIn.ok()
                    : CloudStandIn.error("no such scene");
        });
        cloud.route("PUT", kind + "/sort", true, call -> {
            int order = 0;
            for (JsonElement id : call.body().getAsJsonArray("ids")) {
                cloud.find("kind_scenes", "id", id.getAsString()).addProperty("order", order++);
            }
            return CloudStandIn.ok();
        });
        cloud.route("PUT", "/api/scenes/(\\d+)/enable", true, call -> {
            JsonObject scene = cloud.find("kind_scenes", "id", call.id(1));
            scene.add("enable", call.body().get("enable"));
            return reply(scene);
        });
        cloud.route("POST", "/api/scenes/(\\d+)/execute", true, call -> {
            JsonObject scene = cloud.find("kind_scenes", "id", call.id(1));
            if (scene == null) {
                return CloudStandIn.error("no such scene");
            }
            scene.addProperty("runs", scene.has("runs") ? scene.get("runs").getAsInt() + 1 : 1);
            return reply(scene);
        });
    }

    private static JsonObject reply(JsonObject scene) {
        if (scene == null) {
            return CloudStandIn.error("no such scene");
        }
        JsonObject reply = CloudStandIn.ok();
        reply.add("scene", scene);
        return reply;
    }
}
