/*
 * Request body wrapping one integer under the field name datum.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUpdateData {
    public int datum;

    public ApiUpdateData(int datum) {
        this.datum = datum;
    }
}
