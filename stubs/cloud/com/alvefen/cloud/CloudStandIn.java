package com.alvefen.cloud;

import android.os.Looper;

import com.alvefen.phantom.http.CloudRedirect;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's cloud, the server that keeps the user's account, rooms, scenes and defence and commands
 * the devices (not rebuilt: this serves the paths the app calls). It starts from the seed data in
 * stubs/cloud/seed/*.json (each file's keys are tables), keeps what the app writes so that later reads show it,
 * and runs in-process on a free loopback port; the "phantom.cloud" setting (CloudRedirect) points the app's cloud
 * hosts at it. A JUnit rule: {@code @Rule public CloudStandIn cloud = new CloudStandIn();}
 */
public class CloudStandIn extends ExternalResource {

    /** One request as a route sees it. */
    public static class Call {
        public final RecordedRequest request;
        public final Matcher path;
        /** The signed-in user the request's token names, or null. */
        public final JsonObject user;
        private final String bodyText;

        Call(RecordedRequest request, Matcher path, JsonObject user) {
            this.request = request;
            this.path = path;
            this.user = user;
            this.bodyText = request.getBody().clone().readUtf8(); // a copy: a route that passes leaves the body to the next
        }

        /** The JSON body, or the form fields of a form body, as an object. */
        public JsonObject body() {
            JsonObject body = new JsonObject();
            if (bodyText.trim().startsWith("{")) {
                return new JsonParser().parse(bodyText).getAsJsonObject();
            }
            for (String pair : bodyText.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    body.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
            return body;
        }

        public String query(String name) {
            return request.getRequestUrl().queryParameter(name);
        }

        public long id(int group) {
            return Long.parseLong(path.group(group));
        }
    }

    /** A handler's answer that leaves the request to the next route registered for its path. */
    public static final Object PASS = new Object();

    public interface Handler {
        /** A JsonElement (sent with 200), a MockResponse, or any object Gson writes. */
        Object handle(Call call) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern path;
        final boolean signedIn;
        final Handler handler;

        Route(String method, Pattern path, boolean signedIn, Handler handler) {
            this.method = method;
            this.path = path;
            this.signedIn = signedIn;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new Gson();

    /** The cloud's state: table name to rows (or objects). */
    public final JsonObject db = new JsonObject();
    /** Every request received, in order. */
    public final List<RecordedRequest> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Route> routes = new ArrayList<>();
    private final MockWebServer server = new MockWebServer();

    public CloudStandIn() {
        File[] seeds = new File("stubs/cloud/seed").listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(seeds);
        for (File seed : seeds) {
            try {
                JsonObject tables = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                for (java.util.Map.Entry<String, JsonElement> table : tables.entrySet()) {
                    if (db.has(table.getKey()) && db.get(table.getKey()).isJsonArray() && table.getValue().isJsonArray()) {
                        db.getAsJsonArray(table.getKey()).addAll(table.getValue().getAsJsonArray());
                    } else {
                        db.add(table.getKey(), table.getValue());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        AccountRoutes.register(this);
        DefenseRoutes.register(this);
        DeviceScreenRoutes.register(this);
        PixelProRoutes.register(this);
        AreaSceneRoutes.register(this);
        SensorSwitchRoutes.register(this);
        PushRoutes.register(this);
        OldApiRoutes.register(this);
        GenericModuleRoutes.register(this);
        AddDeviceRoutes.register(this);
        AppStoreRoutes.register(this);
        PhantomUiRoutes.register(this);
        DeviceControlRoutes.register(this);
        UserRoutes.register(this);
        FenvavelRoutes.register(this);
        DeviceLogRoutes.register(this);
        OldUiRoutes.register(this);
        HouseRoutes.register(this);
        SceneEditRoutes.register(this);
        DeviceGridRoutes.register(this);
        OldSensorRoutes.register(this);
        BatchRoutes.register(this);
        HomeModeRoutes.register(this);
    }

    /** Serves method + path (a regular expression over the path without its query). */
    public void route(String method, String path, boolean signedIn, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), signedIn, handler));
    }

    /** Serves method + path ahead of every route registered so far: a test's answer in place of the cloud's. */
    public synchronized void routeFirst(String method, String path, boolean signedIn, Handler handler) {
        routes.add(0, new Route(method, Pattern.compile(path), signedIn, handler));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                received.add(request);
                return serve(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(CloudRedirect.SETTING, url());
    }

    @Override
    protected void after() {
        System.clearProperty(CloudRedirect.SETTING);
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    synchronized MockResponse serve(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (!route.method.equals(request.getMethod()) || !matcher.matches()) {
                continue;
            }
            JsonObject user = userOf(request.getHeader("Authorization"));
            if (route.signedIn && user == null) {
                return json(401, error("unauthorized"));
            }
            try {
                Object result = route.handler.handle(new Call(request, matcher, user));
                if (result == PASS) {
                    continue;
                }
                if (result instanceof MockResponse) {
                    return (MockResponse) result;
                }
                return json(200, result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
            } catch (Exception e) {
                return json(500, error(String.valueOf(e)));
            }
        }
        return json(404, error("no route for " + request.getMethod() + " " + path));
    }

    private JsonObject userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("token ")) {
            return null;
        }
        return find("users", "access_token", authorization.substring("token ".length()));
    }

    // ---- helpers for routes and tests

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The first row of table whose key equals value (compared as text), or null. */
    public JsonObject find(String table, String key, Object value) {
        for (JsonElement row : table(table)) {
            JsonElement field = row.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equals(String.valueOf(value))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    public long nextId(String table) {
        long max = 0;
        for (JsonElement row : table(table)) {
            if (row.getAsJsonObject().has("id")) {
                max = Math.max(max, row.getAsJsonObject().get("id").getAsLong());
            }
        }
        return max + 1;
    }

    public static JsonObject ok() {
        JsonObject object = new JsonObject();
        object.addProperty("success", true);
        return object;
    }

    public static JsonObject error(String message) {
        JsonObject object = new JsonObject();
        object.addProperty("success", false);
        object.addProperty("message", message);
        // the app's replies (BaseResponse, GetSmsCodeResult) read their text from "msg"
        object.addProperty("msg", message);
        return object;
    }

    public static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    /**
     * Signs the seed user with this phone in as the sign-in screen does (new tokens in the cloud, the reply stored
     * in the app's token store), for tests of screens behind sign-in. Returns the user's row.
     */
    public JsonObject signIn(android.content.Context context, String phone) {
        JsonObject user = find("users", "phone", phone);
        user.addProperty("access_token", java.util.UUID.randomUUID().toString());
        user.addProperty("refresh_token", java.util.UUID.randomUUID().toString());
        com.alvefen.phantom.android.util.AppPrefs.saveSignInResult(context,
                GSON.fromJson(AccountRoutes.signInResult(user), com.alvefen.phantom.models.SignInResult.class));
        return user;
    }

    /** Requests received for method + path (without query), e.g. "POST /api/sign_in". */
    public List<RecordedRequest> requests(String methodAndPath) {
        List<RecordedRequest> found = new ArrayList<>();
        synchronized (received) {
            for (RecordedRequest request : received) {
                if (methodAndPath.equals(request.getMethod() + " " + request.getRequestUrl().encodedPath())) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /**
     * Runs the main looper until condition holds (network replies arrive on other threads and are posted to the
     * main thread); fails after thirty seconds.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 30 s");
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ShadowLooper.idleMainLooper();
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
