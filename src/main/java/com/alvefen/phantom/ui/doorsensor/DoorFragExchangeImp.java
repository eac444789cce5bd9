/*
 * Host contract for door sensor screens: supplies an ApiService and accepts an updated DoorSensor.
 */
package com.alvefen.phantom.ui.doorsensor;

import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.models.newmodels.DoorSensor;

public interface DoorFragExchangeImp {

	ApiService getHttpService();

	void update(DoorSensor sensor);
}
