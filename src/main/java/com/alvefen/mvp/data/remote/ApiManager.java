/*
 * Builds Retrofit service interfaces from one injected Retrofit and hands them to screens through
 * accessors grouped by subject, adding a few wrappers over them. AreaApi, SceneApi and the two
 * repositories are created in the constructor. DeviceApi, AreaSceneApi, SensorSwitchApi,
 * DeviceControlApi and UserApi are created by @Inject methods, which the injector calls after the
 * constructor, so their accessors return null until injection completes. getAreaData joins the
 * areas call to a GreenDAO cache: it can emit the cached areas first and then the cloud list,
 * which replaces the cache in one transaction.
 */
package com.alvefen.mvp.data.remote;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.TimerScene;
import com.alvefen.mvp.data.remote.request.AddAreaRequest;
import com.alvefen.mvp.data.remote.request.ApplySceneRequest;
import com.alvefen.mvp.data.remote.request.DeleteSceneRequest;
import com.alvefen.mvp.data.remote.request.OrderSceneRequest;
import com.alvefen.mvp.data.remote.response.SceneResponse;
import com.alvefen.mvp.data.remote.response.TimerSceneResponse;
import com.alvefen.mvp.data.remote.response.UpdateSceneRequest;
import com.alvefen.mvp.data.db.model.DaoSession;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.db.model.DeviceDao;
import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.data.db.model.SceneDao;
import com.alvefen.mvp.data.remote.request.ApplySceneRequest;
import com.alvefen.mvp.data.remote.response.AreaData;
import com.alvefen.mvp.data.remote.response.AreaResponse;
import com.alvefen.mvp.data.remote.response.BaseResponse;
import com.alvefen.mvp.data.remote.response.DefenseResponse;
import com.alvefen.mvp.server.event.DeviceNameChangedEvent;
import com.alvefen.phantom.android.api.DefenseRxApi;
import com.alvefen.phantom.android.api.model.JpushRegResponse;
import com.alvefen.phantom.android.api.service.model.request.JpushRegistration;
import com.alvefen.phantom.android.api.service.model.ApiRenameDevice;
import com.google.gson.JsonObject;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import rx.Observable;

/**
 * The cloud API of the current screens, by subject: areas, scenes, defence and the user.
 */
@Singleton
public class ApiManager {

    /** Areas with their devices and scenes. */
    public interface AreaApi {
        /**
         * Returns the reply envelope; getAreas unwraps its areas list.
         */
        @GET("/api/areas")
        Observable<AreaResponse> getAreas();
    }

    /** Scene commands. */
    public interface SceneApi {
        @POST("/api/scenarios/{id}/apply.json")
        Observable<BaseResponse> applyScene(@Path("id") Long id, @Body ApplySceneRequest request);
    }

    /**
     * A thin holder of SceneApi. Its constructor is package-private, so screens get the single
     * instance through sceneRepository() rather than building their own.
     */
    public static class SceneRepository {
        private final SceneApi api;

        SceneRepository(SceneApi api) {
            this.api = api;
        }

        public SceneApi api() {
            return api;
        }
    }

    /** Defence commands; count is the number of log entries the reply carries. */
    public static class DefenseRepository {
        /**
         * DefenseRxApi carries the defence calls; RxRestfulApi2 is used here only for the push
         * registration call.
         */
        private final DefenseRxApi api;
        private final RxRestfulApi2 restfulApi;

        DefenseRepository(DefenseRxApi api, RxRestfulApi2 restfulApi) {
            this.api = api;
            this.restfulApi = restfulApi;
        }

        /**
         * pattern is passed to the call unchanged; count is wrapped into a JSON body by countBody.
         */
        public Observable<DefenseResponse> enableDefense(String pattern, int count) {
            return api.enableDefense(pattern, countBody(count));
        }

        public Observable<DefenseResponse> disableDefense(int count) {
            return api.disableDefense(countBody(count));
        }

        public Observable<DefenseResponse> disableWarn(int count) {
            return api.disableWarn(countBody(count));
        }

        public Observable<JpushRegResponse> registerJpush(JpushRegistration registration) {
            return restfulApi.regJpush(registration);
        }

        /**
         * Builds a body with a single property; for example, count 20 gives {"count":20}.
         */
        private static JsonObject countBody(int count) {
            JsonObject body = new JsonObject();
            body.addProperty("count", count);
            return body;
        }
    }

    /**
     * The same instance is handed out by userApi() and restfulApi(), and is used by powerBulb and
     * DefenseRepository.
     */
    private final RxRestfulApi2 restfulApi;
    private final DefenseRxApi defenseApi;
    private final AreaApi areaApi;
    private final SceneRepository sceneRepository;
    private final DefenseRepository defenseRepository;

    @Inject
    public ApiManager(Retrofit retrofit, RxRestfulApi2 restfulApi, DefenseRxApi defenseApi) {
        this.restfulApi = restfulApi;
        this.defenseApi = defenseApi;
        this.areaApi = retrofit.create(AreaApi.class);
        this.sceneRepository = new SceneRepository(retrofit.create(SceneApi.class));
        this.defenseRepository = new DefenseRepository(defenseApi, restfulApi);
    }

    public Observable<List<Area>> getAreas() {
        // Strips the response envelope so subscribers get the list; a response without areas
        // yields null.
        return areaApi.getAreas().map(response -> response.areas);
    }

    public SceneRepository sceneRepository() {
        return sceneRepository;
    }

    public DefenseRepository defenseRepository() {
        return defenseRepository;
    }

    public DefenseRxApi defenseApi() {
        return defenseApi;
    }

    /**
     * Returns the same object that restfulApi() returns.
     */
    public RxRestfulApi2 userApi() {
        return restfulApi;
    }

    // ---- device screens (bulb, wall switch, PixelPro, meter switch) and device rename

    /**
     * Calls of the device screens. Rename is the old
     * PUT /api/devices/{identifier}.json. Wall-switch and PixelPro channels are bulbs: a channel
     * is renamed by its bulb_identifier and switched as the bulb with its id.
     */
    public interface DeviceApi {
        @PUT("/api/devices/{identifier}.json")
        Observable<BaseResponse> renameDevice(@Path("identifier") String identifier, @Body ApiRenameDevice body);

        /** The PixelPro in the model its quick panel reads. */
        @GET("/api/pixel_pros/{id}")
        Observable<com.alvefen.phantom.android.api.service.model.response.ApiPixelPro> getPixelPro(@Path("id") Long id);
    }

    /**
     * Set by createDeviceApi during injection; null before that.
     */
    private DeviceApi deviceApi;

    @Inject
    void createDeviceApi(Retrofit retrofit) {
        deviceApi = retrofit.create(DeviceApi.class);
    }

    public DeviceApi deviceApi() {
        return deviceApi;
    }

    /** The path segment of a bulb or meter-switch power command. */
    public static String powerAction(boolean on) {
        // true gives "switch_on" and false gives "switch_off"; the caller puts the result into the
        // command path.
        return on ? "switch_on" : "switch_off";
    }

    /** Bulb on/off (the device tab's icon tap): POST /api/bulbs/{id}/switch_on|switch_off. */
    public Observable<BaseResponse> powerBulb(Long bulbId, boolean on) {
        return restfulApi.powerBulb(bulbId, powerAction(on));
    }

    /** Renames the device with this identifier; once the cloud has taken it, other screens hear of it. */
    public Observable<BaseResponse> renameDevice(String identifier, String name) {
        // doOnNext runs before the subscriber sees the response, so the event goes out first. A
        // reply with success false, or an error, posts no event. Nothing is sent until the
        // Observable is subscribed.
        return deviceApi.renameDevice(identifier, new ApiRenameDevice(name)).doOnNext(response -> {
            if (response.success) {
                // Carries the identifier and the new name exactly as sent in the request.
                EventBus.getDefault().post(new DeviceNameChangedEvent(identifier, name));
            }
        });
    }
    // ---- area CRUD, scene create/read/update/order/delete, timer scenes (alarms). Scenes use the old
    // scenario paths (/api/scenarios.json, /api/scenarios/{id}.json).

    public interface AreaSceneApi {
        @POST("/api/areas")
        Observable<AreaResponse> addArea(@Body AddAreaRequest request);

        @PUT("/api/areas/{id}")
        Observable<AreaResponse> updateArea(@Path("id") Long id, @Body AddAreaRequest request);

        @DELETE("/api/areas/{id}")
        Observable<AreaResponse> deleteArea(@Path("id") Long id);

        @GET("/api/scenarios/{id}.json")
        Observable<SceneResponse> getScene(@Path("id") Long id);

        @POST("/api/scenarios.json")
        Observable<SceneResponse> addScene(@Body UpdateSceneRequest request);

        @PUT("/api/scenarios/{id}.json")
        Observable<SceneResponse> updateScene(@Path("id") Long id, @Body UpdateSceneRequest request);

        @PUT("/api/scenarios/order.json")
        Observable<BaseResponse> orderScenes(@Body OrderSceneRequest request);

        @POST("/api/scenarios/delete.json")
        Observable<BaseResponse> deleteScenes(@Body DeleteSceneRequest request);

        @GET("/api/alarms.json")
        Observable<TimerSceneResponse> getTimerScenes();

        /**
         * The TimerScene itself is the request body, so its fields become the body's fields.
         */
        @POST("/api/alarms.json")
        Observable<TimerSceneResponse> addTimerScene(@Body TimerScene scene);

        @PUT("/api/alarms/{id}.json")
        Observable<TimerSceneResponse> updateTimerScene(@Path("id") Long id, @Body TimerScene scene);

        @DELETE("/api/alarms/{id}.json")
        Observable<TimerSceneResponse> deleteTimerScene(@Path("id") Long id);
    }

    /**
     * Set by setAreaSceneApi during injection; null before that.
     */
    private AreaSceneApi areaSceneApi;

    @Inject
    void setAreaSceneApi(Retrofit retrofit) {
        this.areaSceneApi = retrofit.create(AreaSceneApi.class);
    }

    public AreaSceneApi areaSceneApi() {
        return areaSceneApi;
    }
    // ---- door sensor, door lock, UFO sensor, SNP switch, SNP-inside

    /** The cloud calls of the door sensor, door lock, UFO, SNP switch and SNP-inside screens. */
    public interface SensorSwitchApi {
        @GET("/api/door_sensors/{id}.json")
        Observable<com.alvefen.phantom.android.api.service.model.response.ApiDoorSensor> getDoorSensor(@Path("id") Long id);

        /** type is ScenarioType.TYPE_DOORSENSOR_OPEN_MORNING or _EVENING. */
        @retrofit2.http.PUT("/api/door_sensors/scenario/{type}.json")
        Observable<com.alvefen.phantom.android.api.service.model.response.Response> updateDoorSensorScenario(
                @Path("type") String type, @Body com.alvefen.phantom.android.api.service.model.request.DoorScenarioUpdate body);

        @GET("/api/door_locks/{id}.json")
        Observable<com.alvefen.mvp.data.remote.response.DoorLockResponse> getDoorLock(@Path("id") Long id);

        /** A new one-time unlock code in DoorLockResponse.otp. */
        @POST("/api/door_locks/{id}/otp.json")
        Observable<com.alvefen.mvp.data.remote.response.DoorLockResponse> getDoorLockOtp(@Path("id") Long id);

        @GET("/api/infrared_sensors/{id}.json")
        Observable<com.alvefen.phantom.android.api.service.model.response.ApiUfo> getUfo(@Path("id") Long id);

        /** type is ScenarioType.TYPE_UFO_ACTIVE or TYPE_UFO_CALM. */
        @retrofit2.http.PUT("/api/infrared_sensors/{id}/scenario/{type}.json")
        Observable<com.alvefen.phantom.android.api.service.model.response.Response> updateUfoScenario(
                @Path("id") Long id, @Path("type") String type,
                @Body com.alvefen.phantom.android.api.service.model.request.UfoScenarioUpdate body);

        @retrofit2.http.PUT("/api/infrared_sensors/{id}/advanced_setting.json")
        Observable<com.alvefen.phantom.android.api.service.model.response.Response> updateUfoAdvancedSetting(
                @Path("id") Long id, @Body com.alvefen.phantom.android.api.service.model.request.UfoAdvancedSetting body);

        /** Logs older than timestamp (ms), newest first. */
        @GET("/api/infrared_sensors/{id}/logs.json")
        Observable<com.alvefen.phantom.android.api.service.model.response.ApiUfoLog> getUfoLogs(
                @Path("id") Long id, @retrofit2.http.Query("timestamp") long timestamp, @retrofit2.http.Query("count") int count);

        @GET("/api/switches/{id}.json")
        Observable<com.alvefen.mvp.data.db.model.Snp> getSnp(@Path("id") Long id);

        @retrofit2.http.PUT("/api/switches/{id}/devices.json")
        Observable<BaseResponse> updateSnpDevices(@Path("id") Long id,
                @Body com.alvefen.mvp.data.remote.request.PutSwitchDevice body);

        @retrofit2.http.PUT("/api/switches/{id}/scenarios.json")
        Observable<BaseResponse> updateSnpScenes(@Path("id") Long id,
                @Body com.alvefen.mvp.data.remote.request.PutSwitchScene body);

        @GET("/api/snp_insides/{id}.json")
        Observable<com.alvefen.mvp.data.remote.response.SnpInsideResponse> getSnpInside(@Path("id") Long id);

        @retrofit2.http.PUT("/api/snp_insides/{id}/config.json")
        Observable<com.alvefen.mvp.data.remote.response.SnpInsideResponse> configSnpInside(@Path("id") Long id,
                @Body com.alvefen.mvp.data.remote.request.SnpInsideConfig body);
    }

    /**
     * Set by initSensorSwitchApi during injection; sensorSwitchApi() returns null if called
     * earlier.
     */
    private SensorSwitchApi sensorSwitchApi;

    public SensorSwitchApi sensorSwitchApi() {
        return sensorSwitchApi;
    }

    @Inject
    void initSensorSwitchApi(Retrofit retrofit) {
        sensorSwitchApi = retrofit.create(SensorSwitchApi.class);
    }

    // ---- the areas of the device and scene tabs, cached in GreenDAO (devices under their area as
    // house_id, scenes under area_id): the cache first (local), then the cloud's list, which replaces the cache.

    public Observable<AreaData> getAreaData(DaoSession session, boolean withLocal) {
        // Nothing runs until subscription. On each cloud reply, the list is first written to the
        // cache and then emitted flagged false, meaning it did not come from the cache.
        Observable<AreaData> remote = getAreas().map(areas -> {
            saveAreas(session, areas);
            return new AreaData(false, areas);
        });
        // Cloud only: subscribers get one emission and no cached data.
        if (!withLocal) {
            return remote;
        }
        // concat subscribes to remote only after the cached emission completes, so the local list,
        // flagged true, comes first; fromCallable defers the database read until subscription. If
        // the cloud call then fails, the cached list has already been delivered and the error
        // follows it.
        return Observable.concat(Observable.fromCallable(() -> new AreaData(true, loadAreas(session))), remote);
    }

    private static List<Area> loadAreas(DaoSession session) {
        // Loads every cached area and then runs two queries per area, so N areas cost 2N + 1
        // queries.
        List<Area> areas = session.getAreaDao().loadAll();
        for (Area area : areas) {
            // Devices are linked to an area through house_id, which saveAreas fills with the
            // area's id.
            area.devices = session.getDeviceDao().queryBuilder()
                    .where(DeviceDao.Properties.House_id.eq(area.getId())).list();
            area.scenes = session.getSceneDao().queryBuilder()
                    .where(SceneDao.Properties.Area_id.eq(area.getId())).list();
        }
        return areas;
    }

    private static void saveAreas(DaoSession session, List<Area> areas) {
        // All deletes and inserts run in one transaction; if any step throws, the transaction
        // rolls back and the previous cache is kept.
        session.runInTx(() -> {
            // Clearing all three tables first drops areas, devices and scenes the cloud no longer
            // lists; insertOrReplace alone would only add or overwrite rows.
            session.getAreaDao().deleteAll();
            session.getDeviceDao().deleteAll();
            session.getSceneDao().deleteAll();
            session.getAreaDao().insertOrReplaceInTx(areas);
            for (Area area : areas) {
                // An area whose devices or scenes are null contributes no rows of that kind.
                if (area.devices != null) {
                    for (Device device : area.devices) {
                        // Sets the parent area's id before insertion, so the House_id query in
                        // loadAreas finds the device again.
                        device.setHouse_id(area.getId());
                    }
                    session.getDeviceDao().insertOrReplaceInTx(area.devices);
                }
                if (area.scenes != null) {
                    for (Scene scene : area.scenes) {
                        // Likewise for scenes, which loadAreas finds by Area_id.
                        scene.setArea_id(area.getId());
                    }
                    session.getSceneDao().insertOrReplaceInTx(area.scenes);
                }
            }
        });
    }
    // ---- curtains, radiant floors, infrared remotes, AC controllers, generic modules

    /**
     * The radiant floor and infrared remote calls. The curtain, AC
     * controller and generic module calls are RxRestfulApi2's ({@link #restfulApi()}).
     */
    public interface DeviceControlApi {
        @GET("/api/radiant_floors/{id}")
        Observable<com.alvefen.mvp.data.remote.response.RadiantFloorResponse> getRadiantFloor(@Path("id") Long id);

        @retrofit2.http.PUT("/api/radiant_floors/{id}")
        Observable<com.alvefen.mvp.data.remote.response.RadiantFloorResponse> updateRadiantFloor(@Path("id") Long id, @Body com.alvefen.mvp.data.remote.request.PutRadiantFloor data);

        @GET("/api/infrared_remotes/{id}")
        Observable<com.alvefen.mvp.data.remote.response.InfraredRemoteResponse> getInfraredRemote(@Path("id") Long id);

        /** body: a SimpleInfraredRemote (power) or the whole InfraredRemote (mode, temp, fan). */
        @retrofit2.http.PUT("/api/infrared_remotes/{id}")
        Observable<com.alvefen.mvp.data.remote.response.InfraredRemoteResponse> updateInfraredRemote(@Path("id") Long id, @Body Object data);
    }

    /**
     * Set by createDeviceControlApi during injection; null before that.
     */
    private DeviceControlApi deviceControlApi;

    @Inject
    void createDeviceControlApi(Retrofit retrofit) {
        deviceControlApi = retrofit.create(DeviceControlApi.class);
    }

    public DeviceControlApi deviceControlApi() {
        return deviceControlApi;
    }

    /**
     * Returns the same RxRestfulApi2 instance as userApi().
     */
    public RxRestfulApi2 restfulApi() {
        return restfulApi;
    }
    // ---- unbind devices.

    public interface UserApi {
        /** Unbinds the devices, body {"device_identifiers": [...]}. */
        @POST("/api/devices/unbind.json")
        Observable<BaseResponse> unbindDevices(@Body JsonObject body);
    }

    /**
     * This is the UserApi interface created during injection, not the RxRestfulApi2 that userApi()
     * returns.
     */
    private UserApi meApi;

    @Inject
    void createMeApi(Retrofit retrofit) {
        meApi = retrofit.create(UserApi.class);
    }

    /**
     * Returns null if called before createMeApi has run.
     */
    public UserApi meApi() {
        return meApi;
    }
}
