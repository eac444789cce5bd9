/*
 * Request body pairing a preference key with its string value, both stored as given.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiSetPreference {

    public String key;
    public String value;

    public ApiSetPreference(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
