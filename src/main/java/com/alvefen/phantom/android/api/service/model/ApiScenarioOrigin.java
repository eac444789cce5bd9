/*
 * Request body carrying one integer origin value, set by the constructor.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiScenarioOrigin {
    public int origin;

    public ApiScenarioOrigin(int origin) {
        this.origin = origin;
    }
}
