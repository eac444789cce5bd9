/*
 * Request body wrapping one boolean under the field name bool.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUpdateBool {
    public boolean bool;

    public ApiUpdateBool(boolean bool) {
        this.bool = bool;
    }
}
