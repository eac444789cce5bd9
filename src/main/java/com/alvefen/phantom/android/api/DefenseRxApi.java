/*
 * Declares the Retrofit endpoints of the defense service, each returning an RxJava 1 Observable of
 * the same DefenseResponse type. Reads cover the index, logs, settings, devices and notification
 * settings. Changes to patterns and settings are sent as PUT or POST requests with a Gson
 * JsonObject body. Placeholders in braces are filled from the matching @Path argument, and @Query
 * arguments are appended to the URL.
 */
package com.alvefen.phantom.android.api;

import com.google.gson.JsonObject;
import com.alvefen.mvp.data.remote.response.DefenseResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface DefenseRxApi {

    @GET("/api/index")
    Observable<DefenseResponse> getIndex(@Query("count") int count);

    /**
     * Both overloads hit the same path; this one also sends startId, while the next sends only
     * count.
     */
    @GET("/api/logs")
    Observable<DefenseResponse> getDefenseLogs(@Query("count") int count, @Query("startId") int startId);

    @GET("/api/logs")
    Observable<DefenseResponse> getDefenseLogs(@Query("count") int count);

    /**
     * No path placeholder here, so anything the server needs must travel in the body, unlike
     * enableDefense, which names the pattern in the URL.
     */
    @PUT("/api/pattern/disable")
    Observable<DefenseResponse> disableDefense(@Body JsonObject jsonObject);

    @PUT("/api/pattern/{pattern}/enable")
    Observable<DefenseResponse> enableDefense(@Path("pattern") String pattern, @Body JsonObject jsonObject);

    @POST("/api/token")
    Observable<DefenseResponse> regService(@Body JsonObject jsonObject);

    @GET("/api/oauth_info")
    Observable<DefenseResponse> regOAuth();

    @GET("/api/settings")
    Observable<DefenseResponse> getSetting();

    /**
     * The three settings setters share one shape: the mode string becomes the last path segment.
     */
    @PUT("/api/settings/leave_back/{mode}")
    Observable<DefenseResponse> setGPSDefense(@Path("mode") String mode, @Body JsonObject jsonObject);

    @PUT("/api/settings/time/{mode}")
    Observable<DefenseResponse> setDefenseTime(@Path("mode") String mode, @Body JsonObject jsonObject);

    @PUT("/api/settings/timer/{mode}")
    Observable<DefenseResponse> setDefenseEnable(@Path("mode") String mode, @Body JsonObject jsonObject);

    @GET("/api/settings/{pattern}/devices")
    Observable<DefenseResponse> getDevices(@Path("pattern") String pattern);

    @PUT("/api/settings/{pattern}/devices")
    Observable<DefenseResponse> setDevices(@Path("pattern") String pattern, @Body JsonObject jsonObject);

    /**
     * The {pattern} placeholder is bound to the parameter named modeName, so the value passed as
     * modeName fills that path segment.
     */
    @POST("/api/settings/{pattern}/notify_settings")
    Observable<DefenseResponse> setAlertMode(@Path("pattern") String modeName, @Body JsonObject jsonObject);

    /**
     * Same path form as setAlertMode, read with GET, with the segment named mode here.
     */
    @GET("/api/settings/{mode}/notify_settings")
    Observable<DefenseResponse> getNotifySetting(@Path("mode") String modeName);

    @PUT("/api/pattern/mute")
    Observable<DefenseResponse> disableWarn(@Body JsonObject jsonObject);
}
