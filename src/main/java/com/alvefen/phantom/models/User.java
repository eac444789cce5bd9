/*
 * Plain user profile holder whose home coordinates are nullable Double values, unlike the strings
 * in SignInResult.
 */
package com.alvefen.phantom.models;

public class User {

    public String name;
    public String phone;
    public String email;
    public Double home_long;
    public Double home_lat;
    public String home_info;

}
