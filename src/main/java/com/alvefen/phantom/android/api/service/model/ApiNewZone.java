/*
 * Request body for a new zone. The constructor's bulbName argument fills the name field.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiNewZone {
    public String bulb_ids;
    public String name;
    public int signature;

    public ApiNewZone(String bulbIds, String bulbName, int signature) {
        this.bulb_ids = bulbIds;
        this.name = bulbName;
        this.signature = signature;
    }
}
