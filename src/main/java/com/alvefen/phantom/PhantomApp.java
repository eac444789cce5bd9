package com.alvefen.phantom;

import android.app.Application;
import android.content.Context;

import com.alvefen.mvp.inject.AppComponent;
import com.alvefen.mvp.inject.AppModule;
import com.alvefen.mvp.inject.DaggerAppComponent;
import com.alvefen.mvp.inject.DataModule;
import com.alvefen.mvp.inject.NetModule;
import com.alvefen.mvp.util.NetworkUtils;
import com.alvefen.phantom.http.CloudRedirect;
import com.alvefen.phantom.http.HttpLogInterceptor;
import com.alvefen.phantom.http.PhantomDefaultInterceptor;
import com.alvefen.phantom.log.LogUncaughtExceptionHandler;
import com.alvefen.phantom.track.TrackManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.moshi.Moshi;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The application: holds the app-wide clients that screens and services reach through it.
 */
public class PhantomApp extends Application {

    private static PhantomApp instance;
    private static OkHttpClient okHttpClient;

    /** Set once the add-scenario guide has been shown in this process. */
    public boolean addScenarioUserGuideShown;
    /** Set once the rename guide has been shown in this process. */
    public boolean renameUserGuideShown;
    /** Set once the camera SDK's local service is started. */
    public boolean lyyStarted;

    private AppComponent appComponent;
    private RefWatcher refWatcher;
    private Moshi moshi;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The shared client's interceptor reads this application's token store.
        okHttpClient = null;
        Thread.setDefaultUncaughtExceptionHandler(new LogUncaughtExceptionHandler(this));
        NetworkUtils.init(this);
        refWatcher = LeakCanary.install(this);
        moshi = new Moshi.Builder().build();
        // The camera screens' thumbnails (FenvavelVideoRowAdapter, FenvavelVideoController) load through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .netModule(new NetModule())
                .dataModule(new DataModule())
                .build();
    }

    /** The running application (SceneIcons reads the scene store through it). */
    public static PhantomApp getInstance() {
        return instance;
    }

    /** The injector of the current screens and services. */
    public AppComponent getAppComponent() {
        return appComponent;
    }

    /** The OkHttp 2 client of the older screens and services. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
            okHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
            okHttpClient.interceptors().add(new PhantomDefaultInterceptor(instance));
            okHttpClient.interceptors().add(new CloudRedirect.Ok2());
            okHttpClient.interceptors().add(new HttpLogInterceptor());
        }
        return okHttpClient;
    }

    public static TrackManager getTrackManager() {
        return TrackManager.getInstance(instance);
    }

    public static RefWatcher getRefWatcher(Context context) {
        return ((PhantomApp) context.getApplicationContext()).refWatcher;
    }

    public Moshi getMoshi() {
        return moshi;
    }
}
