/*
 * Response with a success flag and an untyped error value.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUserSecureResult {
    public boolean success;
    public Object error;
}
