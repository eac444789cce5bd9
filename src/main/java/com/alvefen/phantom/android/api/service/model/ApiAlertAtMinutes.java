/*
 * Request body carrying one enable flag, fixed when the object is constructed.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiAlertAtMinutes {
    public boolean enable;

    public ApiAlertAtMinutes(boolean enable) {
        this.enable = enable;
    }
}
