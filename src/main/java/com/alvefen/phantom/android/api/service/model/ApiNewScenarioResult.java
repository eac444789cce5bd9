/*
 * Response holding the created Scenario, a success flag and an untyped error value.
 */
package com.alvefen.phantom.android.api.service.model;

import com.alvefen.phantom.android.api.model.Scenario;

public class ApiNewScenarioResult {
    public Scenario scenario;
    public boolean success;
    public Object error;
}
