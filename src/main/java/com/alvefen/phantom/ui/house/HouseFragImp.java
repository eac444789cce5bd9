/*
 * Lets a child dialog use its host's ApiService and report a newly created house.
 */
package com.alvefen.phantom.ui.house;

import com.alvefen.phantom.android.api.service.ApiService;

public interface HouseFragImp {

    ApiService getHttpService();

    void newHouse(House house);

}
