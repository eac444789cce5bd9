/*
 * Request body carrying a device's new name as one top-level field.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiRenameDevice {
    public String name;

    public ApiRenameDevice(String name) {
        this.name = name;
    }
}
