package com.fenvavel.nativesdk;

/** Loads a native library by name for NativeSDKEngine (System.loadLibrary by default). */
public interface SdkLibLoader {

    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
