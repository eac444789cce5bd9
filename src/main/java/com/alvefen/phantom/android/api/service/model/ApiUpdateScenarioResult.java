/*
 * Response holding the updated Scenario, a success flag and an untyped error.
 */
package com.alvefen.phantom.android.api.service.model;

import com.alvefen.phantom.android.api.model.Scenario;

public class ApiUpdateScenarioResult {
    public Scenario scenario;
    public boolean success;
    public Object error;
}
