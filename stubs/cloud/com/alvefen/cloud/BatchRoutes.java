package com.alvefen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The cloud stand-in's POST /batchapi (the old screens' device refresh): each op
 * {"method","url","headers","params"} is served in order by the stand-in's own routes, with the batch's
 * credentials, and answered as {"results":[{"status","headers","body"}]}. The old device lists the refresh
 * reads that no other route serves (routers, infrared sensors, Vanke towers) are the user's rows of those tables
 * (the Vanke towers' is vanke_eco_towers, the table their control route keeps).
 */
class BatchRoutes {

    static void register(CloudStandIn cloud) {
        cloud.route("POST", "/batchapi", true, call -> {
            JsonArray results = new JsonArray();
            for (JsonElement element : call.body().getAsJsonArray("ops")) {
                JsonObject op = element.getAsJsonObject();
                Headers.Builder headers = new Headers.Builder().add("Authorization", call.request.getHeader("Authorization"));
                if (op.has("headers")) {
                    for (Map.Entry<String, JsonElement> header : op.getAsJsonObject("headers").entrySet()) {
                        headers.set(header.getKey(), header.getValue().getAsString());
                    }
                }
                Buffer body = new Buffer().writeUtf8(op.has("params") ? op.get("params").toString() : "");
                MockResponse answer = cloud.serve(new RecordedRequest(op.get("method").getAsString() + " "
                        + op.get("url").getAsString() + " HTTP/1.1", headers.build(), Collections.<Integer>emptyList(),
                        body.size(), body, 0, new Socket() {
                            @Override
                            public InetAddress getInetAddress() {
                                return InetAddress.getLoopbackAddress();
                            }

                            @Override
                            public int getLocalPort() {
                                return 80;
                            }
                        }));
                JsonObject result = new JsonObject();
                result.addProperty("status", Integer.parseInt(answer.getStatus().split(" ")[1]));
                result.add("body", new JsonParser().parse(answer.getBody().readUtf8()));
                results.add(result);
            }
            JsonObject reply = new JsonObject();
            reply.add("results", results);
            return reply;
        });
        for (String table : new String[]{"routers", "infrared_sensors"}) {
            cloud.route("GET", "/api/" + table + "\\.json", true, call -> OldApiRoutes.mine(cloud, table, call.user));
        }
        cloud.route("GET", "/api/vanke_eco_tower\\.json", true, call -> OldApiRoutes.mine(cloud, "vanke_eco_towers", call.user));
    }
}
