package com.alvefen.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The cloud stand-in's me-tab calls: the profile (PUT /api/user/profile changes the user's row in users), the
 * home address (POST /api/user/set_home_info), the newest
 * app version (GET /new_android_version, seed/user.json's app_version) and its APK (GET /downloads/...), area
 * migration (POST /api/areas/migrate_houses) and unbinding devices (POST /api/devices/unbind.json drops them from
 * devices and from the areas that name them).
 */
class UserRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("PUT", "/api/user/profile", true, call -> {
            JsonObject body = call.body();
            for (String key : new String[]{"name", "phone"}) {
                if (body.has(key) && !body.get(key).isJsonNull()) {
                    call.user.add(key, body.get(key));
                }
            }
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/api/user/set_home_info(\\.json)?", true, call -> {
            JsonObject body = call.body(); // the form SetHomeAddressActivity posts: longitude, latitude, home_info
            call.user.add("home_long", body.get("longitude"));
            call.user.add("home_lat", body.get("latitude"));
            call.user.add("home_info", body.get("home_info"));
            return CloudStandIn.ok();
        });
        cloud.route("GET", "/new_android_version", false, call -> cloud.db.get("app_version"));
        cloud.route("GET", "/downloads/.+\\.apk", false, call -> new MockResponse()
                .setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(new byte[]{'P', 'K', 3, 4})));
        cloud.route("POST", "/api/areas/migrate_houses", true, call -> {
            JsonObject reply = CloudStandIn.ok();
            reply.add("areas", cloud.table("areas"));
            return reply;
        });
        cloud.route("POST", "/api/devices/unbind(\\.json)?", true, call -> {
            JsonElement ids = call.body().get("device_identifiers");
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject device = cloud.find("devices", "device_identifier", id.getAsString());
                if (device != null) {
                    cloud.table("devices").remove(device);
                }
                for (JsonElement area : cloud.table("areas")) {
                    JsonObject row = area.getAsJsonObject();
                    if (row.has("device_identifiers")) {
                        row.getAsJsonArray("device_identifiers").remove(id);
                    }
                }
            }
            return CloudStandIn.ok();
        });
    }
}
