/*
 * Request body for registering a user device: two names, a device id and a numeric unique_id, all
 * set once in the constructor.
 */
package com.alvefen.mvp.data.remote.request;

public class RuserRegister {

    public String ruser_name;
    public String user_name;
    public String device_id;
    public Long unique_id;

    public RuserRegister(String ruser_name, String user_name, String device_id, Long unique_id) {
        this.ruser_name = ruser_name;
        this.user_name = user_name;
        this.device_id = device_id;
        this.unique_id = unique_id;
    }
}
