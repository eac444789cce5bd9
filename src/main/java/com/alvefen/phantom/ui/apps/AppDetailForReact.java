/*
 * Hosts an installed app's React Native bundle. start passes the app and a setting flag as extras.
 * onCreate reads both before calling super.onCreate, so the overrides that name the component, the
 * bundle file and the packages already have app if the base class calls them during creation.
 * getReactPackages creates the bridge and Sonos packages, and onPause and onDestroy release what
 * those packages hold.
 */
package com.alvefen.phantom.ui.apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.models.newmodels.ReactApp;
import com.alvefen.phantom.packets.CookieManagerPackage;
import com.alvefen.phantom.packets.ReactTimePickerPacket;
import com.alvefen.phantom.packets.ReactWithNativeBridgeManagerPacket;
import com.alvefen.phantom.packets.SonosPacket;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

public class AppDetailForReact extends ReactActivityImp {
    public static boolean autoLaunch = true;
    /**
     * Fallback for the setting extra when the launching intent lacks it; AppDetailActivity passes
     * this value explicitly.
     */
    public static boolean defaultSetting = false;
    private ReactApp app;
    private boolean setting;
    private ReactWithNativeBridgeManagerPacket reactPackage;
    private SonosPacket sonosPacket;

    /**
     * A null activity makes the call do nothing, and overridePendingTransition(0, 0) opens the
     * screen without a transition animation.
     */
    public static void start(Activity activity, ReactApp app, boolean setting) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, AppDetailForReact.class);
        intent.putExtra("extra_react_app", app);
        intent.putExtra("setting", setting);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = getIntent().getParcelableExtra("extra_react_app");
        setting = getIntent().getBooleanExtra("setting", defaultSetting);
        super.onCreate(savedInstanceState);
        recordOpenTime();
    }

    @Override
    protected String getMainComponentName() {
        // The bundle's component is looked up by the app's detail_regist_identify, the same id
        // used for event tracking.
        return app.detail_regist_identify;
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }

    @Nullable
    @Override
    protected String getJSBundleFile() {
        // The path was written by a download or copied from the local database row.
        return app.jsFilePath;
    }

    @Override
    protected boolean isDevMode() {
        return false;
    }

    @Override
    protected ReactApp getReactApp() {
        return app;
    }

    @Override
    protected List<ReactPackage> getReactPackages() {
        // The packages are created here rather than in onCreate, so the null checks in onPause and
        // onDestroy cover the case where this method never ran.
        reactPackage = new ReactWithNativeBridgeManagerPacket();
        sonosPacket = new SonosPacket();

        // The receivers registered here are unregistered in onDestroy with the same base context.
        reactPackage.registerReceivers(getBaseContext());

        return Arrays.<ReactPackage>asList(reactPackage, new NewMainReactPacket(), new ReactTimePickerPacket(), new CookieManagerPackage(), sonosPacket);
    }

    /**
     * Builds the local time as hours:minutes:seconds without zero padding, so 9:05:03 is sent as
     * "9:5:3", and tracks it against the app's id.
     */
    public void recordOpenTime() {

        Date date=new Date(System.currentTimeMillis());

        StringBuilder curTime = new StringBuilder();
        curTime.append(date.getHours());
        curTime.append(":");
        curTime.append(date.getMinutes());
        curTime.append(":");
        curTime.append(date.getSeconds());

        EventTracker.getInstance(this).trackOpenTime(app.detail_regist_identify, curTime.toString());
    }

    @Override
    protected void onDestroy() {
        if (reactPackage != null) {
            reactPackage.unregisterReceivers(getBaseContext());
            reactPackage.releaseBridge();
        }

        if (sonosPacket != null) {
            sonosPacket.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (reactPackage != null) {
            // Cancels any toast the bridge package is showing when the screen leaves the
            // foreground.
            reactPackage.cancelToast();
        }

        super.onPause();
    }


    @Override
    protected boolean shouldShowSetting() {
        return setting;
    }

}
