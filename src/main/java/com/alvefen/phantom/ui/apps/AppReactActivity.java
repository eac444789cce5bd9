/*
 * Hosts an installed app's React Native bundle on the ReactActivity base. The app extra is read
 * before super.onCreate so that the overrides for the bundle path and component name can use it,
 * and the title comes from the app's name. Development support is off, and only the main React
 * package and the native bridge module package are registered.
 */
package com.alvefen.phantom.ui.apps;

import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.shell.MainReactPackage;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.models.newmodels.ReactApp;
import com.alvefen.phantom.packets.ReactWithNativeBridgeManager;
import com.alvefen.phantom.ui.react.ReactActivity;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class AppReactActivity extends ReactActivity {
    private ReactApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = getIntent().getParcelableExtra("extra_react_app");
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);

        setTitle(app.name);
    }

    @Override
    protected ReactRootView createRootView() {
        return new ReactRootView(this);
    }

    @Nullable
    @Override
    protected String getJsFilePath() {
        return app.jsFilePath;
    }

    @Override
    protected String getRegistIdentify() {
        return app.detail_regist_identify;
    }

    @Override
    protected boolean useDevSupport() {
        return false;
    }

    @Override
    protected List<ReactPackage> createPackages() {
        return Arrays.<ReactPackage>asList(new MainReactPackage(), new ReactWithNativeBridgeManager.PhantomNativeModuleReactPackage());
    }
}
