/*
 * Holds one typed group of sensors, such as door or infrared sensors, with each device's name, id
 * and selection flag.
 */
package com.alvefen.phantom.ui.defense;

import java.util.List;

public class DefenseDevices {
    public static final String TYPE_DOOR_SENSOR = "door_sensor";
    public static final String TYPE_INFRARED_SENSOR = "infrared_sensor";

    public List<Device> list;

    public String type;

    public class Device {

        public String name;
        public String id;
        public boolean selected;

        // id has the form "<number>:<suffix>"; returns the number, or 0 otherwise
        public int getId() {
            String[] split = id.split(":");
            // Example: "12:abc" gives 12; "12" or "1:2:3" give 0; a non-numeric first part throws
            // NumberFormatException.
            return split.length == 2 ? Integer.valueOf(split[0]) : 0;
        }
    }
}
