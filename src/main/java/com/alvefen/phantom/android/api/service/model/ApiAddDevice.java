/*
 * Request body holding a single qr_code string, set once by the constructor.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiAddDevice {

    public String qr_code;

    public ApiAddDevice(String qr_code) {
        this.qr_code = qr_code;
    }

}
