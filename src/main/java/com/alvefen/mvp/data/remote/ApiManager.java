package com.alvefen.mvp.data.remote;

import com.alvefen.mvp.data.db.model.Area;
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

    // ---- issue 3: the areas of the device and scene tabs, cached in GreenDAO (devices under their area as
    // house_id, scenes under area_id): the cache first (local), then the cloud's list, which replaces the cache.

    public Observable<AreaData> getAreaData(DaoSession session, boolean withLocal) {
        Observable<AreaData> remote = getAreas().map(areas -> {
            saveAreas(session, areas);
            return new AreaData(false, areas);
        });
        if (!withLocal) {
            return remote;
        }
        return Observable.concat(Observable.fromCallable(() -> new AreaData(true, loadAreas(session))), remote);
    }

    private static List<Area> loadAreas(DaoSession session) {
        List<Area> areas = session.getAreaDao().loadAll();
        for (Area area : areas) {
            area.devices = session.getDeviceDao().queryBuilder()
                    .where(DeviceDao.Properties.House_id.eq(area.getId())).list();
            area.scenes = session.getSceneDao().queryBuilder()
                    .where(SceneDao.Properties.Area_id.eq(area.getId())).list();
        }
        return areas;
    }

    private static void saveAreas(DaoSession session, List<Area> areas) {
        session.runInTx(() -> {
            session.getAreaDao().deleteAll();
            session.getDeviceDao().deleteAll();
            session.getSceneDao().deleteAll();
            session.getAreaDao().insertOrReplaceInTx(areas);
            for (Area area : areas) {
                if (area.devices != null) {
                    for (Device device : area.devices) {
                        device.setHouse_id(area.getId());
                    }
                    session.getDeviceDao().insertOrReplaceInTx(area.devices);
                }
                if (area.scenes != null) {
                    for (Scene scene : area.scenes) {
                        scene.setArea_id(area.getId());
                    }
                    session.getSceneDao().insertOrReplaceInTx(area.scenes);
                }
            }
        });
    }
}
