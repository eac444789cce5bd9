/*
 * Holds a single registration_id value, set by the constructor.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiRegistrationId {

    public String registration_id;

    public ApiRegistrationId(String registration_id) {
        this.registration_id = registration_id;
    }

}
