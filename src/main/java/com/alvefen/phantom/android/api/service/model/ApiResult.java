/*
 * Generic response with a success flag and three strings: message, reason and error.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiResult {
    public boolean success;
    public String message;
    public String reason;
    public String error;
}
