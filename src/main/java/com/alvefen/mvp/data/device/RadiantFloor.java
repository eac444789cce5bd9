/*
 * Floor heating record: owner, house and device ids, a name, a power flag with set and current
 * integer temperatures, and a min/max temperature range.
 */
package com.alvefen.mvp.data.device;

public class RadiantFloor {
    public Long id;
    public Long user_id;
    public Long house_id;
    public String device_identifier;
    public String name;
    public Status status;
    public Range temp_range;

    public class Range {
        public int max;
        public int min;
    }

    public class Status {
        public boolean power;
        public Temperature temperature;
    }

    public class Temperature {
        public int set;
        public int current;
    }


}
