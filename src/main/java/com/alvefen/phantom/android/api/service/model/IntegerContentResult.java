/*
 * Response wrapping one Integer content value, which can be null.
 */
package com.alvefen.phantom.android.api.service.model;

public class IntegerContentResult {
    public Integer content;
}
