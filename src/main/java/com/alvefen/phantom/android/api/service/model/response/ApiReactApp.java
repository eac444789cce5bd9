/*
 * Parsed reply that adds one ReactApp object to Response's inherited fields.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.models.newmodels.ReactApp;

public class ApiReactApp extends Response{
    public ReactApp app;
}
