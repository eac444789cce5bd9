/*
 * Parsed reply with a boolean success flag plus error and message strings.
 */
package com.alvefen.phantom.android.api.service.model.response;

public class EvaluateResponse {

    public boolean success;
    public String error;
    public String message;
}
