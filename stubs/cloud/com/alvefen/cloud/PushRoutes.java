package com.alvefen.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's paths for the background hosts: running a scene (the cloud sets the scene's
 * devices as its content items say), the push registration of a phone (table "mobile_registrations") and the
 * leave/back prediction, the home geofence's reports (GET /api/user/i_am_back|i_am_out.json, table "home_reports"),
 * the old API's door sensors and the widget's defence button (/api/door_sensors.json, enable_alert, ignore_in_danger;
 * seed/old_door_sensors.json), and the push websocket (ws://smart-home.example:6002, path "/"): the app logs in with
 * {"auth_token": ...}, the cloud accepts it, and a test sends typed messages with {@link #push}. Seed:
 * stubs/cloud/seed/push.json.
 */
public class PushRoutes {

    private static final java.util.Map<CloudStandIn, okhttp3.WebSocket> SOCKETS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** Sends a push message {"type": type, "content": content} on the app's open websocket. */
    public static void push(CloudStandIn cloud, String type, JsonObject content) {
        CloudStandIn.waitFor(() -> SOCKETS.containsKey(cloud));
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("content", content);
        SOCKETS.get(cloud).send(message.toString());
    }

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/", false, call -> new okhttp3.mockwebserver.MockResponse()
                .withWebSocketUpgrade(new okhttp3.WebSocketListener() {
                    @Override
                    public void onMessage(okhttp3.WebSocket socket, String text) {
                        if (text.contains("auth_token") && cloud.find("users", "access_token",
                                new com.google.gson.JsonParser().parse(text).getAsJsonObject().get("auth_token").getAsString()) != null) {
                            socket.send("{\"control_type\":\"AUTH_TOKEN_ACCEPTED\"}");
                            SOCKETS.put(cloud, socket);
                        }
                    }
                }));
        cloud.route("POST", "/api/scenarios/(\\d+)/apply\\.json", true, call -> {
            JsonObject scene = cloud.find("scenes", "id", call.id(1));
            if (scene == null) {
                return CloudStandIn.json(404, CloudStandIn.error("no such scene"));
            }
            if (scene.has("scenario_content_items")) {
                for (JsonElement element : scene.getAsJsonArray("scenario_content_items")) {
                    JsonObject item = element.getAsJsonObject();
                    JsonObject device = item.has("bulb_id") ? cloud.find("devices", "id", item.get("bulb_id")) : null;
                    if (device == null) {
                        continue;
                    }
                    for (String key : new String[]{"turned_on", "brightness", "hue"}) {
                        if (item.has(key)) {
                            device.add(key, item.get(key));
                        }
                    }
                }
            }
            JsonObject run = new JsonObject();
            run.addProperty("scene_id", call.id(1));
            run.add("origin", call.body().get("origin"));
            cloud.table("scene_runs").add(run);
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/api/mobile_registrations(\\.json)?", true, call -> {
            JsonObject registration = call.body();
            registration.addProperty("user_id", call.user.get("id").getAsLong());
            cloud.table("mobile_registrations").add(registration);
            JsonObject reply = CloudStandIn.ok();
            reply.addProperty("id", cloud.table("mobile_registrations").size());
            return reply;
        });
        cloud.route("GET", "/api/user/(i_am_back|i_am_out)\\.json", true, call -> {
            JsonObject report = new JsonObject();
            report.addProperty("user_id", call.user.get("id").getAsLong());
            report.addProperty("at_home", call.path.group(1).equals("i_am_back"));
            cloud.table("home_reports").add(report);
            return CloudStandIn.ok();
        });
        // a user with none of these rows is answered from the device log's door sensors (DeviceLogRoutes)
        cloud.route("GET", "/api/door_sensors\\.json", true, call -> {
            com.google.gson.JsonArray sensors = doorSensors(cloud, call.user, -1);
            return sensors.size() == 0 ? CloudStandIn.PASS : sensors;
        });
        // the widget's defence button: arming the door sensors sets them guarding (2), ignoring an alarm too
        cloud.route("PUT", "/api/door_sensors/enable_alert\\.json", true, call -> doorSensors(cloud, call.user, 2));
        cloud.route("POST", "/api/door_sensors/ignore_in_danger\\.json", true, call -> doorSensors(cloud, call.user, 2));
        cloud.route("GET", "/api/user/predict", false, call -> {
            JsonObject change = new JsonObject();
            change.addProperty("ruser_id", call.query("ruser_id"));
            cloud.table("leave_back_changes").add(change);
            return CloudStandIn.ok();
        });
    }

    /** The user's door sensors of the old API (table "old_door_sensors"), their alert status set first unless -1. */
    private static com.google.gson.JsonArray doorSensors(CloudStandIn cloud, JsonObject user, int alertStatus) {
        com.google.gson.JsonArray sensors = new com.google.gson.JsonArray();
        for (JsonElement element : cloud.table("old_door_sensors")) {
            JsonObject sensor = element.getAsJsonObject();
            if (sensor.get("user_id").getAsLong() == user.get("id").getAsLong()) {
                if (alertStatus != -1) {
                    sensor.addProperty("alert_status", alertStatus);
                }
                sensors.add(sensor);
            }
        }
        return sensors;
    }
}
