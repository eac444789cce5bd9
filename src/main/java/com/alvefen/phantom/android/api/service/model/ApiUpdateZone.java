/*
 * Request body for editing a zone: a bulb id string, a name and an integer signature, copied as
 * given.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUpdateZone {
    public String bulb_ids;
    public String name;
    public int signature;

    public ApiUpdateZone(String bulbIds, String name, int signature) {
        this.bulb_ids = bulbIds;
        this.name = name;
        this.signature = signature;
    }
}
