/*
 * A checked exception thrown by CameraManager.openDriver when opening camera 0 returns null, so
 * every caller of QRScanManager.openCamera must handle it.
 */
package com.alvefen.phantom.camera;

public class DeviceNotFoundException extends Exception{

    private static final long serialVersionUID = -2068214056485078005L;

    public DeviceNotFoundException() {
    }

    public DeviceNotFoundException(String detailMessage) {
        super(detailMessage);
    }

    public DeviceNotFoundException(Throwable throwable) {
        super(throwable);
    }

    public DeviceNotFoundException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
