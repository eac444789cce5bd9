/*
 * Mutable pair of key and value strings, both public.
 */
package com.alvefen.phantom.android.api.service.model;

public class Preference {
    public String key;
    public String value;
}
