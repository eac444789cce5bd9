package com.alvefen.phantom.android.api.service.model.response;

/**
 * The common part of the API's JSON answers: whether the call succeeded and the server's message.
 */
public class Response {
    public boolean success;
    public String message;
}
