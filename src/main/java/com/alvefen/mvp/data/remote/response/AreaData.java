/*
 * Holds a list of areas together with a local flag, both set at construction.
 */
package com.alvefen.mvp.data.remote.response;

import com.alvefen.mvp.data.db.model.Area;

import java.util.List;

public class AreaData {

    public boolean local;
    public List<Area> areas;

    public AreaData(boolean local, List<Area> areas) {
        this.local = local;
        this.areas = areas;
    }
}
