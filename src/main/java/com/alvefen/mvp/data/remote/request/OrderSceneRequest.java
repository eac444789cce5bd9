/*
 * Request body carrying a list of scene ids in the positions field.
 */
package com.alvefen.mvp.data.remote.request;

import java.util.List;

public class OrderSceneRequest {

    // 场景的 ID 列表
    public List<Long> positions;

    public OrderSceneRequest(List<Long> positions) {
        this.positions = positions;
    }
}
