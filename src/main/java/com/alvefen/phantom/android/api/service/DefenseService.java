/*
 * Sends the defence calls through the Retrofit instance of the application's component, so the
 * base URL, headers and converter come from there. Each public method wraps one Api call with
 * call(), which applies BasePresenter.applySchedulers() and subscribes. The Subscription goes back
 * to the caller, which owns cancellation; nothing is kept here. The enable, disable and mute calls
 * send the count as a one-entry body.
 */
package com.alvefen.phantom.android.api.service;

import android.content.Context;

import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.ui.defense.DefenseResponse;

import java.util.Collections;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * The Rx client of the older defence screens (com.alvefen.phantom.ui.defense): the defence calls of the app's cloud
 * (the paths of DefenseRxApi) answered as the old screens' DefenseResponse, on the main thread.
 */
public class DefenseService {

    interface Api {
        @GET("/api/index")
        Observable<DefenseResponse> fetchDefenseState(@Query("count") int count);

        /** startId null: the newest entries. */
        @GET("/api/logs")
        Observable<DefenseResponse> fetchDefenseLogs(@Query("count") int count, @Query("startId") Integer startId);

        /**
         * Retrofit URL-encodes mode and puts it into the path, so the mode string picks which
         * pattern gets enabled.
         */
        @PUT("/api/pattern/{mode}/enable")
        Observable<DefenseResponse> startDefense(@Path("mode") String mode, @Body Map<String, Integer> count);

        @PUT("/api/pattern/disable")
        Observable<DefenseResponse> stopDefense(@Body Map<String, Integer> count);

        @PUT("/api/pattern/mute")
        Observable<DefenseResponse> cancelAlarm(@Body Map<String, Integer> count);

        @GET("/api/settings/{mode}/notify_settings")
        Observable<DefenseResponse> getNotifySettings(@Path("mode") String mode);

        /**
         * The setting object is the request body, serialized by the shared Retrofit's converter.
         */
        @POST("/api/settings/{mode}/notify_settings")
        Observable<DefenseResponse> setNotifySettings(@Path("mode") String mode,
                                                      @Body DefenseResponse.NotifySetting setting);
    }

    private final Api api;

    public DefenseService(Context context) {
        // The cast assumes the application is a PhantomApp; any other Application class throws
        // ClassCastException here.
        api = ((PhantomApp) context.getApplicationContext()).getAppComponent().retrofit().create(Api.class);
    }

    private <T> Subscription call(Observable<T> observable, Action1<T> onSuccess, Action1<Throwable> onError) {
        // The caller has to unsubscribe the returned Subscription itself, for example when its
        // screen goes away; this class keeps no reference to it.
        return observable.compose(BasePresenter.<T>applySchedulers()).subscribe(onSuccess, onError);
    }

    public Subscription getNotifySettings(String mode, Action1<DefenseResponse> onSuccess, Action1<Throwable> onError) {
        return call(api.getNotifySettings(mode), onSuccess, onError);
    }

    public Subscription setNotifySettings(String mode, DefenseResponse.NotifySetting setting,
                                          Action1<DefenseResponse> onSuccess, Action1<Throwable> onError) {
        return call(api.setNotifySettings(mode, setting), onSuccess, onError);
    }

    // the older defence tab (phantom.ui.fragments.SecurityDefenseFragment); count: log entries in the reply

    public Subscription fetchDefenseState(int count, Action1<DefenseResponse> onSuccess, Action1<Throwable> onError) {
        return call(api.fetchDefenseState(count), onSuccess, onError);
    }

    /** startId -1: the newest entries; else those before that log id. */
    public Subscription fetchDefenseLogs(int count, int startId, Action1<DefenseResponse> onSuccess,
                                         Action1<Throwable> onError) {
        // Retrofit leaves out a query parameter whose value is null. fetchDefenseLogs(20, -1, …)
        // requests /api/logs?count=20, while a startId of 57 requests
        // /api/logs?count=20&startId=57.
        return call(api.fetchDefenseLogs(count, startId == -1 ? null : startId), onSuccess, onError);
    }

    public Subscription startDefense(String mode, int count, Action1<DefenseResponse> onSuccess,
                                     Action1<Throwable> onError) {
        // singletonMap gives an immutable body with the single key "count".
        return call(api.startDefense(mode, Collections.singletonMap("count", count)), onSuccess, onError);
    }

    public Subscription stopDefense(int count, Action1<DefenseResponse> onSuccess, Action1<Throwable> onError) {
        return call(api.stopDefense(Collections.singletonMap("count", count)), onSuccess, onError);
    }

    public Subscription cancelAlarm(int count, Action1<DefenseResponse> onSuccess, Action1<Throwable> onError) {
        return call(api.cancelAlarm(Collections.singletonMap("count", count)), onSuccess, onError);
    }
}
