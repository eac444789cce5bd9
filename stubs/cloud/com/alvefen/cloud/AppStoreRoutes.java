package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * The cloud stand-in's service store (the React Native apps of ApiReactAppService): the store list, the user's
 * installed apps, installing one, and the apps' JS bundle files. Seed: stubs/cloud/seed/app_store.json (table
 * "react_apps": the apps; "react_app_bundles": app id to bundle text; "react_app_installs": {user_id, app_id}).
 * install_url of each app is filled in on the way out with this server's bundle path for it.
 */
public class AppStoreRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/react_apps", true, call -> list(cloud, apps(cloud, call)));
        cloud.route("GET", "/api/react_apps/mine", true, call -> {
            JsonArray mine = new JsonArray();
            for (JsonElement app : apps(cloud, call)) {
                if (installed(cloud, call.user, app.getAsJsonObject().get("id").getAsLong())) {
                    mine.add(app);
                }
            }
            return list(cloud, mine);
        });
        cloud.route("POST", "/api/react_apps/(\\d+)/install", true, call -> {
            JsonObject app = null;
            for (JsonElement a : apps(cloud, call)) {
                if (a.getAsJsonObject().get("id").getAsLong() == call.id(1)) {
                    app = a.getAsJsonObject();
                }
            }
            if (app == null) {
                return CloudStandIn.error("no such app");
            }
            if (!installed(cloud, call.user, call.id(1))) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", call.user.get("id").getAsLong());
                row.addProperty("app_id", call.id(1));
                row.addProperty("platform", call.body().has("platform") ? call.body().get("platform").getAsString() : "");
                cloud.table("react_app_installs").add(row);
            }
            JsonObject reply = CloudStandIn.ok();
            reply.add("app", app);
            return reply;
        });
        cloud.route("GET", "/react_bundles/(\\d+)\\.bundle", false, call -> {
            JsonObject bundles = cloud.db.getAsJsonObject("react_app_bundles");
            String key = call.path.group(1);
            if (bundles == null || !bundles.has(key)) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setResponseCode(200).setBody(bundles.get(key).getAsString());
        });
    }

    private static JsonArray apps(CloudStandIn cloud, CloudStandIn.Call call) {
        JsonArray apps = cloud.table("react_apps").deepCopy();
        for (JsonElement app : apps) {
            JsonObject a = app.getAsJsonObject();
            a.addProperty("install_url", cloud.url() + "/react_bundles/" + a.get("id").getAsLong() + ".bundle");
        }
        return apps;
    }

    private static boolean installed(CloudStandIn cloud, JsonObject user, long appId) {
        for (JsonElement row : cloud.table("react_app_installs")) {
            JsonObject r = row.getAsJsonObject();
            if (r.get("user_id").getAsLong() == user.get("id").getAsLong() && r.get("app_id").getAsLong() == appId) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject list(CloudStandIn cloud, JsonArray apps) {
        JsonObject reply = CloudStandIn.ok();
        reply.add("list", apps);
        return reply;
    }
}
