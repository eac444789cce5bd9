/*
 * Plain data record for a lock device: table id, identifier, name, type and connectivity.
 */
package com.alvefen.mvp.data.device;

public class DoorLock {
    public Long id; //智能锁内表id
    public String device_identifier; //智能锁zigbee的sn
    public String name;
    public String device_type;
    public String connectivity;
}
