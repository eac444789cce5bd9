package com.alvefen.cloud;

import com.google.gson.JsonObject;

/**
 * The cloud stand-in's home location of the old data layer (HomeModeActivity through ApiService):
 * PUT /api/user.json keeps the home's AMap coordinates and the arrive/leave scenario ids in the user's row and
 * answers the user as the old User model reads it.
 */
class HomeModeRoutes {

    private static final String[] FIELDS = {"home_gaode_long", "home_gaode_lat", "home_coming_scenario_id",
            "home_leaving_scenario_id"};

    static void register(CloudStandIn cloud) {
        cloud.route("PUT", "/api/user\\.json", true, call -> {
            JsonObject body = call.body();
            JsonObject reply = new JsonObject();
            reply.addProperty("user_uniq_id", call.user.get("id").getAsString());
            reply.add("name", call.user.get("name"));
            reply.add("email", call.user.get("email"));
            for (String field : FIELDS) {
                call.user.add(field, body.get(field));
                reply.add(field, body.get(field));
            }
            return reply;
        });
    }
}
