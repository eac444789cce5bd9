package com.alvefen.phantom.android.api.service;

import android.content.Context;

import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.ui.defense.DefenseResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * The Rx client of the older defence screens (com.alvefen.phantom.ui.defense): the defence calls of the app's cloud
 * (the paths of DefenseRxApi) answered as the old screens' DefenseResponse, on the main thread.
 */
public class DefenseService {

    interface Api {
        @GET("/api/settings/{mode}/notify_settings")
        Observable<DefenseResponse> getNotifySettings(@Path("mode") String mode);

        @POST("/api/settings/{mode}/notify_settings")
        Observable<DefenseResponse> setNotifySettings(@Path("mode") String mode,
                                                      @Body DefenseResponse.NotifySetting setting);
    }

    private final Api api;

    public DefenseService(Context context) {
        api = ((PhantomApp) context.getApplicationContext()).getAppComponent().retrofit().create(Api.class);
    }

    private <T> Subscription call(Observable<T> observable, Action1<T> onSuccess, Action1<Throwable> onError) {
        return observable.compose(BasePresenter.<T>applySchedulers()).subscribe(onSuccess, onError);
    }

    public Subscription getNotifySettings(String mode, Action1<DefenseResponse> onSuccess, Action1<Throwable> onError) {
        return call(api.getNotifySettings(mode), onSuccess, onError);
    }

    public Subscription setNotifySettings(String mode, DefenseResponse.NotifySetting setting,
                                          Action1<DefenseResponse> onSuccess, Action1<Throwable> onError) {
        return call(api.setNotifySettings(mode, setting), onSuccess, onError);
    }
}
