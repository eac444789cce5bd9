/*
 * Request body for updating the user's name and phone.
 */
package com.alvefen.mvp.data.remote.request;

public class UpdateProfile {

    public String name;
    public String phone;

    public UpdateProfile(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
