/*
 * Wraps the service store's REST calls. The constructor builds one OkHttp client with a header
 * interceptor and CloudRedirect.Ok3, then a Retrofit instance with ApiUtils.gson() and the RxJava
 * adapter. Each public method passes the matching Observable to subscribe(), which runs it on the
 * io scheduler and calls back on the main thread. Every subscription goes into one
 * CompositeSubscription, so cancelAll stops all pending calls at once, and the service still works
 * afterwards.
 */
package com.alvefen.phantom.android.api.service;

import android.content.Context;
import android.text.TextUtils;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.service.model.response.ApiReactApp;
import com.alvefen.phantom.android.api.service.model.response.ApiQiniuToken;
import com.alvefen.phantom.android.api.service.model.response.ApiReactApps;
import com.alvefen.phantom.android.api.service.model.response.ApiVoiceUrl;
import com.alvefen.phantom.android.api.service.model.response.OauthCode;
import com.alvefen.phantom.android.api.service.model.response.Response;
import com.alvefen.phantom.models.TimeFlows;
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
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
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

    /**
     * Retrofit builds the implementation from these annotations. Each path begins with "/", so
     * Retrofit resolves it against the host of API_HOST and drops any path that the base URL
     * carries.
     */
    interface Api {
        @GET("/api/react_apps")
        Observable<ApiReactApps> getApps();

        @GET("/api/react_apps/mine")
        Observable<ApiReactApps> getMyApps();

        @FormUrlEncoded
        @POST("/api/react_apps/{id}/install")
        Observable<ApiReactApp> installApp(@Path("id") long id, @Field("platform") String platform);

        @GET("/api/react_apps/{id}")
        Observable<ApiReactApp> getApp(@Path("id") long id, @Query("platform") String platform);

        @GET("/api/react_apps/oauth_code")
        Observable<OauthCode> queryOauthCode(@Query("application_id") String applicationId,
                                             @Query("redirect_uri") String redirectUri, @Query("scope") String scope);

        @GET("/api/react_apps/timeflows_order")
        Observable<TimeFlows> getTimeflowsOrder();

        @FormUrlEncoded
        @PUT("/api/react_apps/voice_message")
        Observable<ApiVoiceUrl> setVoiceMessage(@Field("key") String key);

        @FormUrlEncoded
        @POST("/api/react_apps/{id}/evaluate")
        Observable<Response> evaluateApp(@Path("id") long id, @Field("score") int score);

        @GET("/api/qiniu/uptoken")
        Observable<ApiQiniuToken> getQiniuToken(@Query("file_name") String fileName);
    }

    private final Api api;
    /**
     * Holds each subscription made by subscribe(); cancelAll empties it.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ApiReactAppService(final Context context) {
        // The interceptor lambda lives as long as the client, so it keeps the application context
        // rather than a possibly short-lived Activity.
        final Context app = context.getApplicationContext();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The headers are built when each request is sent, so a token stored after
                    // this service was created is used on the next call.
                    Request.Builder builder = chain.request().newBuilder()
                            .header("User-Agent", PhantomUtil.getUserAgent())
                            .header("Device-UUID", PhantomUtil.getDeviceUuid(app))
                            .header("Accept", "application/json");
                    String token = PhantomUtil.getUserAccessToken(app);
                    // With no stored token, the request goes out with no Authorization header at
                    // all, rather than with "token " and nothing after it.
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
        // subscribeOn keeps the network work off the main thread; observeOn lets ok and error
        // touch views directly.
        subscriptions.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok, error));
    }

    /** The store's apps. */
    public void getApps(Action1<ApiReactApps> ok, Action1<Throwable> error) {
        subscribe(api.getApps(), ok, error);
    }

    /**
     * Sends the same request as getApps, so both methods give the same reply.
     */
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

    /** One app with its bundle for the platform. */
    public void getReactApp(long id, String platform, Action1<ApiReactApp> ok, Action1<Throwable> error) {
        subscribe(api.getApp(id, platform), ok, error);
    }

    /** An OAuth code of the signed-in user for the React app's application. */
    public void queryOauthCode(String applicationId, String redirectUri, String scope, Action1<OauthCode> ok,
                               Action1<Throwable> error) {
        subscribe(api.queryOauthCode(applicationId, redirectUri, scope), ok, error);
    }

    /** The order of the apps on the time-flow feed. */
    public void getTimeflowsOrder(Action1<TimeFlows> ok, Action1<Throwable> error) {
        subscribe(api.getTimeflowsOrder(), ok, error);
    }

    /** The door voice message (Sonos module): the uploaded file's key, "" to delete it. */
    public void setVoiceMessage(String key, Action1<ApiVoiceUrl> ok, Action1<Throwable> error) {
        subscribe(api.setVoiceMessage(key), ok, error);
    }

    /** A Qiniu upload token for the file. */
    public void getQiniuToken(String fileName, Action1<ApiQiniuToken> ok, Action1<Throwable> error) {
        subscribe(api.getQiniuToken(fileName), ok, error);
    }

    /** The user's score (1 to 5) for the app. */
    public void evaluateApp(long id, int score, Action1<Response> ok, Action1<Throwable> error) {
        subscribe(api.evaluateApp(id, score), ok, error);
    }

    /**
     * clear() unsubscribes and removes every pending call but leaves the composite usable, so
     * calls made after this still run; a cancelled call never reaches its ok or error action.
     */
    public void cancelAll() {
        subscriptions.clear();
    }
}
