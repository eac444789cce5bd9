package com.alvefen.phantom.android.api.service.model;

import com.alvefen.phantom.android.api.ApiUtils;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

/**
 * The answer of POST /batchapi: {"results":[{"status":200,"headers":{...},"body":...}]}, one
 * result per op of the {@link BatchRequest}, in its order.
 */
public class BatchResult {

    public List<Result> results;

    public static class Result {
        public int status;
        public Map<String, String> headers;
        public JsonElement body;

        public boolean isSuccess() {
            return status >= 200 && status < 300;
        }
    }

    /**
     * True when there are results and every one has a 2xx status.
     */
    public boolean allRequestsSuccess() {
        if (results == null || results.isEmpty()) {
            return false;
        }
        for (Result result : results) {
            if (result == null || !result.isSuccess()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The body of the index-th result read as the given class (with ApiUtils.gson()); a body sent
     * as JSON text is parsed first. Null when there is no such result or body.
     */
    public <T> T getBodyAt(int index, Class<T> clazz) {
        if (results == null || index < 0 || index >= results.size()) {
            return null;
        }
        Result result = results.get(index);
        if (result == null || result.body == null || result.body.isJsonNull()) {
            return null;
        }
        if (result.body.isJsonPrimitive() && result.body.getAsJsonPrimitive().isString()) {
            return ApiUtils.gson().fromJson(result.body.getAsString(), clazz);
        }
        return ApiUtils.gson().fromJson(result.body, clazz);
    }
}
