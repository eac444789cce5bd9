package com.alvefen.cloud;

import com.google.gson.JsonObject;

/**
 * The cloud stand-in's routes for the older house screens: the user's houses, a new house,
 * and a device moved into a house (its row in "devices" gets the house_id). Seed: stubs/cloud/seed/houses.json.
 */
class HouseRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/houses", true, call -> {
            JsonObject reply = CloudStandIn.ok();
            reply.add("houses", cloud.table("houses"));
            return reply;
        });
        cloud.route("POST", "/api/houses", true, call -> {
            JsonObject house = new JsonObject();
            house.addProperty("id", cloud.nextId("houses"));
            house.add("name", call.body().get("name"));
            house.addProperty("device_count", 0);
            house.addProperty("scenarios_count", 0);
            cloud.table("houses").add(house);
            JsonObject reply = CloudStandIn.ok();
            reply.add("house", house);
            return reply;
        });
        cloud.route("POST", "/api/houses/(\\d+)/move", true, call -> {
            JsonObject device = cloud.find("devices", "device_identifier", call.body().get("identifier").getAsString());
            if (cloud.find("houses", "id", call.id(1)) == null || device == null) {
                return CloudStandIn.error("no such house or device");
            }
            device.addProperty("house_id", call.id(1));
            return CloudStandIn.ok();
        });
    }
}
