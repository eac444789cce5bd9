/*
 * Names a pattern and lists its gears, with an optional id.
 */
package com.alvefen.phantom.android.api.service.model.request;

import java.util.List;

public class NewSecurityPattern {
    public long id;     // for update only
    public String name;
    public List<String> gears;

    /**
     * Leaves id at its default of 0; the three-argument constructor sets it.
     */
    public NewSecurityPattern(String name, List<String> gears) {
        this.name = name;
        this.gears = gears;
    }

    public NewSecurityPattern(long id, String name, List<String> gears) {
        this.id = id;
        this.name = name;
        this.gears = gears;
    }
}
