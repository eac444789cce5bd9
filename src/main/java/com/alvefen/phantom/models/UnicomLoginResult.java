/*
 * A sign-in result: a success flag, a token, a type and one more token field.
 */
package com.alvefen.phantom.models;

public class UnicomLoginResult {
    public boolean success;
    public String token;
    public String type;
    public String eapil_token;
}
