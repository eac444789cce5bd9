/*
 * Request body that nests the new name inside a bulb object, giving the shape bulb.name rather
 * than a top-level name.
 */
package com.alvefen.phantom.android.api.service.model;

public final class ApiRenameBulb {
    public BulbWrapper bulb;

    public ApiRenameBulb(String name) {
        bulb = new BulbWrapper(name);
    }

    public static class BulbWrapper {
        public String name;

        public BulbWrapper(String name) {
            this.name = name;
        }
    }
}
