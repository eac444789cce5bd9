/*
 * Holds only an id, set by the constructor.
 */
package com.alvefen.phantom.android.api.service.model.request;

public class UpdateById {
    public long id;

    public UpdateById(long id) {
        this.id = id;
    }
}
