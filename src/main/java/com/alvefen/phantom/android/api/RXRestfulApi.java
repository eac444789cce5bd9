package com.alvefen.phantom.android.api;

import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.service.model.ApiRenameDevice;
import com.alvefen.phantom.android.api.service.model.ApiResult;
import com.alvefen.phantom.android.api.service.model.ApiUpdateZone;
import com.alvefen.phantom.models.newmodels.ZoneDevice;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * The Rx form (Retrofit 1) of the cloud calls the add-device steps make: the paths are RestfulApi's for the same
 * things; the token, device UUID and user agent go as headers.
 */
public interface RXRestfulApi {

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/zones.json")
    Observable<List<Zone>> getZones(@Header("Authorization") String token, @Header("Device-UUID") String uuid,
                                    @Header("User-Agent") String userAgent, @Query("include_zero") boolean includeZero);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @PUT("/api/devices/{identifier}.json")
    Observable<Device> renameDevice(@Header("Authorization") String token, @Header("Device-UUID") String uuid,
                                    @Header("User-Agent") String userAgent, @Path("identifier") String identifier,
                                    @Body ApiRenameDevice body);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @PUT("/api/zones/{id}.json")
    Observable<ApiResult> updateZone(@Header("Authorization") String token, @Header("Device-UUID") String uuid,
                                     @Header("User-Agent") String userAgent, @Path("id") long id,
                                     @Body ApiUpdateZone body);
    /** The user's rooms with their devices (the old device tab's by-room view; no file names this path). */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/zones/devices.json")
    Observable<List<ZoneDevice>> getDeviceZones(@Header("Authorization") String token, @Header("Device-UUID") String uuid,
                                                @Header("User-Agent") String userAgent,
                                                @Query("include_zero") boolean includeZero);

    /** The user's devices in no room (no file names this path). */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/zones/devices_not_in_zone.json")
    Observable<List<Device>> getDevicesNotInZone(@Header("Authorization") String token, @Header("Device-UUID") String uuid,
                                                 @Header("User-Agent") String userAgent);
}
