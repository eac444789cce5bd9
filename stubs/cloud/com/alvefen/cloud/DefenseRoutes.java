package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's home defence (the paths of DefenseRxApi): state and log, arm / disarm / mute, the settings
 * of each mode (GPS, timers, times), the sensors that guard a mode and the alert notify settings. Seed:
 * stubs/cloud/seed/defense.json (table "defense", one object). Bodies the app sends: {"count": n} for the pattern
 * calls, {"enable": bool} for leave_back and timer settings, {"time": minutes after midnight} for times,
 * {"devices": [ids]} for a mode's sensors, the NotifySetting fields for notify settings.
 */
public class DefenseRoutes {

    private static final String PATTERNS = "(leave_back|sleep_wake)";

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/index", true, call -> withLogs(cloud, stateReply(cloud), count(call.query("count"))));
        cloud.route("GET", "/api/logs", true, call -> {
            String startId = call.query("startId");
            return withLogs(cloud, CloudStandIn.ok(), count(call.query("count")),
                    startId == null ? Long.MAX_VALUE : Long.parseLong(startId));
        });
        cloud.route("PUT", "/api/pattern/" + PATTERNS + "/enable", true, call -> {
            String pattern = call.path.group(1);
            defense(cloud).addProperty("state", pattern + "_enabled");
            log(cloud, pattern.equals("leave_back") ? "外出防御已开启" : "睡眠防御已开启", 1);
            return withLogs(cloud, stateReply(cloud), count(call.body()));
        });
        cloud.route("PUT", "/api/pattern/disable", true, call -> {
            defense(cloud).addProperty("state", "disabled");
            log(cloud, "防御已解除", 0);
            return withLogs(cloud, stateReply(cloud), count(call.body()));
        });
        cloud.route("PUT", "/api/pattern/mute", true, call -> {
            String state = defense(cloud).get("state").getAsString();
            if (state.endsWith("_alerted")) {
                defense(cloud).addProperty("state", state.replace("_alerted", "_enabled"));
                log(cloud, "报警已解除", 1);
            }
            return withLogs(cloud, stateReply(cloud), count(call.body()));
        });
        cloud.route("GET", "/api/settings", true, call -> settingsReply(cloud));
        cloud.route("GET", "/api/settings/" + PATTERNS + "/devices", true, call -> {
            JsonArray selected = settings(cloud).getAsJsonArray(call.path.group(1) + "_devices");
            JsonArray groups = defense(cloud).getAsJsonArray("devices").deepCopy();
            for (JsonElement group : groups) {
                for (JsonElement device : group.getAsJsonObject().getAsJsonArray("list")) {
                    device.getAsJsonObject().addProperty("selected",
                            selected.contains(device.getAsJsonObject().get("id")));
                }
            }
            JsonObject reply = CloudStandIn.ok();
            reply.add("devices", groups);
            return reply;
        });
        cloud.route("PUT", "/api/settings/" + PATTERNS + "/devices", true, call -> {
            JsonArray known = new JsonArray();
            for (JsonElement group : defense(cloud).getAsJsonArray("devices")) {
                for (JsonElement device : group.getAsJsonObject().getAsJsonArray("list")) {
                    known.add(device.getAsJsonObject().get("id"));
                }
            }
            JsonArray ids = new JsonArray();
            for (JsonElement id : call.body().getAsJsonArray("devices")) {
                if (!known.contains(id)) {
                    return fail("unknown device " + id);
                }
                ids.add(id);
            }
            settings(cloud).add(call.path.group(1) + "_devices", ids);
            return settingsReply(cloud);
        });
        cloud.route("PUT", "/api/settings/leave_back/(leave_enable|back_disable)", true, call ->
                setSetting(cloud, call.path.group(1), call.body().get("enable")));
        cloud.route("PUT", "/api/settings/timer/(leave_timer|back_timer|sleep_timer|wake_timer)", true, call ->
                setSetting(cloud, call.path.group(1), call.body().get("enable")));
        cloud.route("PUT", "/api/settings/time/(leave_time|back_time|sleep_time|wake_time)", true, call -> {
            int time = call.body().get("time").getAsInt();
            if (time < 0 || time >= 24 * 60) {
                return fail("time out of range");
            }
            return setSetting(cloud, call.path.group(1), call.body().get("time"));
        });
        cloud.route("GET", "/api/settings/" + PATTERNS + "/notify_settings", true, call -> {
            JsonObject reply = CloudStandIn.ok();
            reply.add("notify_settings", notify(cloud).get(call.path.group(1)));
            return reply;
        });
        cloud.route("POST", "/api/settings/" + PATTERNS + "/notify_settings", true, call -> {
            JsonObject setting = call.body();
            if (setting.has("notify_phone") && setting.get("notify_phone").getAsBoolean()
                    && !String.valueOf(AccountRoutes.text(setting, "phone_number")).matches("\\d{8,11}")) {
                return fail("手机号格式错误");
            }
            notify(cloud).add(call.path.group(1), setting);
            JsonObject reply = CloudStandIn.ok();
            reply.add("notify_settings", setting);
            return reply;
        });
    }

    /** What a guarding sensor's trip does while a mode is armed: the state turns alerted and the log grows. */
    public static void alert(CloudStandIn cloud, String message) {
        String state = defense(cloud).get("state").getAsString();
        if (state.endsWith("_enabled")) {
            defense(cloud).addProperty("state", state.replace("_enabled", "_alerted"));
            log(cloud, message, 2);
        }
    }

    /** A failed reply: the mvp responses read "msg". */
    private static JsonObject fail(String text) {
        JsonObject reply = CloudStandIn.error(text);
        reply.addProperty("msg", text);
        return reply;
    }

    public static JsonObject defense(CloudStandIn cloud) {
        return cloud.db.getAsJsonObject("defense");
    }

    private static JsonObject settings(CloudStandIn cloud) {
        return defense(cloud).getAsJsonObject("settings");
    }

    private static JsonObject notify(CloudStandIn cloud) {
        return defense(cloud).getAsJsonObject("notify_settings");
    }

    private static JsonObject setSetting(CloudStandIn cloud, String key, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return fail("missing value");
        }
        settings(cloud).add(key, value);
        return settingsReply(cloud);
    }

    private static JsonObject settingsReply(CloudStandIn cloud) {
        JsonObject reply = CloudStandIn.ok();
        reply.add("settings", settings(cloud));
        return reply;
    }

    private static JsonObject stateReply(CloudStandIn cloud) {
        JsonObject reply = CloudStandIn.ok();
        reply.add("state", defense(cloud).get("state"));
        return reply;
    }

    private static void log(CloudStandIn cloud, String message, int state) {
        JsonArray logs = defense(cloud).getAsJsonArray("logs");
        long id = 0;
        for (JsonElement log : logs) {
            id = Math.max(id, log.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject log = new JsonObject();
        log.addProperty("id", id + 1);
        log.addProperty("message", message);
        log.addProperty("timestamp", System.currentTimeMillis() / 1000);
        log.addProperty("state", state);
        logs.add(log);
    }

    private static JsonObject withLogs(CloudStandIn cloud, JsonObject reply, int count) {
        return withLogs(cloud, reply, count, Long.MAX_VALUE);
    }

    /** Up to count entries with ids below startId, newest first. */
    private static JsonObject withLogs(CloudStandIn cloud, JsonObject reply, int count, long startId) {
        JsonArray logs = defense(cloud).getAsJsonArray("logs");
        JsonArray page = new JsonArray();
        for (int i = logs.size() - 1; i >= 0 && page.size() < count; i--) {
            if (logs.get(i).getAsJsonObject().get("id").getAsLong() < startId) {
                page.add(logs.get(i));
            }
        }
        reply.add("logs", page);
        return reply;
    }

    private static int count(String count) {
        return count == null ? 0 : Integer.parseInt(count);
    }

    private static int count(JsonObject body) {
        return body.has("count") ? body.get("count").getAsInt() : 0;
    }
}
