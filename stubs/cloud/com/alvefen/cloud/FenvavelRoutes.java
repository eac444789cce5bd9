package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * The cloud stand-in's camera account: the login code is exchanged for the camera account, whose
 * cameras then join the user's devices; cameras are listed, renamed (in the devices too) and switched (status 23 on, 1 off); a camera
 * records all the time, so a record list is one segment per hour of the range asked, and a clip's URL plays any
 * range; the camera cloud's live stream path answers with a few bytes of stream while the camera is on. Tables (seed/fenvavel.json):
 * fenvavel_accounts {code, uid, username, connect[], camera_ids[]; user_id once bound}, fenvavel_cameras.
 */
class FenvavelRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("POST", "/api/fenvavel/auth\\.json", true, call -> {
            JsonObject account = cloud.find("fenvavel_accounts", "code", call.body().get("code").getAsString());
            if (account == null) {
                return CloudStandIn.json(422, CloudStandIn.error("bad code"));
            }
            account.add("user_id", call.user.get("id"));
            for (JsonObject camera : cameras(cloud, call.user)) {
                if (cloud.find("devices", "device_identifier", camera.get("device_identifier").getAsString()) == null) {
                    JsonObject device = new JsonObject();
                    device.add("id", camera.get("id"));
                    device.add("name", camera.get("name"));
                    device.add("device_identifier", camera.get("device_identifier"));
                    device.addProperty("device_type", "fenvavel_camera");
                    device.addProperty("connectivity", camera.get("status").getAsInt() == 0 ? "离线" : "在线");
                    cloud.table("devices").add(device);
                }
            }
            JsonObject user = new JsonObject();
            user.add("uid", account.get("uid"));
            user.add("username", account.get("username"));
            user.add("connect", account.get("connect"));
            JsonObject reply = CloudStandIn.ok();
            reply.add("fenvavel_user", user);
            return reply;
        });
        cloud.route("GET", "/api/fenvavel/cameras\\.json", true, call -> {
            JsonArray list = new JsonArray();
            cameras(cloud, call.user).forEach(list::add);
            return list;
        });
        cloud.route("PUT", "/api/fenvavel/cameras/(\\d+)\\.json", true, call -> {
            JsonObject camera = camera(cloud, call);
            if (camera == null) {
                return CloudStandIn.json(404, CloudStandIn.error("no such camera"));
            }
            camera.add("name", call.body().get("name"));
            JsonObject listed = cloud.find("devices", "device_identifier", camera.get("device_identifier").getAsString());
            if (listed != null) {
                listed.add("name", camera.get("name"));
            }
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/api/fenvavel/cameras/(\\d+)/switch\\.json", true, call -> {
            JsonObject camera = camera(cloud, call);
            if (camera == null) {
                return CloudStandIn.json(404, CloudStandIn.error("no such camera"));
            }
            camera.addProperty("status", call.body().get("open").getAsBoolean() ? 23 : 1);
            return CloudStandIn.ok();
        });
        cloud.route("GET", "/api/fenvavel/cameras/(\\d+)/records\\.json", true, call -> {
            JsonObject camera = camera(cloud, call);
            if (camera == null) {
                return CloudStandIn.json(404, CloudStandIn.error("no such camera"));
            }
            int from = Integer.parseInt(call.query("from"));
            int to = Integer.parseInt(call.query("to"));
            // The camera records all the time: one segment and one thumbnail per started hour of the range.
            JsonArray segments = new JsonArray();
            JsonArray thumbnails = new JsonArray();
            for (int start = from; start < to; start += 3600) {
                JsonArray segment = new JsonArray();
                segment.add(start);
                segment.add(Math.min(start + 3600, to));
                segment.add(1);
                segments.add(segment);
                JsonObject thumbnail = new JsonObject();
                thumbnail.addProperty("time", start);
                thumbnail.addProperty("url", "http://camera-cloud.example/thumb/" + camera.get("id") + "/" + start + ".jpg");
                thumbnails.add(thumbnail);
            }
            JsonObject playList = new JsonObject();
            playList.add("connect_type", camera.get("connect_type"));
            playList.add("results", segments);
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("count", thumbnails.size());
            thumbnail.add("list", thumbnails);
            JsonObject reply = CloudStandIn.ok();
            reply.add("play_list", playList);
            reply.add("thumbnail", thumbnail);
            return reply;
        });
        cloud.route("GET", "/api/fenvavel/cameras/(\\d+)/vod\\.json", true, call -> {
            JsonObject camera = camera(cloud, call);
            if (camera == null) {
                return CloudStandIn.json(404, CloudStandIn.error("no such camera"));
            }
            JsonObject reply = CloudStandIn.ok();
            reply.addProperty("url", "http://camera-cloud.example/vod/" + camera.get("device_id").getAsString()
                    + ".m3u8?from=" + call.query("from") + "&to=" + call.query("to"));
            return reply;
        });
        cloud.route("GET", "/vod/([^/]+)", false, call -> new MockResponse()
                .setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody("#EXTM3U\n#EXT-X-ENDLIST\n"));
        cloud.route("GET", "/live/([^/]+)", false, call -> {
            String stream = call.path.group(1);
            for (JsonElement row : cloud.table("fenvavel_cameras")) {
                JsonObject camera = row.getAsJsonObject();
                if (camera.get("live_play_url").getAsString().endsWith("/live/" + stream)
                        && (camera.get("status").getAsInt() & 4) == 4) {
                    return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl")
                            .setBody("#EXTM3U\n#EXT-X-TARGETDURATION:2\n");
                }
            }
            return CloudStandIn.json(404, CloudStandIn.error("no live stream"));
        });
    }

    /** The cameras of the account the user has bound. */
    private static java.util.List<JsonObject> cameras(CloudStandIn cloud, JsonObject user) {
        java.util.List<JsonObject> cameras = new java.util.ArrayList<>();
        for (JsonElement row : cloud.table("fenvavel_accounts")) {
            JsonObject account = row.getAsJsonObject();
            if (account.has("user_id") && account.get("user_id").getAsLong() == user.get("id").getAsLong()) {
                for (JsonElement id : account.getAsJsonArray("camera_ids")) {
                    cameras.add(cloud.find("fenvavel_cameras", "id", id.getAsLong()));
                }
            }
        }
        return cameras;
    }

    private static JsonObject camera(CloudStandIn cloud, CloudStandIn.Call call) {
        for (JsonObject camera : cameras(cloud, call.user)) {
            if (camera.get("id").getAsLong() == call.id(1)) {
                return camera;
            }
        }
        return null;
    }
}
