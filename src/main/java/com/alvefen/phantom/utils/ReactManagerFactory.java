package com.alvefen.phantom.utils;

import android.app.Application;

import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * Makes the React Native host for a downloaded bundle: its JS file, main module and packages, developer support
 * off. The caller starts the component (its name is given here only to say which one the bundle holds).
 */
public class ReactManagerFactory {

    public static ReactInstanceManager create(Application application, String jsBundleFile, String componentName,
                                              String jsMainModuleName, List<ReactPackage> packages,
                                              LifecycleState initialState) {
        ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
                .setApplication(application)
                .setJSBundleFile(jsBundleFile)
                .setJSMainModuleName(jsMainModuleName)
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(initialState);
        for (ReactPackage reactPackage : packages) {
            builder.addPackage(reactPackage);
        }
        return builder.build();
    }
}
