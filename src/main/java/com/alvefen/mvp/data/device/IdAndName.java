/*
 * Pairs a boxed id with a display name, both set through the constructor.
 */
package com.alvefen.mvp.data.device;

public class IdAndName {
    public Long id;
    public String name;

    public IdAndName(Long id, String name) {
        this.id = id;
        this.name = name;
    }

}
