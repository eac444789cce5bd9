package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's add-device calls: a device QR code adds its devices to the user's
 * devices (POST /api/devices.json). The rooms the next step lists and gives the bulb are the areas, as
 * OldApiRoutes serves them (zones).
 * Table (seed/add_device.json): qr_codes {qr_code, devices[]}: each device row goes, owned by the caller,
 * to bulbs (identifier B...) and to devices.
 */
class AddDeviceRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("POST", "/api/devices\\.json", true, call -> {
            JsonObject code = cloud.find("qr_codes", "qr_code", call.body().get("qr_code").getAsString());
            if (code == null) {
                JsonObject error = CloudStandIn.error("unknown qr code");
                error.addProperty("error", "unknown qr code");
                return CloudStandIn.json(422, error);
            }
            JsonArray added = new JsonArray();
            for (JsonElement element : code.getAsJsonArray("devices")) {
                JsonObject device = element.getAsJsonObject().deepCopy();
                device.add("user_id", call.user.get("id"));
                String identifier = device.get("device_identifier").getAsString();
                if (cloud.find("devices", "device_identifier", identifier) == null) {
                    if (identifier.startsWith("B") || identifier.startsWith("N")) {
                        cloud.table("bulbs").add(device.deepCopy());
                    }
                    device.addProperty("turned_on", false); // a new device is off in the device tab's list
                    cloud.table("devices").add(device);
                }
                JsonObject info = new JsonObject();
                info.addProperty("device_identifier", identifier);
                info.add("name", device.get("name"));
                added.add(info);
            }
            return added;
        });
    }
}
