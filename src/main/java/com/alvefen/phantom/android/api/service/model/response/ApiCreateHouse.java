/*
 * Parsed reply that adds one House object to the fields inherited from Response.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.ui.house.House;

public class ApiCreateHouse extends Response {

    public House house;
}
