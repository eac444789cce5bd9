/*
 * Each request rebuilds the app list from a deep copy of the react_apps table and stamps
 * install_url and icon_url on the copy, so the stored rows never gain those fields. Whether an app
 * is installed is whether react_app_installs holds a row with both the caller's user id and the
 * app id, found by a linear scan. Installing the same app twice adds no second row, so the install
 * route can be repeated safely. Each OAuth code is numbered from the table's size plus one. The
 * bundle route needs no sign-in.
 */
package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * The cloud stand-in's service store (the React Native apps of ApiReactAppService): the store list, the user's
 * installed apps, installing and unsubscribing one, scores, OAuth codes for the apps, the time-flow order, the door
 * voice message and its upload token, and the apps' JS bundle files. Seed: stubs/cloud/seed/app_store.json (table
 * "react_apps": the apps; "react_app_bundles": app id to bundle text; "react_app_installs": {user_id, app_id}).
 * install_url and icon_url of each app are filled in on the way out with this server's paths for them (it has no
 * icons: their paths answer 404).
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
        cloud.route("POST", "/api/react_apps/(\\d+)/unsubscribe", true, call -> {
            cloud.table("react_app_installs").remove(installRow(cloud, call.user, call.id(1)));
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/api/react_apps/(\\d+)/evaluate", true, call -> {
            JsonObject score = call.body();
            score.addProperty("user_id", call.user.get("id").getAsLong());
            score.addProperty("app_id", call.id(1));
            cloud.table("react_app_scores").add(score);
            return CloudStandIn.ok();
        });
        cloud.route("GET", "/api/react_apps/oauth_code", true, call -> {
            JsonObject grant = new JsonObject();
            grant.addProperty("application_id", call.query("application_id"));
            grant.addProperty("user_id", call.user.get("id").getAsLong());
            grant.addProperty("code", "code-" + (cloud.table("oauth_codes").size() + 1));
            cloud.table("oauth_codes").add(grant);
            JsonObject reply = CloudStandIn.ok();
            reply.add("code", grant.get("code"));
            return reply;
        });
        cloud.route("GET", "/api/react_apps/timeflows_order", true, call -> {
            JsonArray queue = new JsonArray();
            for (JsonElement app : apps(cloud, call)) {
                if (installed(cloud, call.user, app.getAsJsonObject().get("id").getAsLong())) {
                    queue.add(app.getAsJsonObject().get("time_flow_regist_identify"));
                }
            }
            JsonObject reply = CloudStandIn.ok();
            reply.add("timeflowsQueue", queue);
            return reply;
        });
        cloud.route("PUT", "/api/react_apps/voice_message", true, call -> {
            String key = call.body().has("key") ? call.body().get("key").getAsString() : "";
            call.user.addProperty("voice_message_key", key);
            JsonObject reply = CloudStandIn.ok();
            reply.addProperty("voice_message_url", key.isEmpty() ? "" : cloud.url() + "/voice/" + key);
            return reply;
        });
        cloud.route("GET", "/api/qiniu/uptoken", true, call -> {
            JsonObject reply = CloudStandIn.ok();
            reply.addProperty("uptoken", "upload:" + call.user.get("id").getAsLong() + ":" + call.query("file_name"));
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
            a.addProperty("icon_url", cloud.url() + "/react_icons/" + a.get("id").getAsLong() + ".png");
        }
        return apps;
    }

    private static boolean installed(CloudStandIn cloud, JsonObject user, long appId) {
        return installRow(cloud, user, appId) != null;
    }

    private static JsonObject installRow(CloudStandIn cloud, JsonObject user, long appId) {
        for (JsonElement row : cloud.table("react_app_installs")) {
            JsonObject r = row.getAsJsonObject();
            if (r.get("user_id").getAsLong() == user.get("id").getAsLong() && r.get("app_id").getAsLong() == appId) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject list(CloudStandIn cloud, JsonArray apps) {
        JsonObject reply = CloudStandIn.ok();
        reply.add("list", apps);
        return reply;
    }
}
