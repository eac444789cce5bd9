/*
 * Parsed reply that adds a list of SecurityPattern entries to Response's inherited fields.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.android.api.model.SecurityPattern;

import java.util.List;

public class ApiSecurityPatterns extends Response {

    public List<SecurityPattern> patterns;
}
