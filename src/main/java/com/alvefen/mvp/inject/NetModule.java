/*
 * Builds one shared OkHttp client for Dagger, then one Retrofit on top of it, then two API
 * interfaces from that Retrofit. Each request first passes the header interceptor and then
 * CloudRedirect.Ok3. So both APIs share the timeouts, the added headers, the request log and the
 * 401 broadcast. Retrofit reads bodies with ApiUtils' Gson and returns RxJava observables.
 */
package com.alvefen.mvp.inject;

import com.alvefen.mvp.data.ErrorReporter;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alvefen.mvp.data.remote.RxRestfulApi2;
import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.DefenseRxApi;
import com.alvefen.phantom.http.CloudRedirect;
import com.alvefen.phantom.utils.PhantomUtil;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The cloud client of the current screens: the app's headers on every request (as PhantomDefaultInterceptor
 * adds them to the older client), and a 401 sends the user back to sign-in.
 */
@Module
public class NetModule {

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Context context) {
        // Allows up to 15 seconds to connect and 30 seconds per read.
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // header() replaces any value already set, so the caller's User-Agent and
                    // Device-UUID are overwritten, while Accept and Authorization below are only
                    // filled in when missing.
                    Request.Builder builder = request.newBuilder()
                            .header("User-Agent", PhantomUtil.getUserAgent())
                            .header("Device-UUID", PhantomUtil.getDeviceUuid(context));
                    if (TextUtils.isEmpty(request.header("Accept"))) {
                        builder.header("Accept", "application/json");
                    }
                    String accessToken = PhantomUtil.getUserAccessToken(context);
                    // The stored token is sent only if one exists and the request has no
                    // Authorization of its own, so a call that brings Basic credentials, such as
                    // sign-in, keeps them.
                    if (!TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(request.header("Authorization"))) {
                        builder.header("Authorization", "token " + accessToken);
                    }
                    // proceed() hands the request on to CloudRedirect.Ok3, so the code checked
                    // below is the one after that interceptor's handling.
                    Response response = chain.proceed(builder.build());
                    // Logs the method and URL as the caller built the request, without the added
                    // headers, plus the final status code.
                    ErrorReporter.logRequest(request.method() + " " + request.url() + " " + response.code());
                    // The response is still returned unchanged, so the caller's own error handling
                    // runs as well as the sign-in broadcast.
                    if (response.code() == 401) {
                        // BaseReceiver's action: the screens' receiver clears the tokens and opens sign-in.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                                new Intent("com.alvefen.phantom.action.authentication_failed"));
                    }
                    return response;
                })
                .addInterceptor(new CloudRedirect.Ok3())
                .build();
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(OkHttpClient client) {
        // All relative endpoint paths of both APIs resolve against PhantomUtil.API_HOST.
        return new Retrofit.Builder()
                .baseUrl(PhantomUtil.API_HOST)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(ApiUtils.gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    RxRestfulApi2 provideRestfulApi(Retrofit retrofit) {
        return retrofit.create(RxRestfulApi2.class);
    }

    @Provides
    @Singleton
    DefenseRxApi provideDefenseApi(Retrofit retrofit) {
        // Made from the same Retrofit as RxRestfulApi2, so it uses the same client and converter.
        return retrofit.create(DefenseRxApi.class);
    }
}
