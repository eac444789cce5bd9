package com.fenvavel.nativesdk;

/**
 * Loads one native library of the camera SDK by name (NativeSDKEngine's default calls System.loadLibrary).
 */
public interface SdkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
