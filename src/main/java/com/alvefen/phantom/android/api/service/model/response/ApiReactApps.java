/*
 * Parsed reply that adds a list of ReactApp entries to Response's inherited fields.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.models.newmodels.ReactApp;

import java.util.List;

public class ApiReactApps extends Response{
    public List<ReactApp> list;
}
