package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The cloud stand-in's PixelPro gestures, icons and apps: the icon library (table pixel_pro_icons
 * {id, image_str, editable}), the icon a swipe gesture shows (left_icon / right_icon of the pixel_pros row; gesture 9
 * shows right_icon, 10 left_icon), the panel's apps (its pixel_apps) and the apps on offer (table pixel_apps). Old
 * clients read success as "YES".
 */
class PixelProRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("POST", "/api/pixel_pros/(\\d+)/gesture_icon", true, call -> {
            JsonObject icon = cloud.find("pixel_pro_icons", "id", call.body().get("mode_image_id").getAsLong());
            pro(cloud, call.id(1)).add(call.body().get("gesture_id").getAsInt() == 9 ? "right_icon" : "left_icon", icon);
            return yes();
        });
        cloud.route("GET", "/api/pixel_pros/(\\d+)/apps", true, call -> {
            JsonObject reply = yes();
            reply.add("pixel_apps", pro(cloud, call.id(1)).get("pixel_apps"));
            return reply;
        });
        cloud.route("PUT", "/api/pixel_pros/(\\d+)/apps/order", true, call -> {
            JsonArray apps = pro(cloud, call.id(1)).getAsJsonArray("pixel_apps");
            List<String> order = Arrays.asList(call.body().get("positions").getAsString().split(","));
            JsonArray sorted = new JsonArray();
            for (String id : order) {
                for (JsonElement app : apps) {
                    if (app.getAsJsonObject().get("app_id").getAsString().equals(id)) {
                        sorted.add(app);
                    }
                }
            }
            pro(cloud, call.id(1)).add("pixel_apps", sorted);
            return yes();
        });
        cloud.route("DELETE", "/api/pixel_pros/(\\d+)/apps/(\\d+)", true, call -> {
            JsonArray apps = pro(cloud, call.id(1)).getAsJsonArray("pixel_apps");
            for (int i = apps.size() - 1; i >= 0; i--) {
                if (apps.get(i).getAsJsonObject().get("app_id").getAsLong() == call.id(2)) {
                    apps.remove(i);
                }
            }
            return yes();
        });
        cloud.route("GET", "/api/pixel_apps/recommend", true, call -> {
            JsonObject reply = new JsonObject();
            reply.add("apps", cloud.table("pixel_apps"));
            return reply;
        });
        cloud.route("GET", "/api/pixel_apps/oauth_code", true, call -> {
            JsonObject reply = CloudStandIn.ok();
            reply.addProperty("code", UUID.randomUUID().toString());
            return reply;
        });
        cloud.route("GET", "/api/pixel_pro_icons", true, call -> cloud.table("pixel_pro_icons"));
        cloud.route("POST", "/api/pixel_pro_icons", true, call -> {
            JsonObject icon = new JsonObject();
            icon.addProperty("id", cloud.nextId("pixel_pro_icons"));
            icon.add("image_str", call.body().get("image_str"));
            icon.addProperty("editable", true);
            cloud.table("pixel_pro_icons").add(icon);
            JsonObject reply = yes();
            reply.add("mode_image", icon);
            return reply;
        });
        cloud.route("PUT", "/api/pixel_pro_icons/(\\d+)", true, call -> {
            cloud.find("pixel_pro_icons", "id", call.id(1)).add("image_str", call.body().get("image_str"));
            return yes();
        });
        cloud.route("DELETE", "/api/pixel_pro_icons/(\\d+)", true, call -> {
            cloud.table("pixel_pro_icons").remove(cloud.find("pixel_pro_icons", "id", call.id(1)));
            return yes();
        });
    }

    private static JsonObject pro(CloudStandIn cloud, long id) {
        return cloud.find("pixel_pros", "id", id);
    }

    private static JsonObject yes() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "YES");
        return reply;
    }
}
