/*
 * Runs the app's cloud REST calls in two ways that share one class. As a started Android service
 * it turns each incoming Intent, chosen by its action string and extras, into an asynchronous
 * RestAdapter call on a static thread pool. Most callbacks write the server's reply into the local
 * content providers, post a local broadcast named for the action with a SUCCESS or FAILED suffix,
 * or both; screens learn results that way, never from a return value. A LINK/UNLINK count keeps
 * the service alive, and after each intent it stops itself once that count is zero. Built with a
 * Context instead, the same class is an RxJava client over the app component's Retrofit: each
 * public method wraps an Observable in call(), which records the subscription so cancelRequests()
 * can drop all of them.
 */
package com.alvefen.phantom.android.api.service;

import com.alvefen.phantom.android.api.service.model.response.ApiReactApps;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.android.api.service.model.ApiUser;
import com.alvefen.phantom.models.UnicomLoginResult;
import com.alvefen.phantom.ui.fenvavel.FenvavelCamera;
import com.alvefen.phantom.ui.fenvavel.FenvavelResponse;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.Config;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.APIDoorSensor;
import com.alvefen.phantom.android.api.model.AppVersion;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.model.DeviceLogs;
import com.alvefen.phantom.android.api.model.DoorSensor;
import com.alvefen.phantom.android.api.model.EcoTower;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.GenericModuleData;
import com.alvefen.phantom.android.api.model.GenericModuleMode;
import com.alvefen.phantom.android.api.model.InfraredSensor;
import com.alvefen.phantom.android.api.model.Router;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.Suggestion;
import com.alvefen.phantom.android.api.model.Switch;
import com.alvefen.phantom.android.api.model.User;
import com.alvefen.phantom.android.api.model.UserLog;
import com.alvefen.phantom.android.api.model.UserSecure;
import com.alvefen.phantom.android.api.model.VankeEcoTower;
import com.alvefen.phantom.android.api.model.WallSwitch;
import com.alvefen.phantom.android.api.model.WallSwitchChannel;
import com.alvefen.phantom.android.api.model.WallSwitchChannelDevice;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.provider.Bulbs;
import com.alvefen.phantom.android.api.provider.Devices;
import com.alvefen.phantom.android.api.provider.DoorSensors;
import com.alvefen.phantom.android.api.provider.EcoTowers;
import com.alvefen.phantom.android.api.provider.GenericModuleDatas;
import com.alvefen.phantom.android.api.provider.GenericModuleModes;
import com.alvefen.phantom.android.api.provider.GenericModules;
import com.alvefen.phantom.android.api.provider.InfraredSensors;
import com.alvefen.phantom.android.api.provider.Routers;
import com.alvefen.phantom.android.api.provider.Scenarios;
import com.alvefen.phantom.android.api.provider.Suggestions;
import com.alvefen.phantom.android.api.provider.Switches;
import com.alvefen.phantom.android.api.provider.UserSecures;
import com.alvefen.phantom.android.api.provider.Users;
import com.alvefen.phantom.android.api.provider.VankeEcoTowers;
import com.alvefen.phantom.android.api.provider.WallSwitchChannelDevices;
import com.alvefen.phantom.android.api.provider.WallSwitchChannels;
import com.alvefen.phantom.android.api.provider.WallSwitches;
import com.alvefen.phantom.android.api.provider.Zones;
import com.alvefen.phantom.android.api.service.model.ApiAddDevice;
import com.alvefen.phantom.android.api.service.model.ApiAlertAtMinutes;
import com.alvefen.phantom.android.api.service.model.ApiAutoHue;
import com.alvefen.phantom.android.api.service.model.ApiCreateBulbGroup;
import com.alvefen.phantom.android.api.service.model.ApiDelayCloseBulb;
import com.alvefen.phantom.android.api.service.model.ApiDeviceInfo;
import com.alvefen.phantom.android.api.service.model.ApiDevicePosition;
import com.alvefen.phantom.android.api.service.model.ApiNewScenario;
import com.alvefen.phantom.android.api.service.model.ApiNewScenarioResult;
import com.alvefen.phantom.android.api.service.model.ApiNewZone;
import com.alvefen.phantom.android.api.service.model.ApiRenameBulb;
import com.alvefen.phantom.android.api.service.model.ApiRenameDevice;
import com.alvefen.phantom.android.api.service.model.ApiRenameWallSwitch;
import com.alvefen.phantom.android.api.service.model.ApiRenameWallSwitchResult;
import com.alvefen.phantom.android.api.service.model.ApiRequestVerificationCode;
import com.alvefen.phantom.android.api.service.model.ApiResult;
import com.alvefen.phantom.android.api.service.model.ApiResultRenameBulb;
import com.alvefen.phantom.android.api.service.model.ApiScenarioOrigin;
import com.alvefen.phantom.android.api.service.model.ApiSetPreference;
import com.alvefen.phantom.android.api.service.model.ApiSetWallSwitchBulbIds;
import com.alvefen.phantom.android.api.service.model.ApiSetWallSwitchScenarioId;
import com.alvefen.phantom.android.api.service.model.ApiSignUp;
import com.alvefen.phantom.android.api.service.model.ApiSignUpResult;
import com.alvefen.phantom.android.api.service.model.ApiTuneBulb;
import com.alvefen.phantom.android.api.service.model.ApiUnreadSuggestionCount;
import com.alvefen.phantom.android.api.service.model.ApiUpdateBool;
import com.alvefen.phantom.android.api.service.model.ApiUpdateData;
import com.alvefen.phantom.android.api.service.model.ApiUpdateDoorSensor;
import com.alvefen.phantom.android.api.service.model.ApiUpdateLocation;
import com.alvefen.phantom.android.api.service.model.ApiUpdateMode;
import com.alvefen.phantom.android.api.service.model.ApiUpdateScenario;
import com.alvefen.phantom.android.api.service.model.ApiUpdateScenarioResult;
import com.alvefen.phantom.android.api.service.model.ApiUpdateSwitch;
import com.alvefen.phantom.android.api.service.model.ApiUpdateZone;
import com.alvefen.phantom.android.api.service.model.ApiUserSecureLevel;
import com.alvefen.phantom.android.api.service.model.ApiUserSecurePhone;
import com.alvefen.phantom.android.api.service.model.ApiUserSecureResult;
import com.alvefen.phantom.android.api.service.model.BatchRequest;
import com.alvefen.phantom.android.api.service.model.BatchResult;
import com.alvefen.phantom.android.api.service.model.BoolContentResult;
import com.alvefen.phantom.android.api.service.model.IntegerContentResult;
import com.alvefen.phantom.android.api.service.model.Preference;
import com.alvefen.phantom.android.api.service.model.SetInfraredSensorScenario;
import com.alvefen.phantom.android.util.DeviceUtils;
import com.alvefen.phantom.receiver.BaseReceiver;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import com.alvefen.phantom.android.api.service.model.request.ApiPProAppOrder;
import com.alvefen.phantom.android.api.service.model.response.ApiCreatePProIcon;
import com.alvefen.phantom.android.api.service.model.response.ApiPProApps;
import com.alvefen.phantom.android.api.service.model.response.ApiPProAppsById;
import com.alvefen.phantom.android.api.service.model.response.ApiProAppOauthCode;
import com.alvefen.phantom.android.api.service.model.response.BadResponse;
import com.alvefen.phantom.models.newmodels.PixelPro;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

import static com.alvefen.phantom.android.api.service.Actions.*;

public final class ApiService extends Service {
    /**
     * Chooses the RestAdapter log level in onCreate: false gives NONE, while true gives FULL,
     * which logs every request and reply with their headers and bodies.
     */
    private static final boolean DEBUG = false;
    /**
     * Seconds a pool thread above the core size may sit idle before it is retired; core threads
     * stay because core timeout is never enabled on the pool.
     */
    private static final int THREAD_TIMEOUT = 20;
    /**
     * Read once when the class loads, and both pool sizes follow from it, e.g. 4 processors give a
     * core of 5 threads and a maximum of 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Names threads "ApiThread #0", "ApiThread #1" and so on; the counter lives in this static
     * factory, so numbers keep rising for the life of the process and are never reused.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ApiThread #" + counter.getAndIncrement());
        }
    };
    /**
     * Holds at most 128 waiting requests. A ThreadPoolExecutor starts threads above the core size
     * only when this queue is already full, so with 4 processors 5 threads run, up to 128 calls
     * wait, and only a call arriving while 128 are waiting brings in one of the extra threads, up
     * to 9 in all.
     */
    private static final BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(128);
    /**
     * Static fields initialise in textual order, so this must stay below threadFactory, workQueue
     * and the pool sizes that createExecutor reads; moved above them, the pool would be built from
     * nulls and zeros and class loading would fail. Being static, this one pool is shared by every
     * service instance and outlives each of them.
     */
    private static final Executor httpExecutor = createExecutor();

    /**
     * Builds the single pool behind every RestAdapter call; the queue comment above explains how
     * its thread count grows.
     */
    private static Executor createExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, THREAD_TIMEOUT, TimeUnit.SECONDS,
                workQueue, threadFactory);
        // Once 128 calls wait and all threads up to the maximum are busy, a new call evicts the
        // oldest waiting one. The evicted runnable never runs, so neither callback of that request
        // fires and no FAILED broadcast is sent for it.
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
        return executor;
    }

    /**
     * Body for endpoints that need a POST or PUT body but carry no fields; Gson writes a bare
     * Object as {}.
     */
    private static final Object EMPTY_BODY = new Object();
    /**
     * Retrofit proxy for RestfulApi, created in onCreate; every intent handler below calls through
     * it.
     */
    private RestfulApi api;
    /**
     * Number of LINK minus UNLINK intents this instance has received; while it is above zero,
     * onHandleIntent does not stop the service.
     */
    private AtomicInteger referenceCounter;
    /**
     * Supplies the per-user token that goes in front of each intent's call, and drops a cached
     * token after a 401.
     */
    private TokenManager tokenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresh for each instance, so a service the system creates again starts with no links,
        // even if clients of the earlier instance never sent UNLINK.
        referenceCounter = new AtomicInteger(0);
        tokenManager = new TokenManager(this);

        // Connect, read and write each give up after 20 seconds. With connection retry off, a
        // failed connection goes straight to the failure callback instead of being attempted again
        // by the client.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(20 * 1000, TimeUnit.MILLISECONDS);
        okHttpClient.setReadTimeout(20 * 1000, TimeUnit.MILLISECONDS);
        okHttpClient.setWriteTimeout(20 * 1000, TimeUnit.MILLISECONDS);
        okHttpClient.setRetryOnConnectionFailure(false);
        // Added to the application interceptor list, so it sees every request this client makes
        // before it reaches the network.
        okHttpClient.interceptors().add(new com.alvefen.phantom.http.CloudRedirect.Ok2());
        // Every RestfulApi path resolves against the fixed endpoint set here, and the app-wide
        // Gson from ApiUtils converts both request bodies and replies.
        RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setLogLevel(DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint("https://huantengsmart.com")
                .setConverter(new GsonConverter(ApiUtils.gson()))
                .setRequestInterceptor(new FixedHeaders(this))
                .setExecutors(httpExecutor, null)
                .setErrorHandler(new ErrorHandler() {
                    // Runs before any failure callback, and only a 401 reply does anything here.
                    // Each reply header named exactly "Authorization" whose value starts with
                    // "token " has that prefix cut, e.g. "token abc" gives "abc", and the rest is
                    // dropped from the token cache. got401 then fires once, whether or not such a
                    // header was found. Network errors carry no response and pass through
                    // untouched.
                    @Override
                    public Throwable handleError(RetrofitError retrofitError) {
                        Response response = retrofitError.getResponse();
                        if (response != null) {
                            int status = response.getStatus();
                            switch (status) {
                                case 401:
                                    List<Header> headers = response.getHeaders();
                                    for (Header header : headers) {
                                        if ("Authorization".equals(header.getName())) {
                                            String temp = header.getValue();
                                            if (temp != null && temp.startsWith("token ")) {
                                                tokenManager.invalidateTokenCache(temp.substring("token ".length()));
                                            }
                                        }
                                    }
                                    BaseReceiver.got401(ApiService.this);
                                    break;
                            }
                        }
                        // Returning the same error keeps the RetrofitError whole for the failure
                        // callbacks, several of which read its body with getBodyAs.
                        return retrofitError;
                    }
                });
        // The proxy is created once here and shared by every handler below.
        api = restAdapterBuilder.build().create(RestfulApi.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach the service only through startService intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread, as onStartCommand does; each handler only enqueues an
        // asynchronous call, so this returns quickly.
        onHandleIntent(intent);
        // NOT_STICKY: if the process is killed, the system does not recreate the service just to
        // restore it.
        return START_NOT_STICKY;
    }

    /**
     * Stamps Device-UUID and User-Agent on every request made through the RestAdapter. Both values
     * are read once, when onCreate builds the adapter, so a changed device UUID is only seen by
     * the next service instance.
     */
    private static class FixedHeaders implements RequestInterceptor {
        private final String DEVICE_UUID;
        private final String USER_AGENT;

        public FixedHeaders(Context context) {
            DEVICE_UUID = Config.getDeviceUuid(context);
            USER_AGENT = Config.USER_AGENT;
        }

        @Override
        public void intercept(RequestFacade requestFacade) {
            requestFacade.addHeader("Device-UUID", DEVICE_UUID);
            requestFacade.addHeader("User-Agent", USER_AGENT);
        }
    }

    /**
     * Dispatches on the intent's action; each branch reads its extras with fixed defaults (0 for
     * ids unless noted) and starts one call. An action that matches no branch only reaches the
     * stop check at the end.
     */
    private void onHandleIntent(Intent intent) {
        // A null intent does no work, but it still stops the service when nothing is linked.
        if (intent == null) {
            if (referenceCounter.get() == 0)
                stopSelf();
            return;
        }

        String token = null;
        // The token is built only when the intent has a userId extra, e.g. userId 42 gives "token
        // " followed by user 42's token. Without that extra, every call goes out with a null
        // token.
        if (intent.hasExtra("userId")) {
            long userId = intent.getLongExtra("userId", 0);
            token = "token " + tokenManager.getToken(userId);
        }

        final String action = intent.getAction();
        // LINK and UNLINK start no call; they only move the counter that the stop check reads, so
        // a screen that sent LINK keeps the service alive until it sends UNLINK.
        if (LINK.equals(action)) {
            referenceCounter.getAndIncrement();
        } else if (UNLINK.equals(action)) {
            referenceCounter.getAndDecrement();
        } else if (LOGIN.equals(action)) {
            String userName = intent.getStringExtra("userName");
            String password = intent.getStringExtra("password");
            login(token, userName, password);
        } else if (LOGOUT.equals(action)) {
            // Reads userId again with default 0; if the extra is absent, the token above also
            // stayed null.
            long userId = intent.getLongExtra("userId", 0);
            logout(token, userId);
        } else if (REQUEST_VERIFICATION_CODE.equals(action)) {
            String phone = intent.getStringExtra("phone");
            String reason = intent.getStringExtra("reason");
            requestVerificationCode(token, phone, reason);
        } else if (SIGN_UP.equals(action)) {
            String userName = intent.getStringExtra("userName");
            String password = intent.getStringExtra("password");
            String verificationCode = intent.getStringExtra("verificationCode");
            signUp(token, userName, password, verificationCode);
        } else if (GET_BULBS.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            getBulbs(token, userId);
        } else if (GET_BULB.equals(action)) {
            long bulbId = intent.getLongExtra("bulbId", 0);
            getBulb(token, bulbId);
        } else if (TURN_ON_BULB.equals(action)) {
            long bulbId = intent.getLongExtra("bulbId", 0);
            turnOnBulb(token, bulbId);
        } else if (TURN_OFF_BULB.equals(action)) {
            long bulbId = intent.getLongExtra("bulbId", 0);
            turnOffBulb(token, bulbId);
        } else if (TUNE_BULB.equals(action)) {
            long bulbId = intent.getLongExtra("bulbId", 0);
            float brightness = intent.getFloatExtra("bulbBrightness", 0);
            // Hue defaults to 0.50 and brightness to 0 when the extras are missing.
            float hue = intent.getFloatExtra("bulbHue", 0.50f);
            tuneBulb(token, bulbId, brightness, hue);
        } else if (GET_SCENARIOS.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            // A zone id of -1 asks for the scenarios of every zone (see getScenarios); a missing
            // extra gives 0, which is sent as zone 0.
            long zoneId = intent.getLongExtra("zoneId", 0);
            getScenarios(token, zoneId, userId);
        } else if (GET_SCENARIO.equals(action)) {
            long scenarioId = intent.getLongExtra("scenarioId", 0);
            getScenario(token, scenarioId);
        } else if (DELETE_SCENARIO.equals(action)) {
            long scenarioId = intent.getLongExtra("scenarioId", 0);
            deleteScenario(token, scenarioId);
        } else if (APPLY_SCENARIO.equals(action)) {
            long scenarioId = intent.getLongExtra("scenarioId", 0);
            // Origin defaults to 1 when the extra is absent.
            int origin = intent.getIntExtra("scenarioOrigin", 1);
            applyScenario(token, origin, scenarioId);
        } else if (NEW_SCENARIO.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            // The scenario extra is required here and in UPDATE_SCENARIO, since both handlers read
            // fields from the object straight away.
            Scenario scenario = intent.getParcelableExtra("scenario");
            newScenario(token, userId, scenario);
        } else if (UPDATE_SCENARIO.equals(action)) {
            Scenario scenario = intent.getParcelableExtra("scenario");
            updateScenario(token, scenario);
        } else if (GET_DEVICES.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            // Without fullRefresh, zones and scenarios are left out of the device batch.
            boolean fullRefresh = intent.getBooleanExtra("fullRefresh", false);
            getDevices(token, userId, fullRefresh);
        } else if (GET_PREFERENCE.equals(action)) {
            String key = intent.getStringExtra("preferenceKey");
            getPreference(token, key);
        } else if (SET_PREFERENCE.equals(action)) {
            String key = intent.getStringExtra("preferenceKey");
            String value = intent.getStringExtra("preferenceValue");
            setPreference(token, key, value);
        } else if (DELETE_PREFERENCE.equals(action)) {
            String key = intent.getStringExtra("preferenceKey");
            deletePreference(token, key);
        } else if (GET_ROUTER.equals(action)) {
            long routerId = intent.getLongExtra("routerId", 0);
            getRouter(token, routerId);
        } else if (GET_ROUTERS.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            getRouters(token, userId);
        } else if (GET_SWITCH.equals(action)) {
            long switchId = intent.getLongExtra("switchId", 0);
            getSwitch(token, switchId);
        } else if (GET_SWITCHES.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            getSwitches(token, userId);
        } else if (UPDATE_SWITCH.equals(action)) {
            Switch s = intent.getParcelableExtra("switch");
            updateSwitch(token, s);
        } else if (GET_DOOR_SENSORS.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            getDoorSensors(token, userId);
        } else if (GET_DOOR_SENSOR.equals(action)) {
            long doorSensorId = intent.getLongExtra("doorSensorId", 0);
            getDoorSensor(token, doorSensorId);
        } else if (UPDATE_DOOR_SENSOR.equals(action)) {
            DoorSensor doorSensor = intent.getParcelableExtra("doorSensor");
            updateDoorSensor(token, doorSensor);
        } else if (ENABLE_ALERT.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            enableAlert(token, userId);
        } else if (IGNORE_ALERT.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            ignoreAlert(token, userId);
        } else if (GET_WALL_SWITCHES.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            getWallSwitches(token, userId);
        } else if (SET_WALL_SWITCH_SCENARIOS.equals(action)) {
            long wallSwitchId = intent.getLongExtra("wallSwitchId", 0);
            // Each entry is parsed as a decimal long. An entry that fails to parse becomes null at
            // the same position, so the list keeps its length and slot order, e.g. ["12", "none",
            // "7"] gives [12, null, 7].
            ArrayList<CharSequence> ids = intent.getCharSequenceArrayListExtra("wallSwitchScenariosId");
            ArrayList<Long> scenarioIds = new ArrayList<Long>(ids.size());
            for (CharSequence sequence : ids) {
                try {
                    Long idLong = Long.parseLong(sequence.toString());
                    scenarioIds.add(idLong);
                } catch (Exception e) {
                    scenarioIds.add(null);
                }
            }
            setWallSwitchScenariosId(token, wallSwitchId, scenarioIds);
        } else if (SET_WALL_SWITCH_BULBS.equals(action)) {
            long wallSwitchId = intent.getLongExtra("wallSwitchId", 0);
            // Channel defaults to -1 when absent; setWallSwitchBulbsId later looks for a local
            // channel row with that number.
            int channel = intent.getIntExtra("wallSwitchChannel", -1);
            // A missing bulb id array stays null, which setWallSwitchBulbsId treats as clearing
            // the channel's bulbs locally.
            long[] bulbsId = intent.getLongArrayExtra("wallSwitchBulbsId");
            String wallSwitchIdentifier = intent.getStringExtra("wallSwitchIdentifier");
            setWallSwitchBulbsId(token, wallSwitchId, channel, bulbsId, wallSwitchIdentifier);
        } else if (GET_ZONES.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            // includeZero defaults to true when the extra is absent.
            boolean includeZero = intent.getBooleanExtra("zoneIncludeZero", true);
            getZones(token, includeZero, userId);
        } else if (NEW_ZONE.equals(action)) {
            String bulbIds = intent.getStringExtra("zoneBulbIds");
            String name = intent.getStringExtra("zoneName");
            int signature = intent.getIntExtra("zoneSignature", 0);
            long userId = intent.getLongExtra("userId", 0);
            newZone(token, bulbIds, name, signature, userId);
        } else if (UPDATE_ZONE.equals(action)) {
            Zone zone = intent.getParcelableExtra("zone");
            updateZone(token, zone);
        } else if (GET_ZONE.equals(action)) {
            long zoneId = intent.getLongExtra("zoneId", 0);
            getZone(token, zoneId);
        } else if (DELETE_ZONE.equals(action)) {
            long zoneId = intent.getLongExtra("zoneId", 0);
            deleteZone(token, zoneId);
        } else if (DELAY_CLOSE_BULB.equals(action)) {
            long bulbId = intent.getLongExtra("bulbId", 0);
            int minutes = intent.getIntExtra("delayTime", 0);
            delayCloseBulb(token, bulbId, minutes);
        } else if (ADD_DEVICES.equals(action)) {
            String qrCode = intent.getStringExtra("qrCode");
            addDevices(token, qrCode);
        } else if (LIST_DEVICE_BY_QR_CODE.equals(action)) {
            String qrCode = intent.getStringExtra("qrCode");
            listDevicesByQrCode(token, qrCode);
        } else if (GET_ECO_TOWER.equals(action)) {
            long ecoTowerId = intent.getLongExtra("ecoTowerId", 0);
            getEcoTower(token, ecoTowerId);
        } else if (GET_ECO_TOWERS.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            getEcoTowers(token, userId);
        } else if (GET_GENERIC_MODULES.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            getGenericModules(token, userId);
        } else if (GET_GENERIC_MODULE.equals(action)) {
            long genericModuleId = intent.getLongExtra("genericModuleId", 0);
            getGenericModule(token, genericModuleId);
        } else if (GET_BOOL.equals(action)) {
            long genericModuleId = intent.getLongExtra("genericModuleId", 0);
            int boolIndex = intent.getIntExtra("boolIndex", 0);
            int originBool = intent.getIntExtra("originBool", 0);
            getBool(token, genericModuleId, originBool, boolIndex);
        } else if (UPDATE_BOOL.equals(action)) {
            long genericModuleId = intent.getLongExtra("genericModuleId", 0);
            int boolIndex = intent.getIntExtra("boolIndex", 0);
            boolean boolValue = intent.getBooleanExtra("boolValue", false);
            int originBool = intent.getIntExtra("originBool", 0);
            updateBool(token, genericModuleId, originBool, boolIndex, boolValue);
        } else if (REFRESH_BOOL.equals(action)) {
            long genericModuleId = intent.getLongExtra("genericModuleId", 0);
            refreshBool(token, genericModuleId);
        } else if (GET_MODE.equals(action)) {
            long genericModuleId = intent.getLongExtra("genericModuleId", 0);
            int originMode = intent.getIntExtra("originMode", 0);
            int modeIndex = intent.getIntExtra("modeIndex", 0);
            getMode(token, genericModuleId, originMode, modeIndex);
        } else if (UPDATE_MODE.equals(action)) {
            long genericModuleId = intent.getLongExtra("genericModuleId", 0);
            int modeNum = intent.getIntExtra("modeIndex", 0);
            int modeValue = intent.getIntExtra("modeValue", 0);
            updateMode(token, genericModuleId, modeNum, modeValue);
        } else if (REFRESH_MODE.equals(action)) {
            long genericModuleId = intent.getLongExtra("genericModuleId", 0);
            refreshMode(token, genericModuleId);
        } else if (GET_DATA.equals(action)) {
            long genericModuleId = intent.getLongExtra("genericModuleId", 0);
            int originData = intent.getIntExtra("originData", 0);
            int dataIndex = intent.getIntExtra("dataIndex", 0);
            getData(token, genericModuleId, originData, dataIndex);
        } else if (UPDATE_DATA.equals(action)) {
            long genericModuleId = intent.getLongExtra("genericModuleId", 0);
            int dataNum = intent.getIntExtra("dataIndex", 0);
            int dataValue = intent.getIntExtra("dataValue", 0);
            updateData(token, genericModuleId, dataNum, dataValue);
        } else if (REFRESH_DATA.equals(action)) {
            long genericModuleId = intent.getLongExtra("genericModuleId", 0);
            refreshData(token, genericModuleId);
        } else if (RENAME_BULB.equals(action)) {
            long bulbId = intent.getLongExtra("bulbId", 0);
            String name = intent.getStringExtra("deviceName");
            renameBulb(token, bulbId, name);
        } else if (AUTO_HUE.equals(action)) {
            long bulbId = intent.getLongExtra("bulbId", 0);
            boolean autoHue = intent.getBooleanExtra("autoHue", false);
            autoHue(token, bulbId, autoHue);
        } else if (GET_USER_LOG.equals(action)) {
            long from = intent.getLongExtra("timestamp", 0);
            // The timestamp defaults to 0 and the page size to 20.
            int count = intent.getIntExtra("count", 20);
            getUserLog(token, from, count);
        } else if (GET_DEVICE_LOG.equals(action)) {
            String deviceType = intent.getStringExtra("deviceType");
            // Read as a boxed Long, so a missing id stays null instead of becoming 0 as the
            // primitive extras do.
            Long deviceId = (Long) intent.getSerializableExtra("id");
            String nextCursor = intent.getStringExtra("nextCursor");
            int count = intent.getIntExtra("count", 20);
            getDeviceLog(token, deviceType, deviceId, nextCursor, count);
        } else if (UPDATE_USER_SECURE_LEVEL.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            int level = intent.getIntExtra("secure_level", 0);
            updateUserSecureLevel(token, level, userId);
        } else if (UPDATE_USER_SECURE_PHONE.equals(action)) {
            String auth_code = intent.getStringExtra("auth_code");
            String phone = intent.getStringExtra("secure_phone");
            long userId = intent.getLongExtra("userId", 0);
            updateUserSecurePhone(token, auth_code, phone, userId);
        } else if (SET_DEVICE_POSITION.equals(action)) {
            // ApiUtils turns the devicePosition bundle into a String-to-Integer map, which becomes
            // the request body.
            setDevicePosition(token, ApiUtils.getStringIntegerMapFromBundle(intent.getBundleExtra("devicePosition")));
        } else if (CREATE_BULB_GROUP.equals(action)) {
            long[] ids = intent.getLongArrayExtra("bulbIds");
            createBulbGroup(token, ids);
        } else if (DELETE_BULB_GROUP.equals(action)) {
            long bulbGroupId = intent.getLongExtra("bulbGroupId", 0);
            deleteBulbGroup(token, bulbGroupId);
        } else if (RENAME_WALL_SWITCH.equals(action)) {
            long wallSwitchId = intent.getLongExtra("wallSwitchId", 0);
            String name = intent.getStringExtra("deviceName");
            renameWallSwitch(token, wallSwitchId, name);
        } else if (GET_SUGGESTIONS.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            // Here the suggestion id extra is the paging start, with default 0 and 20 per page.
            long from = intent.getLongExtra("suggestionID", 0);
            int count = intent.getIntExtra("suggestionCount", 20);
            getSuggestions(token, userId, from, count);
        } else if (SUGGESTION_CLICKED.equals(action)) {
            long suggestionId = intent.getLongExtra("suggestionID", 0);
            clickSuggestion(token, suggestionId);
        } else if (MARK_SUGGESTION_REMOVED.equals(action)) {
            long suggestionId = intent.getLongExtra("suggestionID", 0);
            deleteSuggestion(token, suggestionId);
        } else if (UPDATE_LOCATION.equals(action)) {
            // Longitude and latitude default to -1; the two scenario ids are boxed, so a missing
            // one stays null.
            double lon = intent.getDoubleExtra("userLon", -1);
            double lat = intent.getDoubleExtra("userLat", -1);
            Long enterScenarioId = (Long) intent.getSerializableExtra("userEnterScenarioId");
            Long exitScenarioId = (Long) intent.getSerializableExtra("userExitScenarioId");
            updateLocation(token, lon, lat, enterScenarioId, exitScenarioId);
        } else if (CHECK_NEW_VERSION.equals(action)) {
            checkNewVersion(token);
        } else if (BATCH_REQUEST.equals(action)) {
            BatchRequest request = intent.getParcelableExtra("batchRequest");
            batch(token, request);
        } else if (GET_USER_SECURE_V2.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            getUserSecureV2(token, userId);
        } else if (ALARM_AT_MINUTES.equals(action)) {
            long doorSensorId = intent.getLongExtra("doorSensorId", 0);
            long userId = intent.getLongExtra("userId", 0);
            boolean enable = intent.getBooleanExtra("longTimeAlert", false);
            alarmAtMinutes(token, doorSensorId, enable, userId);
        } else if (RENAME_DEVICE.equals(action)) {
            String identifier = intent.getStringExtra("deviceIdentifier");
            String name = intent.getStringExtra("deviceName");
            long userId = intent.getLongExtra("userId", 0);
            renameDevice(token, identifier, name, userId);
        } else if (GET_UNREAD_SUGGESTION_COUNT.equals(action)) {
            long userId = intent.getLongExtra("userId", 0);
            getUnreadSuggestionCount(token, userId);
        } else if (SET_INFRARED_SENSOR_SCENARIO.equals(action)) {
            long id = intent.getLongExtra("id", 0);
            long userId = intent.getLongExtra("userId", 0);
            // Both scenario slots default to -2 when their extras are missing.
            long scenario1 = intent.getLongExtra("scenarioId1", -2L);
            long scenario2 = intent.getLongExtra("scenarioId2", -2L);
            setInfraredSensor(token, id, userId, scenario1, scenario2);
        }

        // Checked after every intent, so with no links the service stops at once. Calls started
        // above already sit on the static pool, and stopping the service does not cancel them.
        int referenceCount = referenceCounter.get();
        if (referenceCount == 0)
            stopSelf();
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered with it in this process. Every
     * result of this class goes out this way, except the widget update in the two alert handlers.
     */
    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Shorthand for a broadcast with an action and no extras.
     */
    private void sendLocalBroadcast(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    /**
     * Fire and forget: both callbacks are empty, so the sender learns nothing about the batch.
     */
    private void batch(String token, BatchRequest request) {
        api.batch(token, request, new Callback<BatchResult>() {
            @Override
            public void success(BatchResult batchResult, Response response) {}

            @Override
            public void failure(RetrofitError error) {}
        });
    }

    private void login(String token, final String userName, final String password) {
        throw new RuntimeException("no longer support this method");
    }

    /**
     * Makes no server call and ignores the token; it only deletes the user's row from the local
     * provider.
     */
    private void logout(String token, final long userId) {
        final ContentResolver cr = getContentResolver();
        Users.deleteUser(cr, userId);
    }

    /**
     * A reply with success true broadcasts SUCCESS with the server's message, and false broadcasts
     * FAILED without one. On an HTTP or network failure, the error body is parsed as ApiResult and
     * its message is attached only when that parse gives an object.
     */
    private void requestVerificationCode(String token, String phone, String reason) {
        api.requestVerificationCode(token, new ApiRequestVerificationCode(phone, reason), new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (apiResult.success) {
                    Intent intent = new Intent(REQUEST_VERIFICATION_CODE_SUCCESS);
                    intent.putExtra("message", apiResult.message);
                    sendLocalBroadcast(intent);
                } else {
                    sendLocalBroadcast(REQUEST_VERIFICATION_CODE_FAILED);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // getBodyAs gives null when there is no reply to convert, e.g. after a timeout.
                ApiResult result = (ApiResult) error.getBodyAs(ApiResult.class);
                Intent intent = new Intent(REQUEST_VERIFICATION_CODE_FAILED);
                if (result != null) {
                    intent.putExtra("message", result.message);
                }
                sendLocalBroadcast(intent);
            }
        });
    }

    /**
     * A refused sign-up carries its errors field by field. Each non-null list goes into the FAILED
     * intent under its field name, except the server's auth_code list, which is put under
     * "verificationCode" to match the extra the request arrived with.
     */
    private void signUp(String token, final String userName, final String password,
                        String verificationCode) {
        api.signUp(token, new ApiSignUp(userName, password, verificationCode),
                new Callback<ApiSignUpResult>() {
                    @Override
                    public void success(ApiSignUpResult apiSignUpResult, Response response) {
                        if (apiSignUpResult.success()) {
                            sendLocalBroadcast(new Intent(SIGN_UP_SUCCESS));
                        } else {
                            Intent intent = new Intent(SIGN_UP_FAILED);
                            if (apiSignUpResult.errors.email != null) {
                                intent.putStringArrayListExtra("email", apiSignUpResult.errors.email);
                            }
                            if (apiSignUpResult.errors.phone != null) {
                                intent.putStringArrayListExtra("phone", apiSignUpResult.errors.phone);
                            }
                            if (apiSignUpResult.errors.password != null) {
                                intent.putStringArrayListExtra("password", apiSignUpResult.errors.password);
                            }
                            if (apiSignUpResult.errors.auth_code != null) {
                                intent.putStringArrayListExtra("verificationCode", apiSignUpResult.errors.auth_code);
                            }
                            sendLocalBroadcast(intent);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A transport failure has no field errors, so the FAILED intent goes out
                        // bare.
                        sendLocalBroadcast(new Intent(SIGN_UP_FAILED));
                    }
                });
    }

    /**
     * Success shows up as the provider change itself, so a broadcast is sent only when insertBulbs
     * returns null or the call fails. The other list fetches below follow the same pattern.
     */
    private void getBulbs(String token, final long userId) {
        api.getBulbs(token, new Callback<Bulb[]>() {
            @Override
            public void success(Bulb[] bulbs, Response response) {
                if (Bulbs.insertBulbs(getContentResolver(), userId, bulbs) == null) {
                    sendLocalBroadcast(new Intent(GET_BULBS_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_BULBS_FAILED));
            }
        });
    }

    /**
     * Writes the single returned bulb over its local row; false from updateBulb counts as a
     * failure.
     */
    private void getBulb(String token, final long bulbId) {
        api.getBulb(token, bulbId, new Callback<Bulb>() {
            @Override
            public void success(Bulb bulb, Response response) {
                if (!Bulbs.updateBulb(getContentResolver(), bulb)) {
                    sendLocalBroadcast(new Intent(GET_BULB_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_BULB_FAILED));
            }
        });
    }

    /**
     * Success leaves the provider untouched; only a false success flag or a failed call is
     * broadcast. turnOffBulb below works the same way.
     */
    private void turnOnBulb(String token, final long bulbId) {
        api.turnOnBulb(token, bulbId, EMPTY_BODY, new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (!apiResult.success) {
                    sendLocalBroadcast(new Intent(TURN_ON_BULB_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(TURN_ON_BULB_FAILED));
            }
        });
    }

    private void turnOffBulb(String token, final long bulbId) {
        api.turnOffBulb(token, bulbId, EMPTY_BODY, new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (!apiResult.success) {
                    sendLocalBroadcast(new Intent(TURN_OFF_BULB_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(TURN_OFF_BULB_FAILED));
            }
        });
    }

    /**
     * On success it writes a Bulb that carries only the id, brightness and hue that were
     * requested, not a server copy. The return of updateBulb is not checked, so a failed local
     * write sends no broadcast.
     */
    private void tuneBulb(String token, final long bulbId, final float brightness, final float hue) {
        api.tuneBulb(token, bulbId, new ApiTuneBulb(brightness, hue), new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (!apiResult.success) {
                    sendLocalBroadcast(new Intent(TUNE_BULB_FAILED));
                } else {
                    Bulb bulb = new Bulb();
                    bulb.id = bulbId;
                    bulb.brightness = brightness;
                    bulb.hue = hue;
                    Bulbs.updateBulb(getContentResolver(), bulb);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(TUNE_BULB_FAILED));
            }
        });
    }

    /**
     * -1 becomes null for the zone; every other id, 0 included, is passed on as given.
     */
    private void getScenarios(String token, long zoneId, final long userId) {
        api.getScenarios(token, zoneId == -1 ? null : zoneId, new Callback<Scenario[]>() {
            @Override
            public void success(Scenario[] scenarios, Response response) {
                if (Scenarios.insertScenarios(getContentResolver(), userId, scenarios) == null) {
                    sendLocalBroadcast(new Intent(GET_SCENARIOS_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_SCENARIOS_FAILED));
            }
        });
    }

    private void getScenario(String token, final long scenarioId) {
        api.getScenario(token, scenarioId, new Callback<Scenario>() {
            @Override
            public void success(Scenario scenario, Response response) {
                if (!Scenarios.updateScenario(getContentResolver(), scenario)) {
                    sendLocalBroadcast(new Intent(GET_SCENARIO_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_SCENARIO_FAILED));
            }
        });
    }

    /**
     * SUCCESS needs both the server's success flag and the local delete; because of short-circuit
     * evaluation, a server refusal leaves the local row in place.
     */
    private void deleteScenario(String token, final long scenarioId) {
        api.deleteScenario(token, scenarioId, new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (!apiResult.success || !Scenarios.deleteScenario(getContentResolver(), scenarioId)) {
                    sendLocalBroadcast(new Intent(DELETE_SCENARIO_FAILED));
                } else {
                    sendLocalBroadcast(new Intent(DELETE_SCENARIO_SUCCESS));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(DELETE_SCENARIO_FAILED));
            }
        });
    }

    /**
     * Runs a scenario on the server with the given origin. Nothing local changes; only the outcome
     * is broadcast.
     */
    private void applyScenario(String token, int origin, long scenarioId) {
        api.applyScenario(token, scenarioId, new ApiScenarioOrigin(origin), new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (apiResult.success) {
                    sendLocalBroadcast(new Intent(APPLY_SCENARIO_SUCCESS));
                } else {
                    sendLocalBroadcast(new Intent(APPLY_SCENARIO_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(APPLY_SCENARIO_FAILED));
            }
        });
    }

    /**
     * Only the name, content items and zone id go to the server. On success, the scenario the
     * server returns, with its server-assigned id, is inserted rather than the one from the
     * intent.
     */
    private void newScenario(String token, final long userId, Scenario scenario) {
        api.newScenario(token, new ApiNewScenario(scenario.name, scenario.scenario_content_items, scenario.zone_id), new Callback<ApiNewScenarioResult>() {
            @Override
            public void success(ApiNewScenarioResult apiNewScenarioResult, Response response) {
                if (apiNewScenarioResult.success &&
                        Scenarios.insertScenarios(getContentResolver(), userId, new Scenario[]{apiNewScenarioResult.scenario}) != null) {
                    sendLocalBroadcast(new Intent(NEW_SCENARIO_SUCCESS));
                } else {
                    sendLocalBroadcast(new Intent(NEW_SCENARIO_FAILED));
                }

            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(NEW_SCENARIO_FAILED));
            }
        });
    }

    /**
     * Sends the name and content items under the intent scenario's id, then stores the copy the
     * server returns. A zone change is not part of this request.
     */
    private void updateScenario(String token, Scenario scenario) {
        api.updateScenario(token, scenario.id, new ApiUpdateScenario(scenario.name, scenario.scenario_content_items),
                new Callback<ApiUpdateScenarioResult>() {
                    @Override
                    public void success(ApiUpdateScenarioResult apiUpdateScenarioResult, Response response) {
                        if (apiUpdateScenarioResult.success &&
                                Scenarios.updateScenario(getContentResolver(), apiUpdateScenarioResult.scenario)) {
                            sendLocalBroadcast(new Intent(UPDATE_SCENARIO_SUCCESS));
                        } else {
                            sendLocalBroadcast(new Intent(UPDATE_SCENARIO_FAILED));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendLocalBroadcast(new Intent(UPDATE_SCENARIO_FAILED));
                    }
                });
    }

    /**
     * Fetches every device type for one user in a single batch request; with fullRefresh, zones
     * and scenarios are added as the last two operations.
     */
    private void getDevices(final String token, final long userId, final boolean fullRefresh) {
        final HashMap<String, String> v2Header = new HashMap<String, String>();
        // Only the generic modules operation carries this Accept header, which asks the server for
        // its v2 representation; every other operation uses the default.
        v2Header.put("Accept", "application/vnd.huantengsmart-v2+json");
        BatchRequest request = new BatchRequest();
        // The order of these operations is the contract with success(), which reads results back
        // by position. Adding, removing or moving an operation needs the same change in the
        // getBodyAt sequence below.
        request.newOp().url("/api/bulbs.json").method(BatchRequest.Method.GET).build()
                .newOp().url("/api/switches.json").method(BatchRequest.Method.GET).build()
                .newOp().url("/api/routers.json").method(BatchRequest.Method.GET).build()
                .newOp().url("/api/eco_towers.json").method(BatchRequest.Method.GET).build()
                .newOp().url("/api/generic_modules.json").headers(v2Header).method(BatchRequest.Method.GET).build()
                .newOp().url("/api/door_sensors.json").method(BatchRequest.Method.GET).build()
                .newOp().url("/api/wall_switches.json").method(BatchRequest.Method.GET).build()
                .newOp().url("/api/infrared_sensors.json").method(BatchRequest.Method.GET).build()
                .newOp().url("/api/vanke_eco_tower.json").method(BatchRequest.Method.GET).build()
        ;
        if (fullRefresh) {
            request.newOp().url("/api/zones.json").method(BatchRequest.Method.GET).build()
                    .newOp().url("/api/scenarios.json").method(BatchRequest.Method.GET).build();
        }

        api.batch(token, request, new Callback<BatchResult>() {
            @Override
            public void success(BatchResult batchResult, Response response) {
                // Body i belongs to operation i: bulbs 0, switches 1, routers 2, eco towers 3,
                // generic modules 4, door sensors 5, wall switches 6, infrared sensors 7 and the
                // last tower type 8. With fullRefresh, zones are 9 and scenarios 10.
                if (batchResult.allRequestsSuccess()) {
                    int i = 0;
                    final ContentResolver cr = getContentResolver();
                    Bulb[] bulbs = batchResult.getBodyAt(i++, Bulb[].class);
                    // Each insert is passed false, and the single notifyChange after all the
                    // writes notifies observers of Devices.CONTENT_URI once for the whole refresh.
                    Bulbs.insertBulbs(cr, userId, bulbs, false);
                    Switch[] switches = batchResult.getBodyAt(i++, Switch[].class);
                    Switches.insertSwitches(cr, userId, switches, false);
                    Router[] routers = batchResult.getBodyAt(i++, Router[].class);
                    Routers.insertRouters(cr, userId, routers, false);
                    EcoTower[] ecoTowers = batchResult.getBodyAt(i++, EcoTower[].class);
                    EcoTowers.insertEcoTowers(cr, userId, ecoTowers, false);
                    GenericModule[] genericModules = batchResult.getBodyAt(i++, GenericModule[].class);
                    GenericModules.insertGenericModules(cr, userId, genericModules, false);
                    DoorSensor[] doorSensors = batchResult.getBodyAt(i++, DoorSensor[].class);
                    DoorSensors.insertDoorSensors(cr, userId, doorSensors, false);
                    WallSwitch[] wallSwitches = batchResult.getBodyAt(i++, WallSwitch[].class);
                    WallSwitches.insertWallSwitches(cr, userId, wallSwitches, false);
                    InfraredSensor[] infraredSensors = batchResult.getBodyAt(i++, InfraredSensor[].class);
                    InfraredSensors.insertInfraredSensors(cr, userId, infraredSensors, false);
                    VankeEcoTower[] vankeEcoTowers = batchResult.getBodyAt(i++, VankeEcoTower[].class);
                    VankeEcoTowers.insertVankeEcoTowers(cr, userId, vankeEcoTowers, false);
                    if (fullRefresh) {
                        Zone[] zones = batchResult.getBodyAt(i++, Zone[].class);
                        Zones.insertZones(cr, userId, zones, false);
                        Scenario[] scenarios = batchResult.getBodyAt(i++, Scenario[].class);
                        Scenarios.insertScenarios(cr, userId, scenarios, false, false);
                    }
                    cr.notifyChange(Devices.CONTENT_URI, null);
                } else {
                    tokenManager.invalidateTokenCache(token);
                    BaseReceiver.got401(ApiService.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only a failure of the batch request itself reaches this broadcast.
                sendLocalBroadcast(GET_DEVICES_FAILED);
            }
        });
    }

    /**
     * The reply's own key becomes the extra name, e.g. key "theme" with value "dark" arrives as
     * extra "theme" = "dark", so a receiver must look up the key it asked for.
     */
    private void getPreference(String token, String key) {
        api.getPreference(token, key, new Callback<Preference>() {
            @Override
            public void success(Preference preference, Response response) {
                Intent intent = new Intent(GET_PREFERENCE_SUCCESS);
                intent.putExtra(preference.key, preference.value);
                sendLocalBroadcast(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_PREFERENCE_FAILED));
            }
        });
    }

    /**
     * The returned Preference is not stored; only the outcome is broadcast, here and in
     * deletePreference.
     */
    private void setPreference(String token, String key, String value) {
        api.setPreference(token, new ApiSetPreference(key, value), new Callback<Preference>() {
            @Override
            public void success(Preference preference, Response response) {
                sendLocalBroadcast(new Intent(SET_PREFERENCE_SUCCESS));
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(SET_PREFERENCE_FAILED));
            }
        });
    }

    private void deletePreference(String token, String key) {
        api.deletePreference(token, key, new Callback<Preference>() {
            @Override
            public void success(Preference preference, Response response) {
                sendLocalBroadcast(new Intent(DELETE_PREFERENCE_SUCCESS));
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(DELETE_PREFERENCE_FAILED));
            }
        });
    }

    private void getRouter(String token, final long routerId) {
        api.getRouter(token, routerId, new Callback<Router>() {
            @Override
            public void success(Router router, Response response) {
                if (!Routers.updateRouter(getContentResolver(), router)) {
                    sendLocalBroadcast(new Intent(GET_ROUTER_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_ROUTER_FAILED));
            }
        });
    }

    private void getRouters(String token, final long userId) {
        api.getRouters(token, new Callback<Router[]>() {
            @Override
            public void success(Router[] routers, Response response) {
                if (Routers.insertRouters(getContentResolver(), userId, routers) == null) {
                    sendLocalBroadcast(new Intent(GET_ROUTERS_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_ROUTERS_FAILED));
            }
        });
    }

    private void getSwitch(String token, final long switchId) {
        api.getSwitch(token, switchId, new Callback<Switch>() {
            @Override
            public void success(Switch aSwitch, Response response) {
                if (!Switches.updateSwitch(getContentResolver(), aSwitch)) {
                    sendLocalBroadcast(new Intent(GET_SWITCH_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_SWITCH_FAILED));
            }
        });
    }

    private void getSwitches(String token, final long userId) {
        api.getSwitches(token, new Callback<Switch[]>() {
            @Override
            public void success(Switch[] switches, Response response) {
                if (Switches.insertSwitches(getContentResolver(), userId, switches) == null) {
                    sendLocalBroadcast(new Intent(GET_SWITCHES_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_SWITCHES_FAILED));
            }
        });
    }

    /**
     * Gives the switch a fresh random uuid before the request is built. This same changed object
     * is what gets written locally on success, so the local row carries that uuid.
     */
    private void updateSwitch(String token, final Switch s) {
        s.uuid = UUID.randomUUID().toString();
        api.updateSwitch(token, s.id, new ApiUpdateSwitch(s), new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (!apiResult.success || !Switches.updateSwitch(getContentResolver(), s)) {
                    sendLocalBroadcast(new Intent(UPDATE_SWITCH_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(UPDATE_SWITCH_FAILED));
            }
        });
    }

    /**
     * The reply is the user's full door sensor list, passed to insertDoorSensors as in a list
     * fetch. The widget update goes out as a global broadcast before the local write, whether or
     * not that write succeeds.
     */
    private void ignoreAlert(String token, final long userId) {
        api.ignoreAlert(token, EMPTY_BODY, new Callback<DoorSensor[]>() {
            @Override
            public void success(DoorSensor[] doorSensors, Response response) {
                sendBroadcast(new Intent("com.alvefen.phantom.android.action.UPDATE_WIDGET"));
                if (DoorSensors.insertDoorSensors(getContentResolver(), userId, doorSensors) == null) {
                    sendLocalBroadcast(new Intent(IGNORE_ALERT_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(IGNORE_ALERT_FAILED));
            }
        });
    }

    /**
     * Same flow as ignoreAlert, for the opposite alert state.
     */
    private void enableAlert(String token, final long userId) {
        api.enableAlert(token, EMPTY_BODY, new Callback<DoorSensor[]>() {
            @Override
            public void success(DoorSensor[] doorSensors, Response response) {
                sendBroadcast(new Intent("com.alvefen.phantom.android.action.UPDATE_WIDGET"));
                if (DoorSensors.insertDoorSensors(getContentResolver(), userId, doorSensors) == null) {
                    sendLocalBroadcast(new Intent(ENABLE_ALERT_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(ENABLE_ALERT_FAILED));
            }
        });
    }

    /**
     * Sends both scenario slots, the defence flag and the name. On success the server's door
     * sensor is stored and also handed to receivers inside the SUCCESS intent.
     */
    private void updateDoorSensor(String token, final DoorSensor doorSensor) {
        api.updateDoorSensor(token, doorSensor.id, new ApiUpdateDoorSensor(
                        doorSensor.scenario_id1,
                        doorSensor.scenario_id2,
                        doorSensor.in_defence_system,
                        doorSensor.name),
                new Callback<APIDoorSensor>() {
                    @Override
                    public void success(APIDoorSensor apiDoorSensor, Response response) {
                        if (apiDoorSensor.success &&
                                DoorSensors.updateDoorSensor(getContentResolver(), apiDoorSensor.door_sensor)) {
                            Intent intent = new Intent(UPDATE_DOOR_SENSOR_SUCCESS);
                            intent.putExtra("doorSensor", apiDoorSensor.door_sensor);
                            sendLocalBroadcast(intent);
                        } else {
                            sendLocalBroadcast(new Intent(UPDATE_DOOR_SENSOR_FAILED));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendLocalBroadcast(new Intent(UPDATE_DOOR_SENSOR_FAILED));
                    }
                });
    }

    /**
     * Single-item fetch: the returned sensor is written over its local row, and false from the
     * update counts as a failure.
     */
    private void getDoorSensor(String token, final long doorSensorId) {
        api.getDoorSensor(token, doorSensorId, new Callback<DoorSensor>() {
            @Override
            public void success(DoorSensor doorSensor, Response response) {
                if (!DoorSensors.updateDoorSensor(getContentResolver(), doorSensor)) {
                    sendLocalBroadcast(new Intent(GET_DOOR_SENSOR_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_DOOR_SENSOR_FAILED));
            }
        });
    }

    private void getDoorSensors(String token, final long userId) {
        api.getDoorSensors(token, new Callback<DoorSensor[]>() {
            @Override
            public void success(DoorSensor[] doorSensors, Response response) {
                if (DoorSensors.insertDoorSensors(getContentResolver(), userId, doorSensors) == null) {
                    sendLocalBroadcast(new Intent(GET_DOOR_SENSORS_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_DOOR_SENSORS_FAILED));
            }
        });
    }

    private void getWallSwitches(String token, final long userId) {
        api.getWallSwitches(token, new Callback<WallSwitch[]>() {
            @Override
            public void success(WallSwitch[] wallSwitches, Response response) {
                if (WallSwitches.insertWallSwitches(getContentResolver(), userId, wallSwitches) == null) {
                    sendLocalBroadcast(new Intent(GET_WALL_SWITCHES_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_WALL_SWITCHES_FAILED));
            }
        });
    }

    /**
     * Sends the list as onHandleIntent built it, null slots included, so each position keeps its
     * place for the server. No local row changes; only the outcome is broadcast.
     */
    private void setWallSwitchScenariosId(String token, long wallSwitchId, List<Long> scenarioIds) {
        api.setWallSwitchScenariosId(token, wallSwitchId, new ApiSetWallSwitchScenarioId(scenarioIds),
                new Callback<ApiResult>() {
                    @Override
                    public void success(ApiResult apiResult, Response response) {
                        if (apiResult.success) {
                            sendLocalBroadcast(new Intent(SET_WALL_SWITCH_SCENARIOS_SUCCESS));
                        } else {
                            sendLocalBroadcast(new Intent(SET_WALL_SWITCH_SCENARIOS_FAILED));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendLocalBroadcast(new Intent(SET_WALL_SWITCH_SCENARIOS_FAILED));
                    }
                });
    }

    /**
     * After the server accepts, the local channel row for this wall switch and channel number must
     * be found, because the bulb links are stored under that row's id.
     */
    private void setWallSwitchBulbsId(String token, final long wallSwitchId, final int channel, final long[] bulbsId, final String wallSwitchIdentifier) {
        api.setWallSwitchBulbsId(token, wallSwitchId, channel, new ApiSetWallSwitchBulbIds(bulbsId),
                new Callback<ApiResult>() {
                    @Override
                    public void success(ApiResult apiResult, Response response) {
                        // 0 means no row was found. It also stays 0 when the server refused, which
                        // sends the request down the FAILED path below.
                        long channelId = 0;
                        if (apiResult.success) {
                            Cursor cursor = null;
                            try {
                                cursor = getContentResolver().query(
                                        WallSwitchChannels.buildGetWallSwitchChannelsUri(wallSwitchIdentifier),
                                        null, null, null, null);
                                // Channels are matched by number, and the first match wins, e.g.
                                // rows (id 31, channel 1) and (id 32, channel 2) with channel 2
                                // give channelId 32.
                                while (cursor.moveToNext()) {
                                    WallSwitchChannel wsc =
                                            ModelUtils.cursorToPhantomModel(cursor, WallSwitchChannel.class);
                                    if (wsc.channel == channel) {
                                        channelId = wsc.id;
                                        break;
                                    }
                                }
                            } finally {
                                // Closed in finally, so an exception while converting a row does
                                // not leave the cursor open.
                                if (cursor != null)
                                    cursor.close();
                            }
                        }

                        WallSwitchChannelDevice[] devices = null;
                        // Pairs each bulb id with the channel row, e.g. channelId 32 and bulbs {5,
                        // 9} give links (32, 5) and (32, 9).
                        if (bulbsId != null) {
                            devices = new WallSwitchChannelDevice[bulbsId.length];
                            for (int i = 0; i < devices.length; ++i) {
                                devices[i] = new WallSwitchChannelDevice(channelId, bulbsId[i]);
                            }
                        }

                        // A server success whose channel is missing locally is still reported as
                        // FAILED.
                        if (!apiResult.success || channelId == 0) {
                            sendLocalBroadcast(new Intent(SET_WALL_SWITCH_BULBS_FAILED));
                        } else {
                            // A null bulb array means the channel now has no bulbs, so its local
                            // links are deleted instead of inserted.
                            if (devices == null) {
                                WallSwitchChannelDevices.deleteWallSwitchChannelDevices(getContentResolver(), channelId);
                                sendLocalBroadcast(new Intent(SET_WALL_SWITCH_BULBS_SUCCESS));
                            } else if (WallSwitchChannelDevices.insertWallSwitchChannelDevices(getContentResolver(), channelId, devices) == null) {
                                sendLocalBroadcast(new Intent(SET_WALL_SWITCH_BULBS_FAILED));
                            } else {
                                sendLocalBroadcast(new Intent(SET_WALL_SWITCH_BULBS_SUCCESS));
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendLocalBroadcast(new Intent(SET_WALL_SWITCH_BULBS_FAILED));
                    }
                });
    }

    private void getZones(String token, boolean includeZero, final long userId) {
        api.getZones(token, includeZero, new Callback<Zone[]>() {
            @Override
            public void success(Zone[] zones, Response response) {
                if (Zones.insertZones(getContentResolver(), userId, zones) == null) {
                    sendLocalBroadcast(new Intent(GET_ZONES_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_ZONES_FAILED));
            }
        });
    }

    /**
     * The zone the server returns is inserted as a one-element array; an insert that returns null
     * is reported as FAILED.
     */
    private void newZone(String token, String bulbIds, String name, int signature, final long userId) {
        api.newZone(token, new ApiNewZone(bulbIds, name, signature), new Callback<Zone>() {
            @Override
            public void success(Zone zone, Response response) {
                if (Zones.insertZones(getContentResolver(), userId, new Zone[]{zone}) == null) {
                    sendLocalBroadcast(new Intent(NEW_ZONE_FAILED));
                } else {
                    sendLocalBroadcast(new Intent(NEW_ZONE_SUCCESS));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(NEW_ZONE_FAILED));
            }
        });
    }

    /**
     * Sends the zone's bulb ids, name and signature. After the server accepts, the intent's own
     * zone object, not a server copy, is written locally.
     */
    private void updateZone(String token, final Zone zone) {
        api.updateZone(token, zone.id, new ApiUpdateZone(zone.getBulbIds(), zone.name, zone.signature),
                new Callback<ApiResult>() {
                    @Override
                    public void success(ApiResult apiResult, Response response) {
                        if (apiResult.success && Zones.updateZone(getContentResolver(), zone)) {
                            sendLocalBroadcast(UPDATE_ZONE_SUCCESS);
                        } else {
                            sendLocalBroadcast(new Intent(UPDATE_ZONE_FAILED));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendLocalBroadcast(new Intent(UPDATE_ZONE_FAILED));
                    }
                });
    }

    private void getZone(String token, final long zoneId) {
        api.getZone(token, zoneId, new Callback<Zone>() {
            @Override
            public void success(Zone zone, Response response) {
                if (!Zones.updateZone(getContentResolver(), zone)) {
                    sendLocalBroadcast(new Intent(GET_ZONE_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_ZONE_FAILED));
            }
        });
    }

    /**
     * As with scenarios, the local row is deleted only after the server confirms.
     */
    private void deleteZone(String token, final long zoneId) {
        api.deleteZone(token, zoneId, new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (!apiResult.success || !Zones.deleteZone(getContentResolver(), zoneId)) {
                    sendLocalBroadcast(new Intent(DELETE_ZONE_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(DELETE_ZONE_FAILED));
            }
        });
    }

    /**
     * Asks the server to switch the bulb off after the given minutes; nothing local changes.
     */
    private void delayCloseBulb(final String token, final long bulbId, final int minutes) {

        api.delayCloseBulb(token, bulbId, new ApiDelayCloseBulb(minutes), new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (apiResult.success) {
                    sendLocalBroadcast(new Intent(DELAY_CLOSE_BULB_SUCCESS));
                } else {
                    sendLocalBroadcast(new Intent(DELAY_CLOSE_BULB_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(DELAY_CLOSE_BULB_FAILED));
            }
        });
    }

    /**
     * Registers devices from a scanned code. Only the first element of the reply is passed on, so
     * a successful reply must hold at least one device. On failure, the error body is parsed as
     * ApiResult and its error text is attached when present.
     */
    private void addDevices(String token, final String qrCode) {
        api.addDevices(token, new ApiAddDevice(qrCode), new Callback<ApiDeviceInfo[]>() {
            @Override
            public void success(ApiDeviceInfo[] api_parcelable_device, Response rawResponse) {
                Intent intent = new Intent(ADD_DEVICES_SUCCESS);
                intent.putExtra("api_parcelable_device", api_parcelable_device[0]);
                sendLocalBroadcast(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                ApiResult result = (ApiResult) error.getBodyAs(ApiResult.class);
                Intent intent = new Intent(ADD_DEVICES_FAILED);
                if (result != null && result.error != null) {
                    intent.putExtra("error", result.error);
                }
                sendLocalBroadcast(intent);
            }
        });
    }

    /**
     * The reply is taken as a raw Response, and its body text is forwarded unparsed under
     * devicesByQrCode for receivers to parse. An error while reading the body stream becomes
     * FAILED.
     */
    private void listDevicesByQrCode(String token, String qrCode) {
        api.listDevicesByQrCode(token, qrCode, new Callback<Response>() {
            @Override
            public void success(Response result, Response rawResponse) {
                try {
                    String json = ApiUtils.inputStreamToString(result.getBody().in());
                    Intent intent = new Intent(LIST_DEVICE_BY_QR_CODE_SUCCESS);
                    intent.putExtra("devicesByQrCode", json);
                    sendLocalBroadcast(intent);
                } catch (IOException e) {
                    sendLocalBroadcast(LIST_DEVICE_BY_QR_CODE_FAILED);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ApiResult result = (ApiResult) error.getBodyAs(ApiResult.class);
                Intent intent = new Intent(LIST_DEVICE_BY_QR_CODE_FAILED);
                if (result != null) {
                    intent.putExtra("error", result.error);
                }
                sendLocalBroadcast(intent);
            }
        });
    }

    private void getEcoTower(String token, final long ecoTowerId) {
        api.getEcoTower(token, ecoTowerId, new Callback<EcoTower>() {
            @Override
            public void success(EcoTower ecoTower, Response response) {
                if (!EcoTowers.updateEcoTower(getContentResolver(), ecoTower)) {
                    sendLocalBroadcast(new Intent(GET_ECO_TOWER_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_ECO_TOWER_FAILED));
            }
        });
    }

    /**
     * The eco tower and generic module list fetches follow the getBulbs pattern: a quiet success,
     * and a broadcast only on failure.
     */
    private void getEcoTowers(String token, final long userId) {
        api.getEcoTowers(token, new Callback<EcoTower[]>() {
            @Override
            public void success(EcoTower[] ecoTowers, Response response) {
                if (EcoTowers.insertEcoTowers(getContentResolver(), userId, ecoTowers) == null) {
                    sendLocalBroadcast(new Intent(GET_ECO_TOWERS_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_ECO_TOWERS_FAILED));
            }
        });
    }

    private void getGenericModules(String token, final long userId) {
        api.getGenericModules(token, new Callback<GenericModule[]>() {
            @Override
            public void success(GenericModule[] genericModules, Response response) {
                if (GenericModules.insertGenericModules(getContentResolver(), userId, genericModules) == null) {
                    sendLocalBroadcast(new Intent(GET_GENERIC_MODULES_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_GENERIC_MODULES_FAILED));
            }
        });
    }

    private void getGenericModule(String token, final long genericModuleId) {
        api.getGenericModule(token, genericModuleId, new Callback<GenericModule>() {
            @Override
            public void success(GenericModule genericModule, Response response) {
                if (!GenericModules.updateGenericModule(getContentResolver(), genericModule)) {
                    sendLocalBroadcast(new Intent(GET_GENERIC_MODULE_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_GENERIC_MODULE_FAILED));
            }
        });
    }

    /**
     * The module's bools are kept as one int bit mask, with bit i for index i. The server's value
     * sets or clears that bit in the caller's mask, e.g. origin 5 (binary 101) with index 1 true
     * gives 5 | 2 = 7, and index 2 false gives 5 & ~4 = 1. The index must lie between 0 and 31.
     */
    private void getBool(String token, final long genericModuleId, final int originBool, final int boolIndex) {
        api.getBool(token, genericModuleId, boolIndex, new Callback<BoolContentResult>() {
            @Override
            public void success(BoolContentResult boolContentResult, Response response) {
                int newBools;
                if (boolContentResult.content) {
                    newBools = originBool | (1 << boolIndex);
                } else {
                    newBools = originBool & ~(1 << boolIndex);
                }
                // Only a changed mask is written, as a GenericModule holding just id and
                // bools_content. The SUCCESS broadcast with the server's value goes out either
                // way.
                if (newBools != originBool) {
                    GenericModule gm = new GenericModule();
                    gm.id = genericModuleId;
                    gm.bools_content = newBools;
                    GenericModules.updateGenericModule(getContentResolver(), gm, false);
                }
                Intent intent = new Intent(GET_BOOL_SUCCESS);
                intent.putExtra("boolIndex", boolIndex);
                intent.putExtra("boolValue", boolContentResult.content);
                sendLocalBroadcast(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(GET_BOOL_FAILED);
            }
        });
    }

    /**
     * Uses the same bit rule, but on the requested value, and writes the mask whenever the server
     * accepts, even if the bit already had that value. Bits other than boolIndex come from
     * originBool as the caller passed it. No SUCCESS broadcast is sent.
     */
    private void updateBool(String token, final long genericModuleId, final int originBool,
                            final int boolIndex, final boolean boolValue) {
        api.updateBool(token, genericModuleId, boolIndex, new ApiUpdateBool(boolValue),
                new Callback<ApiResult>() {
                    @Override
                    public void success(ApiResult apiResult, Response response) {
                        if (apiResult.success) {
                            int newBools;
                            if (boolValue) {
                                newBools = originBool | (1 << boolIndex);
                            } else {
                                newBools = originBool & ~(1 << boolIndex);
                            }
                            GenericModule gm = new GenericModule();
                            gm.id = genericModuleId;
                            gm.bools_content = newBools;
                            GenericModules.updateGenericModule(getContentResolver(), gm, false);
                        } else {
                            sendLocalBroadcast(new Intent(UPDATE_BOOL_FAILED));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendLocalBroadcast(new Intent(UPDATE_BOOL_FAILED));
                    }
                });
    }

    private void refreshBool(String token, long genericModuleId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Stores the server's value for one mode slot only when it differs from the caller's
     * originMode, then broadcasts the index and value either way.
     */
    private void getMode(String token, final long genericModuleId, final int originMode, final int modeIndex) {
        api.getMode(token, genericModuleId, modeIndex, new Callback<IntegerContentResult>() {
            @Override
            public void success(IntegerContentResult integerContentResult, Response response) {
                if (originMode != integerContentResult.content) {
                    GenericModuleMode mode = new GenericModuleMode(genericModuleId, modeIndex, integerContentResult.content);
                    GenericModuleModes.updateGenericModuleMode(getContentResolver(), mode, false);
                }
                Intent intent = new Intent(GET_MODE_SUCCESS);
                intent.putExtra("modeIndex", modeIndex);
                intent.putExtra("modeValue", integerContentResult.content);
                sendLocalBroadcast(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(GET_MODE_FAILED);
            }
        });
    }

    /**
     * On server success the requested value is stored for that mode slot. The third argument to
     * updateGenericModuleMode is true here but false in getMode.
     */
    private void updateMode(String token, final long genericModuleId, final int modeIndex, final int modeValue) {
        api.updateMode(token, genericModuleId, modeIndex, new ApiUpdateMode(modeValue),
                new Callback<ApiResult>() {
                    @Override
                    public void success(ApiResult apiResult, Response response) {
                        if (apiResult.success) {
                            GenericModuleMode mode = new GenericModuleMode(genericModuleId, modeIndex, modeValue);
                            GenericModuleModes.updateGenericModuleMode(getContentResolver(), mode, true);
                        } else {
                            sendLocalBroadcast(UPDATE_MODE_FAILED);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendLocalBroadcast(new Intent(UPDATE_MODE_FAILED));
                    }
                });
    }

    private void refreshMode(String token, long genericModuleId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Same flow as getMode, for a data slot.
     */
    private void getData(String token, final long genericModuleId, final int originData, final int dataIndex) {
        api.getData(token, genericModuleId, dataIndex, new Callback<IntegerContentResult>() {
            @Override
            public void success(IntegerContentResult integerContentResult, Response response) {
                if (originData != integerContentResult.content) {
                    GenericModuleData data = new GenericModuleData(genericModuleId, dataIndex, integerContentResult.content);
                    GenericModuleDatas.updateGenericModuleData(getContentResolver(), data, false);
                }
                Intent intent = new Intent(GET_DATA_SUCCESS);
                intent.putExtra("dataIndex", dataIndex);
                intent.putExtra("dataValue", integerContentResult.content);
                sendLocalBroadcast(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(GET_DATA_FAILED);
            }
        });
    }

    /**
     * Same flow as updateMode, for a data slot.
     */
    private void updateData(String token, final long genericModuleId, final int dataIndex, final int dataValue) {
        api.updateData(token, genericModuleId, dataIndex, new ApiUpdateData(dataValue),
                new Callback<ApiResult>() {
                    @Override
                    public void success(ApiResult apiResult, Response response) {
                        if (apiResult.success) {
                            GenericModuleData data = new GenericModuleData(genericModuleId, dataIndex, dataValue);
                            GenericModuleDatas.updateGenericModuleData(getContentResolver(), data, true);
                        } else {
                            sendLocalBroadcast(UPDATE_DATA_FAILED);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendLocalBroadcast(new Intent(UPDATE_DATA_FAILED));
                    }
                });
    }

    private void refreshData(String token, long genericModuleId) {
        throw new UnsupportedOperationException();
    }

    /**
     * A server refusal forwards the server's reason. On acceptance, the local copy is updated from
     * the bulb the server returns, and the generic RENAME_SUCCESS with its id, name and type
     * follows in both branches below.
     */
    private void renameBulb(String token, final long bulbId, final String name) {
        api.renameBulb(token, bulbId, new ApiRenameBulb(name), new Callback<ApiResultRenameBulb>() {
            @Override
            public void success(ApiResultRenameBulb apiResultRenameBulb, Response response) {
                if (apiResultRenameBulb.success) {
                    if (apiResultRenameBulb.bulb.isVirtual()) {
                        // Virtual bulbs are renamed through their wall switch channel.
                        WallSwitchChannels.renameWallSwitchChannel(getContentResolver(),
                                apiResultRenameBulb.bulb.id, apiResultRenameBulb.bulb.name);
                    } else {
                        if (!Bulbs.updateBulb(getContentResolver(), apiResultRenameBulb.bulb)) {
                            sendLocalBroadcast(new Intent(RENAME_BULB_FAILED));
                        }
                    }
                    sendRenameSuccessBroadcast(apiResultRenameBulb.bulb.id, apiResultRenameBulb.bulb.name, Device.Type.Bulb);
                } else {
                    Intent intent = new Intent(RENAME_BULB_FAILED);
                    intent.putExtra("reason", apiResultRenameBulb.reason);
                    sendLocalBroadcast(intent);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(RENAME_BULB_FAILED));
            }
        });
    }

    /**
     * Shared by the three rename paths, so one receiver can follow renames of any device type
     * through the id, deviceName and deviceType extras.
     */
    private void sendRenameSuccessBroadcast(long device_id, String device_name, Device.Type device_type) {
        Intent intent = new Intent(RENAME_SUCCESS);
        intent.putExtra("id", device_id);
        intent.putExtra("deviceName", device_name);
        intent.putExtra("deviceType", device_type);
        sendLocalBroadcast(intent);
    }

    /**
     * On success it writes a Bulb holding only id and auto_hue. A false local update is reported
     * as AUTO_HUE_FAILED, just like a server refusal.
     */
    private void autoHue(String token, final long bulbId, final boolean autoHue) {
        api.autoHue(token, bulbId, new ApiAutoHue(autoHue), new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (apiResult.success) {
                    Bulb bulb = new Bulb();
                    bulb.id = bulbId;
                    bulb.auto_hue = autoHue;
                    if (!Bulbs.updateBulb(getContentResolver(), bulb)) {
                        sendLocalBroadcast(new Intent(AUTO_HUE_FAILED));
                    }
                } else {
                    sendLocalBroadcast(new Intent(AUTO_HUE_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(AUTO_HUE_FAILED));
            }
        });
    }

    /**
     * Logs are not stored; the whole page is handed to receivers inside the SUCCESS intent.
     */
    private void getUserLog(String token, long from, int count) {
        api.getUserLog(token, from, count, new Callback<UserLog[]>() {
            @Override
            public void success(UserLog[] userLogs, Response response) {
                Intent intent = new Intent(GET_USER_LOG_SUCCESS);
                intent.putExtra("userLogs", userLogs);
                sendLocalBroadcast(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_USER_LOG_FAILED));
            }
        });
    }

    /**
     * deviceId and nextCursor may be null. The DeviceLogs reply is not stored but forwarded whole
     * in the SUCCESS intent.
     */
    private void getDeviceLog(String token, String deviceType, Long deviceId, String nextCursor, int count) {
        api.getDeviceLog(token, deviceType, deviceId, nextCursor, count, new Callback<DeviceLogs>() {
            @Override
            public void success(DeviceLogs deviceLogs, Response response) {
                Intent intent = new Intent(GET_DEVICE_LOG_SUCCESS);
                intent.putExtra("deviceLogs", deviceLogs);
                sendLocalBroadcast(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_DEVICE_LOG_FAILED));
            }
        });
    }

    /**
     * On server success it writes a UserSecure holding only the user id and the new level mask.
     * Either a refusal or a failed local write gives FAILED.
     */
    private void updateUserSecureLevel(String token, final int level, final long userId) {
        api.updateUserSecureLevel(token, new ApiUserSecureLevel(level), new Callback<ApiUserSecureResult>() {
            @Override
            public void success(ApiUserSecureResult apiResult, Response response) {
                UserSecure us = new UserSecure();
                us.userId = userId;
                us.secure_level_mask = level;
                if (!apiResult.success ||
                        !UserSecures.updateUserSecure(getContentResolver(), us, userId)) {
                    sendLocalBroadcast(new Intent(UPDATE_USER_SECURE_LEVEL_FAILED));
                } else {
                    sendLocalBroadcast(UPDATE_USER_SECURE_LEVEL_SUCCESS);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(UPDATE_USER_SECURE_LEVEL_FAILED));
            }
        });
    }

    /**
     * Same flow for the secure phone. On FAILED, the server's error is attached only when it is a
     * String; otherwise the error extra is null.
     */
    private void updateUserSecurePhone(String token, String auth_code, final String phone, final long userId) {
        api.updateUserSecurePhone(token, new ApiUserSecurePhone(auth_code, phone), new Callback<ApiUserSecureResult>() {
            @Override
            public void success(ApiUserSecureResult apiResult, Response response) {
                UserSecure us = new UserSecure();
                us.userId = userId;
                us.secure_phone = phone;
                if (!apiResult.success ||
                        !UserSecures.updateUserSecure(getContentResolver(), us, userId)) {
                    String err = null;
                    if ((apiResult.error != null) && (apiResult.error instanceof String)) {
                        err = ((String) (apiResult.error)).toString();
                    }
                    Intent intent = new Intent(UPDATE_USER_SECURE_PHONE_FAILED);
                    intent.putExtra("error", err);
                    sendLocalBroadcast(intent);
                } else {
                    sendLocalBroadcast(new Intent(UPDATE_USER_SECURE_PHONE_SUCCESS));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(UPDATE_USER_SECURE_PHONE_FAILED));
            }
        });
    }

    /**
     * Creating and deleting bulb groups changes nothing locally; receivers learn only the outcome.
     */
    private void deleteBulbGroup(String token, long bulbGroupId) {
        api.deleteBulbGroup(token, bulbGroupId, new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (apiResult.success) {
                    sendLocalBroadcast(new Intent(DELETE_BULB_GROUP_SUCCESS));
                } else {
                    sendLocalBroadcast(new Intent(DELETE_BULB_GROUP_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(DELETE_BULB_GROUP_FAILED));
            }
        });
    }

    private void createBulbGroup(String token, long[] ids) {
        api.createBulbGroup(token, new ApiCreateBulbGroup(ids), new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (apiResult.success) {
                    sendLocalBroadcast(new Intent(CREATE_BULB_GROUP_SUCCESS));
                } else {
                    sendLocalBroadcast(new Intent(CREATE_BULB_GROUP_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(CREATE_BULB_GROUP_FAILED));
            }
        });
    }

    /**
     * Sends the identifier-to-position map as it is; nothing local changes.
     */
    private void setDevicePosition(String token, Map<String, Integer> identifierAndId) {
        api.setDevicePosition(token, new ApiDevicePosition(identifierAndId), new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (apiResult.success) {
                    sendLocalBroadcast(new Intent(SET_DEVICE_POSITION_SUCCESS));
                } else {
                    sendLocalBroadcast(new Intent(SET_DEVICE_POSITION_FAILED));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(SET_DEVICE_POSITION_FAILED));
            }
        });
    }

    /**
     * Works like renameBulb: a refusal forwards its reason, and an acceptance stores the server's
     * wall switch and sends RENAME_SUCCESS.
     */
    private void renameWallSwitch(String token, final long wallSwitchId, final String name) {
        api.renameWallSwitch(token, wallSwitchId, new ApiRenameWallSwitch(name),
                new Callback<ApiRenameWallSwitchResult>() {
                    @Override
                    public void success(ApiRenameWallSwitchResult apiRenameWallSwitchResult, Response response) {
                        if (apiRenameWallSwitchResult.success) {
                            if (!WallSwitches.updateWallSwitch(getContentResolver(), apiRenameWallSwitchResult.wall_switch)) {
                                sendLocalBroadcast(new Intent(RENAME_WALL_SWITCH_FAILED));
                            }
                            sendRenameSuccessBroadcast(apiRenameWallSwitchResult.wall_switch.id, apiRenameWallSwitchResult.wall_switch.name, Device.Type.WallSwitch);
                        } else {
                            Intent intent = new Intent(RENAME_WALL_SWITCH_FAILED);
                            intent.putExtra("reason", apiRenameWallSwitchResult.reason);
                            sendLocalBroadcast(intent);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendLocalBroadcast(new Intent(RENAME_WALL_SWITCH_FAILED));
                    }
                });
    }

    /**
     * An empty page means there is nothing more to load, so it gives EMPTY without touching the
     * provider; a null page still goes on to insertSuggestions.
     */
    private void getSuggestions(String token, final long userId, long from, int count) {
        api.getSuggestions(token, from, count, new Callback<Suggestion[]>() {
            @Override
            public void success(Suggestion[] suggestions, Response response) {
                if (suggestions != null && suggestions.length == 0) {
                    sendLocalBroadcast(GET_SUGGESTIONS_EMPTY);
                } else {
                    if (Suggestions.insertSuggestions(getContentResolver(), userId, suggestions) == null) {
                        sendLocalBroadcast(new Intent(GET_SUGGESTIONS_FAILED));
                    } else {
                        sendLocalBroadcast(new Intent(GET_SUGGESTIONS_SUCCESS));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(GET_SUGGESTIONS_FAILED));
            }
        });
    }

    /**
     * Reports the click to the server and ignores the outcome.
     */
    private void clickSuggestion(String token, long suggestionId) {
        api.clickSuggestion(token, suggestionId, EMPTY_BODY, new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * The suggestion is marked removed locally only after the server accepts; both steps must
     * succeed.
     */
    private void deleteSuggestion(String token, final long suggestionId) {
        api.deleteSuggestion(token, suggestionId, new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (!apiResult.success ||
                        !Suggestions.markRemove(getContentResolver(), suggestionId)) {
                    sendLocalBroadcast(new Intent(MARK_SUGGESTION_REMOVED_FAILED));
                } else {
                    sendLocalBroadcast(new Intent(MARK_SUGGESTION_READ_SUCCESS));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(new Intent(MARK_SUGGESTION_REMOVED_FAILED));
            }
        });
    }

    /**
     * The server replies with the updated User, which is written over the local user row; a failed
     * write is reported like a failed call.
     */
    private void updateLocation(String token, double lon, double lat,
                                Long enterScenarioId, Long exitScenarioId) {
        api.updateLocation(token, new ApiUpdateLocation(lon, lat,
                        enterScenarioId, exitScenarioId),
                new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        if (!Users.updateUser(getContentResolver(), user)) {
                            sendLocalBroadcast(new Intent(UPDATE_LOCATION_FAILED));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendLocalBroadcast(new Intent(UPDATE_LOCATION_FAILED));
                    }
                });
    }

    /**
     * The AppVersion reply is forwarded untouched for receivers to compare; a failure sends
     * nothing.
     */
    private void checkNewVersion(String token) {
        api.checkNewVersion(token, new Callback<AppVersion>() {
            @Override
            public void success(AppVersion appVersion, Response response) {
                Intent intent = new Intent(CHECK_NEW_VERSION_RESULT);
                intent.putExtra("appVersion", appVersion);
                sendLocalBroadcast(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                // Do nothing
            }
        });
    }

    /**
     * Stores the security settings the server returns for the user, passing true to
     * insertUserSecure.
     */
    private void getUserSecureV2(String token, final long userId) {
        api.getUserSecureV2(token, new Callback<UserSecure>() {
            @Override
            public void success(UserSecure userSecure, Response response) {
                if (UserSecures.insertUserSecure(getContentResolver(), userId, userSecure, true) == null) {
                    sendLocalBroadcast(GET_USER_SECURE_FAILED);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(GET_USER_SECURE_FAILED);
            }
        });
    }

    /**
     * On success it writes a DoorSensor holding only the user id, id and long-open alert flag.
     */
    private void alarmAtMinutes(String token, final long doorSensorId, final boolean enable, final long userId) {
        api.alarmAtMinutes(token, doorSensorId, new ApiAlertAtMinutes(enable), new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                DoorSensor doorSensor = new DoorSensor();
                doorSensor.userId = userId;
                doorSensor.id = doorSensorId;
                doorSensor.long_time_open_alert = enable;
                if (!apiResult.success ||
                        !DoorSensors.updateDoorSensor(getContentResolver(), doorSensor)) {
                    sendLocalBroadcast(ALARM_AT_MINUTES_FAILED);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(ALARM_AT_MINUTES_FAILED);
            }
        });
    }

    private void renameDevice(String token, String id, final String newName, final long userId) {
        api.renameDevice(token, id, new ApiRenameDevice(newName), new Callback<Device>() {
            @Override
            public void success(Device device, Response response) {
                if (device.device_identifier == null) {
                    sendLocalBroadcast(RENAME_DEVICE_FAILED);
                } else {
                    boolean isRenameSuccess = false;
                    if (device.device_identifier.startsWith("G")) {
                        GenericModule module = new GenericModule();
                        module.userId = userId;
                        module.device_identifier = device.device_identifier;
                        module.name = device.name;
                        if (!GenericModules.updateGenericModule(getContentResolver(), module)) {
                            isRenameSuccess = false;
                        } else {
                            isRenameSuccess = true;
                        }
                    } else if (device.device_identifier.startsWith("I")) {
                        InfraredSensor infraredSensor = new InfraredSensor();
                        infraredSensor.userId = userId;
                        infraredSensor.device_identifier = device.device_identifier;
                        infraredSensor.name = device.name;
                        if (!InfraredSensors.updateInfraredSensor(getContentResolver(), infraredSensor, false)) {
                            isRenameSuccess = false;
                        } else {
                            isRenameSuccess = true;
                        }
                    } else if (device.device_identifier.startsWith("V")) {
                        VankeEcoTower vet = new VankeEcoTower();
                        vet.userId = userId;
                        vet.device_identifier = device.device_identifier;
                        vet.name = device.name;
                        if (!VankeEcoTowers.updateVankeEcoTower(getContentResolver(), vet)) {
                            isRenameSuccess = false;
                        } else {
                            isRenameSuccess = true;
                        }
                    } else if (device.device_identifier.startsWith("S")) {
                        // Switches are matched by the reply's numeric id; the other three types
                        // are matched by identifier.
                        isRenameSuccess = Switches.rename(getContentResolver(), userId, device.id, device.name);
                    }
                    if (isRenameSuccess) {
                        Intent intent = new Intent(RENAME_DEVICE_SUCCESS);
                        intent.putExtra("deviceName", device.name);
                        sendLocalBroadcast(intent);
                    } else {
                        sendLocalBroadcast(RENAME_DEVICE_FAILED);
                    }
                    // RENAME_SUCCESS carries the type that DeviceUtils derives from the
                    // identifier, and is sent after either outcome above.
                    sendRenameSuccessBroadcast(device.id, device.name, DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLocalBroadcast(RENAME_DEVICE_FAILED);
            }
        });
    }

    /**
     * The unread count is only broadcast, not stored, and userId is not used by the request.
     */
    private void getUnreadSuggestionCount(String token, long userId) {
        api.getUnreadSuggestionCount(token, new Callback<ApiUnreadSuggestionCount>() {
            @Override
            public void success(ApiUnreadSuggestionCount apiUnreadSuggestionCount, Response response) {
                Intent intent = new Intent(GET_UNREAD_SUGGESTION_COUNT_SUCCESS);
                intent.putExtra("suggestionCount", apiUnreadSuggestionCount.count);
                sendLocalBroadcast(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                // Do nothing
            }
        });
    }

    /**
     * Binds two scenarios to the sensor. On server success the pair is written as scenario_ids; a
     * refusal or a failure sends nothing.
     */
    private void setInfraredSensor(String token, final long id, final long userId, final long scenario1, final long scenario2) {
        api.setInfraredSensorScenario(token, id, new SetInfraredSensorScenario(scenario1, scenario2), new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                if (apiResult.success) {
                    InfraredSensor infraredSensor = new InfraredSensor();
                    infraredSensor.userId = userId;
                    infraredSensor.id = id;
                    infraredSensor.scenario_ids = new long[]{scenario1, scenario2};
                    InfraredSensors.updateInfraredSensor(getContentResolver(), infraredSensor, false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Do nothing
            }
        });
    }

    // ---- The Rx client of the newer screens. `new ApiService(context)` makes one: the same cloud as the intents
    // above, one class for both roles. Each call runs on the io scheduler and answers on the main thread;
    // cancelRequests drops the calls still running. The calls follow in blocks by subject.

    private CompositeSubscription clientSubscriptions;
    /**
     * Both fields stay null on instances the system creates through the no-arg constructor, so the
     * Rx methods can only be used on an instance built with ApiService(Context).
     */
    private ClientApi clientApi;

    /**
     * Android creates services through a public no-arg constructor, which must be declared here
     * because the Context constructor below exists. It leaves the Rx fields null.
     */
    public ApiService() {
    }

    /**
     * The context's application must be a PhantomApp, or the cast throws. The ClientApi proxy is
     * built once here from the app component's Retrofit, unlike the panel and app proxies further
     * down, which are built on each call.
     */
    public ApiService(Context context) {
        clientApi = ((PhantomApp) context.getApplicationContext()).getAppComponent().retrofit()
                .create(ClientApi.class);
        clientSubscriptions = new CompositeSubscription();
    }

    /**
     * Paths resolve against the base URL of the app component's Retrofit. Each method returns an
     * Observable that makes no request until call() subscribes to it.
     */
    interface ClientApi {
        /** The Unicom OAuth page redirects to this path with the code. */
        @retrofit2.http.GET("/api/unicom/callback")
        Observable<UnicomLoginResult> loginWithUnicom(@retrofit2.http.Query("code") String code);

        @retrofit2.http.GET("/api/user.json")
        Observable<ApiUser> getCurrentUser();

        // a UFO's full log
        @retrofit2.http.GET("/api/infrared_sensors/{id}/logs.json")
        Observable<com.alvefen.phantom.android.api.service.model.response.ApiUfoLog> getUfoLogs(
                @retrofit2.http.Path("id") long id, @retrofit2.http.Query("timestamp") long timestamp,
                @retrofit2.http.Query("count") int count);

        /**
         * Takes the body as Object, so the registration classes of both registerJpush overloads go
         * through this one endpoint.
         */
        @retrofit2.http.POST("/api/mobile_registrations")
        Observable<com.alvefen.phantom.android.api.model.JpushRegResponse> registerJpush(@retrofit2.http.Body Object registration);

        /** The user's rooms (areas) apart from the whole-home one. */
        @retrofit2.http.GET("/api/rooms")
        Observable<com.alvefen.phantom.ui.rooms.RoomListResult> loadRooms();

        /** Linkage and execute scenes of the user, in two lists. */
        @retrofit2.http.GET("/api/scenes")
        Observable<com.alvefen.phantom.ui.scenario.ScenarioResponse> fetchScenarios();

        // the older UFO and door sensor screens (phantom.ui.ufo, phantom.ui.doorsensor)
        @retrofit2.http.GET("/api/infrared_sensors/{id}.json")
        Observable<com.alvefen.phantom.android.api.service.model.response.ApiUfo> getUfo(@retrofit2.http.Path("id") long id);

        /**
         * PUTs the whole UfoAdvancedSetting as the JSON body.
         */
        @retrofit2.http.PUT("/api/infrared_sensors/{id}/advanced_setting.json")
        Observable<com.alvefen.phantom.android.api.service.model.response.Response> updateUfoAdvancedSetting(
                @retrofit2.http.Path("id") long id,
                @retrofit2.http.Body com.alvefen.phantom.android.api.service.model.request.UfoAdvancedSetting body);

        // The camera account and its cameras. Record lists and clip URLs take seconds.
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/api/fenvavel/auth.json")
        Observable<FenvavelResponse> authFenvavel(@retrofit2.http.Field("code") String code);

        /**
         * Returns a plain list of cameras rather than a wrapped response.
         */
        @retrofit2.http.GET("/api/fenvavel/cameras.json")
        Observable<List<FenvavelCamera>> getFenvavelCameras();

        /**
         * Form-encoded: the name travels as a form field, not as JSON.
         */
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.PUT("/api/fenvavel/cameras/{id}.json")
        Observable<FenvavelResponse> renameFenvavelCamera(@retrofit2.http.Path("id") int id,
                                                          @retrofit2.http.Field("name") String name);

        /**
         * The open flag is sent as a form field with the text true or false.
         */
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/api/fenvavel/cameras/{id}/switch.json")
        Observable<FenvavelResponse> switchCamera(@retrofit2.http.Path("id") int id,
                                                  @retrofit2.http.Field("open") boolean open);

        /**
         * from and to are sent as integer query parameters; getVideoList below reuses this call.
         */
        @retrofit2.http.GET("/api/fenvavel/cameras/{id}/records.json")
        Observable<FenvavelResponse> queryRecords(@retrofit2.http.Path("id") int id,
                                                  @retrofit2.http.Query("from") int from,
                                                  @retrofit2.http.Query("to") int to);

        /**
         * Takes the same range parameters as queryRecords; getFenvavelPlaybackUrl reuses it.
         */
        @retrofit2.http.GET("/api/fenvavel/cameras/{id}/vod.json")
        Observable<FenvavelResponse> getVodPlayUrl(@retrofit2.http.Path("id") int id,
                                                   @retrofit2.http.Query("from") int from,
                                                   @retrofit2.http.Query("to") int to);

        /** One door sensor with its log (the path the mvp door sensor screen reads). */
        @retrofit2.http.GET("/api/door_sensors/{id}.json")
        Observable<com.alvefen.phantom.android.api.service.model.response.ApiDoorSensor> getDoorSensor(
                @retrofit2.http.Path("id") long id);

        /**
         * Returns the WallSwitch model itself, with no wrapper around it.
         */
        @retrofit2.http.GET("/api/wall_switches/{id}.json")
        Observable<WallSwitch> fetchWallSwitch(@retrofit2.http.Path("id") long id);

        // houses (HouseFragment, AddHouseDialog, HouseMoveActivity)
        @retrofit2.http.GET("/api/houses")
        Observable<com.alvefen.phantom.android.api.service.model.response.ApiHouses> fetchHouses();

        /**
         * The body map becomes the JSON object, e.g. {"name": "Home"} from createHouse.
         */
        @retrofit2.http.POST("/api/houses")
        Observable<com.alvefen.phantom.android.api.service.model.response.ApiCreateHouse> createHouse(
                @retrofit2.http.Body java.util.Map<String, Object> house);

        /** Moves the device with this identifier into the house. */
        @retrofit2.http.POST("/api/houses/{id}/move")
        Observable<com.alvefen.phantom.android.api.service.model.response.Response> moveHouse(
                @retrofit2.http.Path("id") long houseId, @retrofit2.http.Body java.util.Map<String, Object> device);

        // one linkage or execute scene of the older scene editor (kind is "linkage" or "execute")
        @retrofit2.http.GET("/api/scenes/{kind}/{id}")
        Observable<com.alvefen.phantom.ui.scenario.ScenarioResponse> loadScenario(@retrofit2.http.Path("kind") String kind, @retrofit2.http.Path("id") String id);

        /**
         * kind fills the path, so "linkage" posts to /api/scenes/linkage; the Scene is the JSON
         * body.
         */
        @retrofit2.http.POST("/api/scenes/{kind}")
        Observable<com.alvefen.phantom.ui.scenario.ScenarioResponse> createScenario(@retrofit2.http.Path("kind") String kind,
                @retrofit2.http.Body com.alvefen.phantom.ui.scenario.Scene scene);

        /**
         * kind and id are both path segments, and Retrofit URL-encodes them; the same holds for
         * the delete below.
         */
        @retrofit2.http.PUT("/api/scenes/{kind}/{id}")
        Observable<com.alvefen.phantom.ui.scenario.ScenarioResponse> updateScenario(@retrofit2.http.Path("kind") String kind, @retrofit2.http.Path("id") String id,
                @retrofit2.http.Body com.alvefen.phantom.ui.scenario.Scene scene);

        @retrofit2.http.DELETE("/api/scenes/{kind}/{id}")
        Observable<com.alvefen.phantom.ui.scenario.ScenarioResponse> deleteScenario(@retrofit2.http.Path("kind") String kind, @retrofit2.http.Path("id") String id);

        /**
         * Execution is addressed by id alone, with no kind segment.
         */
        @retrofit2.http.POST("/api/scenes/{id}/execute")
        Observable<com.alvefen.phantom.ui.scenario.ScenarioResponse> executeScene(@retrofit2.http.Path("id") String id);

        /**
         * The body is {"enable": true} or {"enable": false}, as built by setSceneEnabled.
         */
        @retrofit2.http.PUT("/api/scenes/{id}/enable")
        Observable<com.alvefen.phantom.ui.scenario.ScenarioResponse> setSceneEnabled(@retrofit2.http.Path("id") String id,
                @retrofit2.http.Body java.util.Map<String, Object> enable);

        /** The scenes of a kind in the order given. */
        @retrofit2.http.PUT("/api/scenes/{kind}/sort")
        Observable<com.alvefen.phantom.ui.scenario.ScenarioResponse> sortScenarios(@retrofit2.http.Path("kind") String kind,
                @retrofit2.http.Body java.util.Map<String, Object> ids);

        /** Body {"notify_mode": n} (bit 1 open, bit 0 close); the reply is the door sensor. */
        @retrofit2.http.PUT("/api/door_sensors/{id}/notify_mode.json")
        Observable<com.alvefen.phantom.android.api.model.DoorSensor> updateDoorSensorNotifyMode(
                @retrofit2.http.Path("id") long id, @retrofit2.http.Body java.util.Map<String, Integer> body);

        // the older door sensor / UFO scene tabs: the paths the mvp screens save a scene slot to
        @retrofit2.http.PUT("/api/door_sensors/scenario/{type}.json")
        Observable<com.alvefen.phantom.android.api.service.model.response.ApiDoorSensor> updateDoorSensorScenario(
                @retrofit2.http.Path("type") String type,
                @retrofit2.http.Body com.alvefen.phantom.android.api.service.model.request.DoorScenarioUpdate body);

        /**
         * Unlike the door sensor path above, the sensor id is a path segment here and only the
         * scenario goes in the body.
         */
        @retrofit2.http.PUT("/api/infrared_sensors/{id}/scenario/{type}.json")
        Observable<com.alvefen.phantom.android.api.service.model.response.Response> updateUfoScenario(
                @retrofit2.http.Path("id") long id, @retrofit2.http.Path("type") String type,
                @retrofit2.http.Body com.alvefen.phantom.android.api.service.model.request.UfoScenarioUpdate body);
    }

    /**
     * Composes the shared schedulers, subscribes and records the subscription. A null onError is
     * swapped for a no-op, because an RxJava subscribe without an error action throws
     * OnErrorNotImplementedException when the request fails. Finished subscriptions are not taken
     * out of the composite; they stay there until cancelRequests.
     */
    private <T> Subscription call(Observable<T> observable, Action1<T> onSuccess, Action1<Throwable> onError) {
        Subscription subscription = observable.compose(BasePresenter.<T>applySchedulers()).subscribe(onSuccess,
                onError != null ? onError : (Action1<Throwable>) error -> { });
        clientSubscriptions.add(subscription);
        return subscription;
    }

    /**
     * clear() unsubscribes every recorded call and empties the set, but leaves it usable, so calls
     * made afterwards still work; unsubscribe() would instead make every later add cancel at once.
     */
    public void cancelRequests() {
        clientSubscriptions.clear();
    }

    /**
     * Exchanges the code from the login redirect for a login result.
     */
    public Subscription loginWithUnicom(String code, Action1<UnicomLoginResult> onSuccess, Action1<Throwable> onError) {
        return call(clientApi.loginWithUnicom(code), onSuccess, onError);
    }

    public Subscription getCurrentUser(Action1<ApiUser> onSuccess, Action1<Throwable> onError) {
        return call(clientApi.getCurrentUser(), onSuccess, onError);
    }

    /**
     * Pages a sensor's log starting from the given timestamp, count entries at a time.
     */
    public Subscription getUfoLogs(long id, long timestamp, int count,
            Action1<com.alvefen.phantom.android.api.service.model.response.ApiUfoLog> onSuccess,
            Action1<Throwable> onError) {
        return call(clientApi.getUfoLogs(id, timestamp, count), onSuccess, onError);
    }

    // the push registration retry services (BacApiService, ReceiverService); ok gets the reply's success
    public Subscription registerJpush(com.alvefen.phantom.android.api.service.model.request.JpushRegistration registration,
                                      Action1<Boolean> onSuccess, Action1<Throwable> onError) {
        // The reply is reduced to its success flag before it reaches onSuccess; a failed request
        // still goes to onError.
        return call(clientApi.registerJpush(registration).map(reply -> reply.success), onSuccess, onError);
    }

    public Subscription registerJpush(com.alvefen.phantom.android.api.model.request.JpushRegistration registration,
                                      Action1<Boolean> onSuccess, Action1<Throwable> onError) {
        // Same as the overload above; only the registration class, from another package, differs.
        return call(clientApi.registerJpush(registration).map(reply -> reply.success), onSuccess, onError);
    }

    // ---- rooms and scenes of the older phantom.ui screens

    public Subscription loadRooms(Action1<com.alvefen.phantom.ui.rooms.RoomListResult> onSuccess, Action1<Throwable> onError) {
        // RoomSelectActivity passes no error action: a failed load is ignored
        return call(clientApi.loadRooms(), onSuccess, onError != null ? onError : throwable -> { });
    }

    public Subscription fetchScenarios(Action1<com.alvefen.phantom.ui.scenario.ScenarioResponse> onSuccess,
                                       Action1<Throwable> onError) {
        return call(clientApi.fetchScenarios(), onSuccess, onError);
    }

    // ---- PixelPro gestures, icons and apps (phantom.ui.pixelpro). The code names no path; the stand-in
    // cloud serves the same ones.

    interface PixelProApi {
        /**
         * The JSON object comes from body(), e.g. gesture and scenario ids; the panel id only
         * fills the path.
         */
        @retrofit2.http.POST("/api/pixel_pros/{id}/gesture")
        Observable<BadResponse> updateGestureScenario(@retrofit2.http.Path("id") long proId,
                                                      @retrofit2.http.Body com.google.gson.JsonObject body);

        @retrofit2.http.POST("/api/pixel_pros/{id}/gesture_icon")
        Observable<BadResponse> setProIcon(@retrofit2.http.Path("id") long proId,
                                           @retrofit2.http.Body com.google.gson.JsonObject body);

        @retrofit2.http.GET("/api/pixel_pros/{id}/apps")
        Observable<ApiPProAppsById> getProAppsById(@retrofit2.http.Path("id") long proId);

        /**
         * Sends the whole order object as the JSON body.
         */
        @retrofit2.http.PUT("/api/pixel_pros/{id}/apps/order")
        Observable<BadResponse> saveProAppOrder(@retrofit2.http.Path("id") long proId,
                                                @retrofit2.http.Body ApiPProAppOrder order);

        /**
         * Both the panel id and the app id are path segments.
         */
        @retrofit2.http.DELETE("/api/pixel_pros/{id}/apps/{app_id}")
        Observable<BadResponse> deleteProApp(@retrofit2.http.Path("id") long proId,
                                             @retrofit2.http.Path("app_id") long appId);

        @retrofit2.http.GET("/api/pixel_apps/recommend")
        Observable<ApiPProApps> getRecommendProApps();

        @retrofit2.http.GET("/api/pixel_apps/oauth_code")
        Observable<ApiProAppOauthCode> getProAppOauthCode();

        /**
         * Returns a bare list of gestures rather than a wrapped response.
         */
        @retrofit2.http.GET("/api/pixel_pro_icons")
        Observable<List<PixelPro.Gesture>> getGestureIcons();

        @retrofit2.http.POST("/api/pixel_pro_icons")
        Observable<ApiCreatePProIcon> createProIcon(@retrofit2.http.Body com.google.gson.JsonObject body);

        @retrofit2.http.PUT("/api/pixel_pro_icons/{id}")
        Observable<BadResponse> updateProIcon(@retrofit2.http.Path("id") long id,
                                              @retrofit2.http.Body com.google.gson.JsonObject body);

        @retrofit2.http.DELETE("/api/pixel_pro_icons/{id}")
        Observable<BadResponse> deleteProIcon(@retrofit2.http.Path("id") long id);
    }

    /**
     * Builds a new proxy on every call from the application singleton rather than a stored field,
     * so it needs no constructor context; the subscription still goes through call().
     */
    private PixelProApi pixelProApi() {
        return PhantomApp.getInstance().getAppComponent().retrofit().create(PixelProApi.class);
    }

    /**
     * Turns alternating key and value arguments into a JSON object, each value converted by a
     * default Gson, e.g. body("gesture_id", 3, "scenario_id", 17L) gives
     * {"gesture_id":3,"scenario_id":17}. Keys must be Strings and the argument count even, since
     * an odd count throws on the missing last value. A repeated key keeps the later value.
     */
    private static com.google.gson.JsonObject body(Object... pairs) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            body.add((String) pairs[i], new com.google.gson.Gson().toJsonTree(pairs[i + 1]));
        }
        return body;
    }

    /** Binds a scenario to a gesture of the panel. */
    public Subscription updateGestureScenario(long proId, int gestureId, long scenarioId,
                                              Action1<BadResponse> onSuccess, Action1<Throwable> onError) {
        // The gesture and scenario ids go in the body; the panel id only fills the path.
        return call(pixelProApi().updateGestureScenario(proId, body("gesture_id", gestureId, "scenario_id", scenarioId)),
                onSuccess, onError);
    }

    /** Shows an icon of the library on a gesture of the panel. */
    public Subscription setProIcon(long proId, long imageId, long gestureId,
                                   Action1<BadResponse> onSuccess, Action1<Throwable> onError) {
        // imageId comes before gestureId in the arguments, but the body lists gesture_id first and
        // sends the image id as mode_image_id.
        return call(pixelProApi().setProIcon(proId, body("gesture_id", gestureId, "mode_image_id", imageId)),
                onSuccess, onError);
    }

    public Subscription getProAppsById(long proId, Action1<ApiPProAppsById> onSuccess, Action1<Throwable> onError) {
        return call(pixelProApi().getProAppsById(proId), onSuccess, onError);
    }

    public Subscription saveProAppOrder(long proId, ApiPProAppOrder order,
                                        Action1<BadResponse> onSuccess, Action1<Throwable> onError) {
        return call(pixelProApi().saveProAppOrder(proId, order), onSuccess, onError);
    }

    public Subscription deleteProApp(long proId, long appId, Action1<BadResponse> onSuccess, Action1<Throwable> onError) {
        return call(pixelProApi().deleteProApp(proId, appId), onSuccess, onError);
    }

    public Subscription getRecommendProApps(Action1<ApiPProApps> onSuccess, Action1<Throwable> onError) {
        return call(pixelProApi().getRecommendProApps(), onSuccess, onError);
    }

    public Subscription getProAppOauthCode(Action1<ApiProAppOauthCode> onSuccess, Action1<Throwable> onError) {
        return call(pixelProApi().getProAppOauthCode(), onSuccess, onError);
    }

    public Subscription getGestureIcons(Action1<List<PixelPro.Gesture>> onSuccess, Action1<Throwable> onError) {
        return call(pixelProApi().getGestureIcons(), onSuccess, onError);
    }

    /** A new icon of the library, as text (IconCodec). */
    public Subscription createProIcon(String image, Action1<ApiCreatePProIcon> onSuccess, Action1<Throwable> onError) {
        // The image string goes unchanged under image_str; updateProIcon below sends the same key
        // for an existing icon.
        return call(pixelProApi().createProIcon(body("image_str", image)), onSuccess, onError);
    }

    public Subscription updateProIcon(long id, String image, Action1<BadResponse> onSuccess, Action1<Throwable> onError) {
        return call(pixelProApi().updateProIcon(id, body("image_str", image)), onSuccess, onError);
    }

    public Subscription deleteProIcon(long id, Action1<BadResponse> onSuccess, Action1<Throwable> onError) {
        return call(pixelProApi().deleteProIcon(id), onSuccess, onError);
    }

    public Subscription authFenvavel(String code, Action1<FenvavelResponse> onSuccess, Action1<Throwable> onError) {
        return call(clientApi.authFenvavel(code), onSuccess, onError);
    }

    public Subscription getFenvavelCameras(Action1<List<FenvavelCamera>> onSuccess, Action1<Throwable> onError) {
        return call(clientApi.getFenvavelCameras(), onSuccess, onError);
    }

    public Subscription renameFenvavelCamera(int id, String name, Action1<FenvavelResponse> onSuccess,
                                             Action1<Throwable> onError) {
        return call(clientApi.renameFenvavelCamera(id, name), onSuccess, onError);
    }

    public Subscription switchCamera(int id, boolean open, Action1<FenvavelResponse> onSuccess,
                                     Action1<Throwable> onError) {
        return call(clientApi.switchCamera(id, open), onSuccess, onError);
    }

    public Subscription queryRecords(int id, int from, int to, Action1<FenvavelResponse> onSuccess,
                                     Action1<Throwable> onError) {
        return call(clientApi.queryRecords(id, from, to), onSuccess, onError);
    }

    /** The records around an event: the same list as queryRecords. */
    public Subscription getVideoList(int from, int to, int id, Action1<FenvavelResponse> onSuccess,
                                     Action1<Throwable> onError) {
        // Reorders its (from, to, id) arguments into the (id, from, to) order of queryRecords,
        // e.g. getVideoList(100, 200, 7) queries camera 7 from 100 to 200.
        return queryRecords(id, from, to, onSuccess, onError);
    }

    public Subscription getVodPlayUrl(int from, int to, int id, Action1<FenvavelResponse> onSuccess,
                                      Action1<Throwable> onError) {
        // Also takes (from, to, id) and passes them to the interface in (id, from, to) order.
        return call(clientApi.getVodPlayUrl(id, from, to), onSuccess, onError);
    }

    /** An event's clip URL: the same call as getVodPlayUrl. */
    public Subscription getFenvavelPlaybackUrl(int from, int to, int id, Action1<FenvavelResponse> onSuccess,
                                               Action1<Throwable> onError) {
        // Delegates with the arguments unchanged.
        return getVodPlayUrl(from, to, id, onSuccess, onError);
    }

    // ---- the React Native services (the same paths as ApiReactAppService)

    interface ReactAppApi {
        @retrofit2.http.GET("/api/react_apps")
        Observable<ApiReactApps> getReactApps();

        @retrofit2.http.GET("/api/react_apps/mine")
        Observable<ApiReactApps> getMyReactApps();

        @retrofit2.http.GET("/api/react_apps/timeflows_order")
        Observable<com.alvefen.phantom.models.TimeFlows> getTimeFlows();

        /**
         * A POST with no body, addressed by the app id alone.
         */
        @retrofit2.http.POST("/api/react_apps/{id}/unsubscribe")
        Observable<com.alvefen.phantom.android.api.service.model.response.Response> unsubscribeReactApp(
                @retrofit2.http.Path("id") long id);
    }

    /**
     * Like pixelProApi, it builds a new proxy on each call from the application singleton.
     */
    private ReactAppApi reactAppApi() {
        return PhantomApp.getInstance().getAppComponent().retrofit().create(ReactAppApi.class);
    }

    public Subscription getReactApps(Action1<ApiReactApps> onSuccess, Action1<Throwable> onError) {
        return call(reactAppApi().getReactApps(), onSuccess, onError);
    }

    public Subscription getMyReactApps(Action1<ApiReactApps> onSuccess, Action1<Throwable> onError) {
        return call(reactAppApi().getMyReactApps(), onSuccess, onError);
    }

    public Subscription getTimeFlows(Action1<com.alvefen.phantom.models.TimeFlows> onSuccess, Action1<Throwable> onError) {
        return call(reactAppApi().getTimeFlows(), onSuccess, onError);
    }

    public Subscription unsubscribeReactApp(long id,
            Action1<com.alvefen.phantom.android.api.service.model.response.Response> onSuccess, Action1<Throwable> onError) {
        return call(reactAppApi().unsubscribeReactApp(id), onSuccess, onError);
    }

    // ---- the older UFO and door sensor screens

    public Subscription getUfo(long id, Action1<com.alvefen.phantom.android.api.service.model.response.ApiUfo> onSuccess,
                               Action1<Throwable> onError) {
        return call(clientApi.getUfo(id), onSuccess, onError);
    }

    public Subscription updateUfoAdvancedSetting(long id,
            com.alvefen.phantom.android.api.service.model.request.UfoAdvancedSetting setting,
            Action1<com.alvefen.phantom.android.api.service.model.response.Response> onSuccess,
            Action1<Throwable> onError) {
        return call(clientApi.updateUfoAdvancedSetting(id, setting), onSuccess, onError);
    }

    public Subscription getDoorSensor(long id,
            Action1<com.alvefen.phantom.android.api.service.model.response.ApiDoorSensor> onSuccess,
            Action1<Throwable> onError) {
        return call(clientApi.getDoorSensor(id), onSuccess, onError);
    }

    /** Binds the scene (-2: none) to the door sensor's scenario type (ScenarioType.TYPE_DOORSENSOR_*). */
    public Subscription updateDoorSensorScenario(String type, long id, long scenarioId,
            Action1<com.alvefen.phantom.android.api.service.model.response.ApiDoorSensor> onSuccess,
            Action1<Throwable> onError) {
        // The door sensor id travels in the body together with the scenario id, since the path
        // holds only the type.
        return call(clientApi.updateDoorSensorScenario(type,
                new com.alvefen.phantom.android.api.service.model.request.DoorScenarioUpdate(id, scenarioId)), onSuccess, onError);
    }

    /** Binds the scene (-2: none) to the UFO's "active" or "calm" type. */
    public Subscription updateUfoScenario(String type, long id, long scenarioId,
            Action1<com.alvefen.phantom.android.api.service.model.response.Response> onSuccess,
            Action1<Throwable> onError) {
        // The sensor id goes into the path and only the scenario id into the body.
        return call(clientApi.updateUfoScenario(id, type,
                new com.alvefen.phantom.android.api.service.model.request.UfoScenarioUpdate(scenarioId)), onSuccess, onError);
    }

    /** A caller that gives no error action drops the error. */
    public Subscription fetchWallSwitch(long id, Action1<WallSwitch> onSuccess, Action1<Throwable> onError) {
        return call(clientApi.fetchWallSwitch(id), onSuccess, onError);
    }

    // ---- houses

    public Subscription fetchHouses(Action1<com.alvefen.phantom.android.api.service.model.response.ApiHouses> onSuccess,
                                    Action1<Throwable> onError) {
        return call(clientApi.fetchHouses(), onSuccess, onError);
    }

    public Subscription createHouse(String name,
                                    Action1<com.alvefen.phantom.android.api.service.model.response.ApiCreateHouse> onSuccess,
                                    Action1<Throwable> onError) {
        // The body is the one-entry immutable map {"name": name}.
        return call(clientApi.createHouse(java.util.Collections.<String, Object>singletonMap("name", name)), onSuccess, onError);
    }

    public Subscription moveHouse(long houseId, String identifier,
                                  Action1<com.alvefen.phantom.android.api.service.model.response.Response> onSuccess,
                                  Action1<Throwable> onError) {
        // The body is {"identifier": identifier}; the house id fills the path.
        return call(clientApi.moveHouse(houseId, java.util.Collections.<String, Object>singletonMap("identifier", identifier)),
                onSuccess, onError);
    }

    // ---- the older scene editor (AddSceneActivity, EditScenarioFragment); they pass no error action

    private static Action1<Throwable> orIgnore(Action1<Throwable> onError) {
        // Returns the caller's action, or a no-op when it is null.
        return onError != null ? onError : throwable -> { };
    }

    public Subscription loadScenario(String kind, String id, Action1<com.alvefen.phantom.ui.scenario.ScenarioResponse> onSuccess, Action1<Throwable> onError) {
        return call(clientApi.loadScenario(kind, id), onSuccess, orIgnore(onError));
    }

    public Subscription createScenario(String kind, com.alvefen.phantom.ui.scenario.Scene scene,
                                       Action1<com.alvefen.phantom.ui.scenario.ScenarioResponse> onSuccess, Action1<Throwable> onError) {
        return call(clientApi.createScenario(kind, scene), onSuccess, orIgnore(onError));
    }

    public Subscription updateScenario(String kind, String id, com.alvefen.phantom.ui.scenario.Scene scene,
                                       Action1<com.alvefen.phantom.ui.scenario.ScenarioResponse> onSuccess, Action1<Throwable> onError) {
        return call(clientApi.updateScenario(kind, id, scene), onSuccess, orIgnore(onError));
    }

    public Subscription deleteScenario(String kind, String id, Action1<com.alvefen.phantom.ui.scenario.ScenarioResponse> onSuccess, Action1<Throwable> onError) {
        return call(clientApi.deleteScenario(kind, id), onSuccess, orIgnore(onError));
    }

    public Subscription sortScenarios(String kind, java.util.List<String> ids, Action1<com.alvefen.phantom.ui.scenario.ScenarioResponse> onSuccess,
                                      Action1<Throwable> onError) {
        // The ids list is sent in the order given, as {"ids": [...]}.
        return call(clientApi.sortScenarios(kind, java.util.Collections.<String, Object>singletonMap("ids", ids)),
                onSuccess, orIgnore(onError));
    }

    // the older scene tab (fragments.ScenarioFragment)
    public Subscription executeScene(String id, Action1<com.alvefen.phantom.ui.scenario.ScenarioResponse> onSuccess, Action1<Throwable> onError) {
        return call(clientApi.executeScene(id), onSuccess, orIgnore(onError));
    }

    public Subscription setSceneEnabled(String id, boolean enable, Action1<com.alvefen.phantom.ui.scenario.ScenarioResponse> onSuccess, Action1<Throwable> onError) {
        // The boolean is boxed into the map and serialised as JSON true or false.
        return call(clientApi.setSceneEnabled(id, java.util.Collections.<String, Object>singletonMap("enable", enable)),
                onSuccess, orIgnore(onError));
    }

    public Subscription updateDoorSensorNotifyMode(long id, int notifyMode,
            Action1<com.alvefen.phantom.android.api.model.DoorSensor> onSuccess, Action1<Throwable> onError) {
        // The body is {"notify_mode": notifyMode}, and the reply is the updated door sensor model.
        return call(clientApi.updateDoorSensorNotifyMode(id,
                java.util.Collections.singletonMap("notify_mode", notifyMode)), onSuccess, onError);
    }
}
