/*
 * Keeps one process-wide list of houses behind synchronized methods. setHouses replaces the
 * contents, treating null as empty; copyHouses hands out a snapshot.
 */
package com.alvefen.phantom.ui.house;

import java.util.ArrayList;
import java.util.List;

/**
 * The houses last loaded by HouseFragment, shared with HouseMoveActivity.
 */
public class HouseCache {

    private static final HouseCache INSTANCE = new HouseCache();

    private final List<House> houses = new ArrayList<>();

    public static HouseCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setHouses(List<House> houses) {
        this.houses.clear();
        if (houses != null) {
            this.houses.addAll(houses);
        }
    }

    public synchronized List<House> getHouses() {
        // Returns the live list, so callers see later changes; iterating it while another thread
        // calls setHouses or clear is not guarded, and copyHouses avoids that.
        return houses;
    }

    public synchronized List<House> copyHouses() {
        return new ArrayList<>(houses);
    }

    public synchronized void clear() {
        houses.clear();
    }
}
