package com.alvefen.phantom.packets;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/** A plain native view the React apps place as "FirstView". */
public class FirstViewManager extends SimpleViewManager<View> {

    @Override
    public String getName() {
        return "FirstView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
