/*
 * Parsed reply that adds a code string to Response's inherited fields.
 */
package com.alvefen.phantom.android.api.service.model.response;

public class OauthCode extends Response {

    public String code;
}
