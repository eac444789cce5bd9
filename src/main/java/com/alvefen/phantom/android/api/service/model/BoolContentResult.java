/*
 * Response wrapping one Boolean content value, which can be null.
 */
package com.alvefen.phantom.android.api.service.model;

public class BoolContentResult {
    public Boolean content;
}
