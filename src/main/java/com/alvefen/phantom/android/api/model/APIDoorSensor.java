/*
 * Plain holder pairing a success flag with a DoorSensor, both exposed as public fields.
 */
package com.alvefen.phantom.android.api.model;

public class APIDoorSensor {
    public boolean success;
    public DoorSensor door_sensor;
}
