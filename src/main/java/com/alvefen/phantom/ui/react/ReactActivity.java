/*
 * Builds one React Native instance in onCreate from the subclass's bundle path, packages and
 * dev-support flag, then starts the named component in the subclass's root view and shows it.
 * Pause, resume, destroy and back presses are forwarded to that instance. onCreate must run first,
 * because every later callback uses the manager it stores.
 */
package com.alvefen.phantom.ui.react;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.Collections;
import java.util.List;

/**
 * An activity that is one React Native screen: the subclass gives the JS bundle file, the component registered in
 * it, the packages and the root view. Its two subclasses name these in two vocabularies (getJsFilePath /
 * getRegistIdentify / useDevSupport / createPackages, and getJsFileName / getModuleName / getUseDeveloperSupport /
 * getPackages); the first falls back to the second.
 */
public abstract class ReactActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    private ReactInstanceManager reactInstanceManager;
    private ReactRootView reactRootView;

    /**
     * Called once in onCreate after the manager is built, and startReactApplication is called on
     * the result right away, so it must return a view.
     */
    protected abstract ReactRootView createRootView();

    protected String getJsFilePath() {
        return getJsFileName();
    }

    /**
     * The null default reaches setJSBundleFile unless a subclass overrides this method or
     * getJsFilePath.
     */
    protected String getJsFileName() {
        return null;
    }

    protected String getRegistIdentify() {
        return getModuleName();
    }

    protected String getModuleName() {
        return null;
    }

    protected boolean useDevSupport() {
        return getUseDeveloperSupport();
    }

    protected boolean getUseDeveloperSupport() {
        return false;
    }

    protected List<ReactPackage> createPackages() {
        return getPackages();
    }

    protected List<ReactPackage> getPackages() {
        return Collections.emptyList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main module name is fixed as "index". The instance starts in BEFORE_RESUME, and the
        // onResume that follows onCreate moves it on.
        ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSBundleFile(getJsFilePath())
                .setJSMainModuleName("index")
                .setUseDeveloperSupport(useDevSupport())
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME);
        // Packages are added in list order; the empty default adds none.
        for (ReactPackage reactPackage : createPackages()) {
            builder.addPackage(reactPackage);
        }
        reactInstanceManager = builder.build();
        reactRootView = createRootView();
        reactRootView.startReactApplication(reactInstanceManager, getRegistIdentify());
        setContentView(reactRootView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        reactInstanceManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactInstanceManager.onResume(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The root view is detached before the manager is destroyed.
        reactInstanceManager.detachRootView(reactRootView);
        reactInstanceManager.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses go to React first; when JS leaves one unhandled, the manager calls
        // invokeDefaultOnBackPressed below.
        reactInstanceManager.onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
