/*
 * Parsed reply that adds a list of Device entries to Response's inherited fields.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.android.api.model.Device;

import java.util.List;

public class ApiHouseDevices extends Response {

    public List<Device> devices;
}
