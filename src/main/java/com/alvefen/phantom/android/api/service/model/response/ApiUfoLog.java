package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.models.newmodels.UfoLog;

import java.util.List;

/**
 * Reply body holding one page of a UFO sensor's logs, newest first.
 */
public class ApiUfoLog extends Response {
    public List<UfoLog> logs;
}
