/*
 * Request body carrying one integer mode, set by the constructor.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUpdateMode {
    public int mode;

    public ApiUpdateMode(int mode) {
        this.mode = mode;
    }
}
