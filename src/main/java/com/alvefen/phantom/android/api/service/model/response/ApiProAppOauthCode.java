/*
 * Parsed reply with a boolean success flag and a single code string.
 */
package com.alvefen.phantom.android.api.service.model.response;

public class ApiProAppOauthCode {
    public boolean success;
    public String code;
}
