package com.alvefen.phantom.models;

/**
 * Plain reply of the cloud: whether the request was done.
 */
public class ApiResult {
    public boolean success;
}
