package com.alvefen.cloud;

/**
 * The cloud stand-in's route for the older device grid (fragments.DeviceGridFragment): the
 * user's devices as a plain array (the devices table).
 */
class DeviceGridRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("GET", "/api/devices", true, call -> cloud.table("devices"));
    }
}
