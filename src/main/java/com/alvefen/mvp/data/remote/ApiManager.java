package com.alvefen.mvp.data.remote;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.remote.request.ApplySceneRequest;
import com.alvefen.mvp.data.remote.response.AreaResponse;
import com.alvefen.mvp.data.remote.response.BaseResponse;
import com.alvefen.mvp.data.remote.response.DefenseResponse;
import com.alvefen.phantom.android.api.DefenseRxApi;
import com.alvefen.phantom.android.api.model.JpushRegResponse;
import com.alvefen.phantom.android.api.service.model.request.JpushRegistration;
import com.google.gson.JsonObject;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * The cloud API of the current screens, by subject: areas, scenes, defence and the user.
 */
@Singleton
public class ApiManager {

    /** Areas with their devices and scenes. */
    public interface AreaApi {
        @GET("/api/areas")
        Observable<AreaResponse> getAreas();
    }

    /** Scene commands. */
    public interface SceneApi {
        @POST("/api/scenarios/{id}/apply.json")
        Observable<BaseResponse> applyScene(@Path("id") Long id, @Body ApplySceneRequest request);
    }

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
        private final DefenseRxApi api;
        private final RxRestfulApi2 restfulApi;

        DefenseRepository(DefenseRxApi api, RxRestfulApi2 restfulApi) {
            this.api = api;
            this.restfulApi = restfulApi;
        }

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

        private static JsonObject countBody(int count) {
            JsonObject body = new JsonObject();
            body.addProperty("count", count);
            return body;
        }
    }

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

    public RxRestfulApi2 userApi() {
        return restfulApi;
    }

    // ---- issue 5: curtains, radiant floors, infrared remotes, AC controllers, generic modules

    /**
     * The device calls the code names no path for; the cloud stand-in serves the same paths. The curtain, AC
     * controller and generic module calls are RxRestfulApi2's ({@link #deviceApi()}).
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

        /** The old rename path (RestfulApi), body {"name": name}. */
        @retrofit2.http.PUT("/api/devices/{identifier}.json")
        Observable<BaseResponse> renameDevice(@Path("identifier") String identifier, @Body JsonObject data);
    }

    private DeviceControlApi deviceControlApi;

    @Inject
    void createDeviceControlApi(Retrofit retrofit) {
        deviceControlApi = retrofit.create(DeviceControlApi.class);
    }

    public DeviceControlApi deviceControlApi() {
        return deviceControlApi;
    }

    public RxRestfulApi2 deviceApi() {
        return restfulApi;
    }

    public Observable<BaseResponse> renameDevice(String identifier, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        return deviceControlApi.renameDevice(identifier, body);
    }
    // ---- end of issue 5
}
