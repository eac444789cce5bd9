/*
 * Response with its own success flag, carrying a single area and an area list.
 */
package com.alvefen.mvp.data.remote.response;

import com.alvefen.mvp.data.db.model.Area;

import java.util.List;

public class AreaResponse {

    public boolean success;

    public Area area;

    public List<Area> areas;
}
