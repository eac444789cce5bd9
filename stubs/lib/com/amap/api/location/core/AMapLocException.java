// Stand-in for the old AMap location SDK's AMapLocException (not in com.amap.api:location:3.8.0,
// which keeps the error code on AMapLocation itself): an error code (0 = no error) and its text.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
