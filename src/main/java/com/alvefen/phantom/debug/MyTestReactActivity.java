/*
 * Opens a React Native screen whose JavaScript file and module name come from the launching
 * intent. start packs the two strings as extras, and onCreate reads them back before the base
 * activity starts, then uses the module name as the title. The getters hand these values, a plain
 * root view and the package list to ReactActivity.
 */
package com.alvefen.phantom.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.shell.MainReactPackage;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.packets.ReactWithNativeBridgeManager;
import com.alvefen.phantom.ui.react.ReactActivity;

import java.util.Arrays;
import java.util.List;

public class MyTestReactActivity extends ReactActivity {

    private static final String EXTRA_JS_FILE_NAME = "extra_js_file_name";
    private static final String EXTRA_MODULE_NAME = "extra_module_name";

    private String jsFileName;
    private String moduleName;

    public static void start(Context context, String jsFileName, String moduleName) {
        Intent intent = new Intent(context, MyTestReactActivity.class);
        intent.putExtra(EXTRA_JS_FILE_NAME, jsFileName);
        intent.putExtra(EXTRA_MODULE_NAME, moduleName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so the getters already return them if the base
        // class asks for them during its own onCreate; a missing extra leaves the field null.
        jsFileName = getIntent().getStringExtra(EXTRA_JS_FILE_NAME);
        moduleName = getIntent().getStringExtra(EXTRA_MODULE_NAME);

        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);

        setTitle(moduleName);
    }

    @Override
    protected ReactRootView createRootView() {
        return new ReactRootView(this);
    }

    @Override
    protected String getJsFileName() {
        return jsFileName;
    }

    @Override
    protected String getModuleName() {
        return moduleName;
    }

    @Override
    protected boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // MainReactPackage supplies the standard native modules, and the second package registers
        // ReactWithNativeBridgeManager so scripts can make its bridge calls.
        return Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new ReactWithNativeBridgeManager.PhantomNativeModuleReactPackage());
    }
}
