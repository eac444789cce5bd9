/*
 * A protection event record, with its timestamp held in seconds but exposed in milliseconds.
 */
package com.alvefen.phantom.android.api.model;

public class ProtectionRecord {

    public String device_tag;
    public String device_id;
    public String device_type;
    public String device_type_name;
    public String pattern_name;
    public int state;
    private long timestamp;

    /**
     * The stored value is in seconds, so setTimestamp(1500) stores 1 and getTimestamp then returns
     * 1000; the part below one second is lost.
     */
    public long getTimestamp() {
        return timestamp * 1000;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp / 1000;
    }
}
