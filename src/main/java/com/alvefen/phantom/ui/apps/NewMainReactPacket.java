package com.alvefen.phantom.ui.apps;

import com.facebook.react.shell.MainReactPackage;

/** React Native's main package (its standard modules and views) for the service screens. */
public class NewMainReactPacket extends MainReactPackage {
}
