/*
 * Parsed reply that adds a single integer state value to Response's inherited fields.
 */
package com.alvefen.phantom.android.api.service.model.response;

public class ApiSecurityState extends Response {

    public int state;
}
