package com.alvefen.phantom.util;

import android.util.SparseIntArray;

import java.util.Map;

/** A push's index map as the model's SparseIntArray (keys that are not numbers are left out; a null value reads as 0). */
public class DataUtil {

    public static SparseIntArray parse(Map<String, Integer> map) {
        SparseIntArray array = new SparseIntArray();
        if (map == null) return array;
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            try {
                array.put(Integer.parseInt(e.getKey()), e.getValue() == null ? 0 : e.getValue());
            } catch (NumberFormatException ignored) {
            }
        }
        return array;
    }
}
