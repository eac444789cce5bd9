/*
 * Request body carrying one minutes count, set by the constructor without range checks.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiDelayCloseBulb {
    public int minutes;

    public ApiDelayCloseBulb(int minutes) {
        this.minutes = minutes;
    }
}
