package com.alvefen.cloud;

import com.google.gson.JsonObject;

/**
 * The cloud stand-in's user of the old data layer: GET /api/user.json answers the signed-in user as the old User
 * and ApiUser models read it (the Unicom sign-in reads it next); PUT /api/user.json (HomeModeActivity through
 * ApiService) keeps the home's AMap coordinates and the arrive/leave scenario ids in the user's row and answers the
 * user the same way.
 */
class HomeModeRoutes {

    private static final String[] FIELDS = {"home_gaode_long", "home_gaode_lat", "home_coming_scenario_id",
            "home_leaving_scenario_id"};

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/user\\.json", true, call -> user(call.user));
        cloud.route("PUT", "/api/user\\.json", true, call -> {
            JsonObject body = call.body();
            for (String field : FIELDS) {
                call.user.add(field, body.get(field));
            }
            return user(call.user);
        });
    }

    private static JsonObject user(JsonObject row) {
        JsonObject reply = new JsonObject();
        reply.addProperty("user_uniq_id", row.get("id").getAsString());
        reply.add("deprecated_token", row.get("access_token"));
        for (String field : new String[]{"name", "email", "home_long", "home_lat", "home_info"}) {
            reply.add(field, row.get(field));
        }
        for (String field : FIELDS) {
            reply.add(field, row.get(field));
        }
        return reply;
    }
}
