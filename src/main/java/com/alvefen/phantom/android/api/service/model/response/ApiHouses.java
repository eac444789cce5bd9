/*
 * Parsed reply that adds a list of House entries to Response's inherited fields.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.ui.house.House;

import java.util.List;

public class ApiHouses extends Response {

    public List<House> houses;
}
