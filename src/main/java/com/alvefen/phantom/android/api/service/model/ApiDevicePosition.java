/*
 * Request body that turns a map from device identifier to position into a list of did and position
 * entries. The list follows the map's iteration order, so the order depends on the Map
 * implementation the caller passes in.
 */
package com.alvefen.phantom.android.api.service.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApiDevicePosition {

    public List<IdentifierAndId> positions = new ArrayList<>();

    public ApiDevicePosition(Map<String, Integer> identifierMap) {
        for (Map.Entry<String, Integer> entry : identifierMap.entrySet()) {
            // A null map value throws here when it is unboxed to int.
            positions.add(new IdentifierAndId(entry.getKey(), entry.getValue()));
        }
    }

    private static class IdentifierAndId {
        public String did;
        public int position;

        public IdentifierAndId(String did, int position) {
            this.did = did;
            this.position = position;
        }
    }
}
