package com.alvefen.phantom.android.api.service;

import android.content.Context;
import android.text.TextUtils;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.service.model.response.ApiReactApp;
import com.alvefen.phantom.android.api.service.model.response.ApiReactApps;
import com.alvefen.phantom.http.CloudRedirect;
import com.alvefen.phantom.utils.PhantomUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The service store's client (React Native apps): each call subscribes a Retrofit 2 request and reports on the
 * main thread; cancelAll drops the pending ones. The code names no paths for these: this client and the cloud
 * stand-in agree on them.
 */
public class ApiReactAppService {

    interface Api {
        @GET("/api/react_apps")
        Observable<ApiReactApps> getApps();

        @GET("/api/react_apps/mine")
        Observable<ApiReactApps> getMyApps();

        @FormUrlEncoded
        @POST("/api/react_apps/{id}/install")
        Observable<ApiReactApp> installApp(@Path("id") long id, @Field("platform") String platform);
    }

    private final Api api;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ApiReactAppService(final Context context) {
        final Context app = context.getApplicationContext();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder()
                            .header("User-Agent", PhantomUtil.getUserAgent())
                            .header("Device-UUID", PhantomUtil.getDeviceUuid(app))
                            .header("Accept", "application/json");
                    String token = PhantomUtil.getUserAccessToken(app);
                    if (!TextUtils.isEmpty(token)) {
                        builder.header("Authorization", "token " + token);
                    }
                    return chain.proceed(builder.build());
                })
                .addInterceptor(new CloudRedirect.Ok3())
                .build();
        api = new Retrofit.Builder()
                .baseUrl(PhantomUtil.API_HOST)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(ApiUtils.gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    private <T> void subscribe(Observable<T> call, Action1<T> ok, Action1<Throwable> error) {
        subscriptions.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok, error));
    }

    /** The store's apps. */
    public void getApps(Action1<ApiReactApps> ok, Action1<Throwable> error) {
        subscribe(api.getApps(), ok, error);
    }

    public void getAllApps(Action1<ApiReactApps> ok, Action1<Throwable> error) {
        subscribe(api.getApps(), ok, error);
    }

    /** The apps the user has installed. */
    public void getMyApps(Action1<ApiReactApps> ok, Action1<Throwable> error) {
        subscribe(api.getMyApps(), ok, error);
    }

    /** Subscribes the user to the app; the reply carries the app with its bundle's install_url. */
    public void installApp(long id, String platform, Action1<ApiReactApp> ok, Action1<Throwable> error) {
        subscribe(api.installApp(id, platform), ok, error);
    }

    public void cancelAll() {
        subscriptions.clear();
    }
}
