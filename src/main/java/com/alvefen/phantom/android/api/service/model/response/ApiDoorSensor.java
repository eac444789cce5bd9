/*
 * Parsed reply that adds one DoorSensor object to the fields inherited from Response.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.models.newmodels.DoorSensor;

public class ApiDoorSensor extends Response {
  public DoorSensor door_sensor;
}
