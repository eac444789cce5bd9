/*
 * Request body listing the ids of the scenarios to delete.
 */
package com.alvefen.mvp.data.remote.request;

import java.util.List;

public class DeleteSceneRequest {

    // 场景的 ID 列表
    public List<Long> scenario_ids;

    public DeleteSceneRequest(List<Long> scenario_ids) {
        this.scenario_ids = scenario_ids;
    }
}
